/*
 * Serializable wrapper holding one BeanLangChange result; setIsUploaded stores it, getIsUploaded
 * returns it, and it starts as null.
 */
package com.evtavik.paybox;

import java.io.Serializable;

public class ResLangChange implements Serializable {

	private static final long serialVersionUID = 1L;

	private BeanLangChange mResult = null;

	public void setIsUploaded(BeanLangChange result) {
		this.mResult = result;
	}

	public BeanLangChange getIsUploaded() {
		return this.mResult;
	}

}
