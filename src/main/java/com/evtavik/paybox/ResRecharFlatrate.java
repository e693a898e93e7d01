/*
 * Serializable wrapper that carries one BeanRecharFlatrate result, written by setIsUploaded and
 * returned by getIsUploaded; it is null until set.
 */
package com.evtavik.paybox;

import java.io.Serializable;

public class ResRecharFlatrate implements Serializable {

	private static final long serialVersionUID = 1L;

	private BeanRecharFlatrate mResult = null;

	public void setIsUploaded(BeanRecharFlatrate result) {
		this.mResult = result;
	}

	public BeanRecharFlatrate getIsUploaded() {
		return this.mResult;
	}
	
}
