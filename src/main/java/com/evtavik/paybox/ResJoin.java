/*
 * Serializable wrapper that carries one BeanJoin result, written by setIsUploaded and returned by
 * getIsUploaded; initially null.
 */
package com.evtavik.paybox;

import java.io.Serializable;

public class ResJoin implements Serializable {

	private static final long serialVersionUID = 1L;

	private BeanJoin mResult = null;
	
	public void setIsUploaded(BeanJoin result) {
		this.mResult = result;
	}

	public BeanJoin getIsUploaded() {
		return this.mResult;
	}
}
