/*
 * Serializable wrapper holding one BeanRenew result; setIsUploaded stores it, getIsUploaded
 * returns it, null until set.
 */
package com.evtavik.paybox;

import java.io.Serializable;

public class ResRenew implements Serializable {

	private static final long serialVersionUID = 1L;

	private BeanRenew mResult = null;

	public void setIsUploaded(BeanRenew result) {
		this.mResult = result;
	}

	public BeanRenew getIsUploaded() {
		return this.mResult;
	}
	
}
