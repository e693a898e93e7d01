/*
 * Serializable wrapper for one BeanPushFlag result, stored by setIsUploaded and read by
 * getIsUploaded; it stays null until set.
 */
package com.evtavik.paybox;

import java.io.Serializable;

public class ResPushFlag implements Serializable {

	private static final long serialVersionUID = 1L;

	private BeanPushFlag mResult = null;

	public void setIsUploaded(BeanPushFlag result) {
		this.mResult = result;
	}

	public BeanPushFlag getIsUploaded() {
		return this.mResult;
	}
	
}
