/*
 * Serializable wrapper that carries one BeanPhonePlan result, written by setIsUploaded and
 * returned by getIsUploaded; initially null until set.
 */
package com.evtavik.paybox;

import java.io.Serializable;

public class ResPhonePlan implements Serializable {

	private static final long serialVersionUID = 1L;

	private BeanPhonePlan mResult = null;

	public void setIsUploaded(BeanPhonePlan result) {
		this.mResult = result;
	}

	public BeanPhonePlan getIsUploaded() {
		return this.mResult;
	}

}
