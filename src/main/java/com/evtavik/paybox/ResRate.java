/*
 * Serializable wrapper that carries one BeanRate result, written by setIsUploaded and returned by
 * getIsUploaded; initially null.
 */
package com.evtavik.paybox;

import java.io.Serializable;

public class ResRate implements Serializable {

	private static final long serialVersionUID = 1L;

	private BeanRate mResult = null;

	public void setIsUploaded(BeanRate result) {
		this.mResult = result;
	}

	public BeanRate getIsUploaded() {
		return this.mResult;
	}
	
}
