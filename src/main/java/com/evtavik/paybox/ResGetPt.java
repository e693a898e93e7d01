/*
 * Serializable wrapper for one BeanGetPt result, stored by setIsUploaded and read by
 * getIsUploaded; null until set.
 */
package com.evtavik.paybox;

import java.io.Serializable;

public class ResGetPt implements Serializable {

	private static final long serialVersionUID = 1L;

	private BeanGetPt mResult = null;

	public void setIsUploaded(BeanGetPt result) {
		this.mResult = result;
	}

	public BeanGetPt getIsUploaded() {
		return this.mResult;
	}
	
}
