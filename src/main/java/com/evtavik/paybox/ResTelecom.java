/*
 * Serializable wrapper for one BeanTelecom result, stored by setIsUploaded and read by
 * getIsUploaded; it stays null until set.
 */
package com.evtavik.paybox;

import java.io.Serializable;

public class ResTelecom implements Serializable {

	private static final long serialVersionUID = 1L;

	private BeanTelecom mResult = null;

	public void setIsUploaded(BeanTelecom result) {
		this.mResult = result;
	}

	public BeanTelecom getIsUploaded() {
		return this.mResult;
	}
	
}
