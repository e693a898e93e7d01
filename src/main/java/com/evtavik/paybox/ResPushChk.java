/*
 * Serializable wrapper holding one BeanPushChk result; setIsUploaded stores it, getIsUploaded
 * returns it, and it starts as null.
 */
package com.evtavik.paybox;

import java.io.Serializable;

public class ResPushChk implements Serializable {

	private static final long serialVersionUID = 1L;

	private BeanPushChk mResult = null;

	public void setIsUploaded(BeanPushChk result) {
		this.mResult = result;
	}

	public BeanPushChk getIsUploaded() {
		return this.mResult;
	}

}
