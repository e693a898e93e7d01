/*
 * Serializable wrapper for one BeanRecharOs result, stored by setIsUploaded and read by
 * getIsUploaded; it stays null until set.
 */
package com.evtavik.paybox;

import java.io.Serializable;

public class ResRecharOs implements Serializable {

	private static final long serialVersionUID = 1L;

	private BeanRecharOs mResult = null;

	public void setIsUploaded(BeanRecharOs result) {
		this.mResult = result;
	}

	public BeanRecharOs getIsUploaded() {
		return this.mResult;
	}
}
