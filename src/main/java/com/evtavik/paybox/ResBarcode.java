/*
 * Serializable wrapper for one BeanBarcode result, stored by setIsUploaded and read by
 * getIsUploaded; null until set.
 */
package com.evtavik.paybox;

import java.io.Serializable;

public class ResBarcode implements Serializable {

	private static final long serialVersionUID = 1L;

	private BeanBarcode mResult = null;

	public void setIsUploaded(BeanBarcode result) {
		this.mResult = result;
	}

	public BeanBarcode getIsUploaded() {
		return this.mResult;
	}
}
