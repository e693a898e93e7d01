/*
 * Serializable wrapper holding one BeanRateOverseas result; setIsUploaded stores it, getIsUploaded
 * returns it, and it starts as null.
 */
package com.evtavik.paybox;

import java.io.Serializable;

public class ResRateOverseas implements Serializable {

	private static final long serialVersionUID = 1L;

	private BeanRateOverseas mResult = null;
	
	public void setIsUploaded(BeanRateOverseas result) {
		this.mResult = result;
	}

	public BeanRateOverseas getIsUploaded() {
		return this.mResult;
	}
}
