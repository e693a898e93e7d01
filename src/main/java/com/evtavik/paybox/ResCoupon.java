/*
 * Serializable wrapper holding one BeanCoupon result; setIsUploaded stores it and getIsUploaded
 * returns it, null until set.
 */
package com.evtavik.paybox;

import java.io.Serializable;

public class ResCoupon implements Serializable {

	private static final long serialVersionUID = 1L;

	private BeanCoupon mResult = null;

	public void setIsUploaded(BeanCoupon result) {
		this.mResult = result;
	}

	public BeanCoupon getIsUploaded() {
		return this.mResult;
	}

}
