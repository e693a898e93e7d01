/*
 * Serializable wrapper for one BeanRecharBox result, stored by setIsUploaded and read by
 * getIsUploaded; it stays null until set.
 */
package com.evtavik.paybox;

import java.io.Serializable;

public class ResRecharBox implements Serializable {

	private static final long serialVersionUID = 1L;

	private BeanRecharBox mResult = null;

	public void setIsUploaded(BeanRecharBox result) {
		this.mResult = result;
	}

	public BeanRecharBox getIsUploaded() {
		return this.mResult;
	}

}
