/*
 * Serializable wrapper that carries one BeanRecharPps result, written by setIsUploaded and
 * returned by getIsUploaded; it is initially null.
 */
package com.evtavik.paybox;

import java.io.Serializable;

public class ResRecharPps implements Serializable {

	private static final long serialVersionUID = 1L;

	private BeanRecharPps mResult = null;

	public void setIsUploaded(BeanRecharPps result) {
		this.mResult = result;
	}

	public BeanRecharPps getIsUploaded() {
		return this.mResult;
	}

}
