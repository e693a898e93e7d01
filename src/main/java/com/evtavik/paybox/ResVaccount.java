/*
 * Serializable wrapper that carries one BeanVaccount result, written by setIsUploaded and returned
 * by getIsUploaded; it is initially null.
 */
package com.evtavik.paybox;

import java.io.Serializable;

public class ResVaccount implements Serializable {

	private static final long serialVersionUID = 1L;

	private BeanVaccount mResult = null;

	public void setIsUploaded(BeanVaccount result) {
		this.mResult = result;
	}

	public BeanVaccount getIsUploaded() {
		return this.mResult;
	}

}
