package com.evtavik.paybox;

/**
 * Convenience-store spinner row: the store name and its logo drawable.
 */
public class StoreImg {
	private String store_name;
	private int store_id;

	public StoreImg(String store_name, int store_id) {
		this.store_name = store_name;
		this.store_id = store_id;
	}

	public int getStore_id() {
		return store_id;
	}
}
