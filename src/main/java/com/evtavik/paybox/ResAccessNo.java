/*
 * Serializable wrapper for one BeanAccessNo result, stored by setIsUploaded and read by
 * getIsUploaded; null until set.
 */
package com.evtavik.paybox;

import java.io.Serializable;

public class ResAccessNo implements Serializable {

	private static final long serialVersionUID = 1L;

	private BeanAccessNo mResult = null;

	public BeanAccessNo getIsUploaded() {
		return mResult;
	}

	public void setIsUploaded(BeanAccessNo result) {
		mResult = result;
	}
}
