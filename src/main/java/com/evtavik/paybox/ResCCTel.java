/*
 * Serializable wrapper that carries one BeanCCTel result, written by setIsUploaded and returned by
 * getIsUploaded; initially null.
 */
package com.evtavik.paybox;

import java.io.Serializable;

public class ResCCTel implements Serializable {

	private static final long serialVersionUID = 1L;

	private BeanCCTel mResult = null;
	
	public void setIsUploaded(BeanCCTel result) {
		this.mResult = result;
	}

	public BeanCCTel getIsUploaded() {
		return this.mResult;
	}
}
