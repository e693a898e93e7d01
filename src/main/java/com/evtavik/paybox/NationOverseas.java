package com.evtavik.paybox;

/**
 * A nation of the server's overseas list: a Nation with only its code and name.
 */
public class NationOverseas extends Nation {
	public NationOverseas(String nation_code, String nation_name) {
		super(nation_code, nation_name, "", "", "");
	}
}
