/*
 * Serializable wrapper holding one BeanBalance result; setIsUploaded stores it, getIsUploaded
 * returns it, and it starts as null.
 */
package com.evtavik.paybox;

import java.io.Serializable;

public class ResBalance implements Serializable {

	private static final long serialVersionUID = 1L;

	private BeanBalance mResult = null;

	public void setIsUploaded(BeanBalance result) {
		this.mResult = result;
	}

	public BeanBalance getIsUploaded() {
		return this.mResult;
	}

}
