package com.evtavik.paybox;

/**
 * One contact: a row of the phone's contacts or of obx_contacts (id, name, number,
 * p_nation_code). nation_code stays "" when it is not given.
 */
public class Contact {
	private long id;
	private String name;
	private String number;
	private String nation_code = "";

	public Contact(long id, String name, String number) {
		this.id = id;
		this.name = name;
		this.number = number;
	}

	public Contact(long id, String name, String number, String nation_code) {
		this(id, name, number);
		this.nation_code = nation_code;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getNation_code() {
		return nation_code;
	}
}
