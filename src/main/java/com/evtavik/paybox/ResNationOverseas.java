/*
 * Serializable wrapper for one BeanNationOverseas result, stored by setIsUploaded and read back by
 * getIsUploaded; it stays null until set.
 */
package com.evtavik.paybox;

import java.io.Serializable;

public class ResNationOverseas implements Serializable {

	private static final long serialVersionUID = 1L;

	private BeanNationOverseas mResult = null;
	
	public void setIsUploaded(BeanNationOverseas result) {
		this.mResult = result;
	}

	public BeanNationOverseas getIsUploaded() {
		return this.mResult;
	}
}
