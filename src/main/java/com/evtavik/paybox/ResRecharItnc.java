/*
 * Serializable wrapper holding one BeanRecharItnc result; setIsUploaded stores it, getIsUploaded
 * returns it, and it starts as null.
 */
package com.evtavik.paybox;

import java.io.Serializable;

public class ResRecharItnc implements Serializable {

	private static final long serialVersionUID = 1L;

	private BeanRecharItnc mResult = null;

	public void setIsUploaded(BeanRecharItnc result) {
		this.mResult = result;
	}

	public BeanRecharItnc getIsUploaded() {
		return this.mResult;
	}
	
}
