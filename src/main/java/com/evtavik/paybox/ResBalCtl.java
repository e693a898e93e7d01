/*
 * Serializable wrapper that carries one BeanBalCtl result, written by setIsUploaded and returned
 * by getIsUploaded; initially null.
 */
package com.evtavik.paybox;

import java.io.Serializable;

public class ResBalCtl implements Serializable {

	private static final long serialVersionUID = 1L;

	private BeanBalCtl mResult = null;

	public void setIsUploaded(BeanBalCtl result) {
		this.mResult = result;
	}

	public BeanBalCtl getIsUploaded() {
		return this.mResult;
	}
}
