package com.evtavik.paybox;

/**
 * One obx_calllog row (id, name, number, full_number, date, nation_code). A NULL nation_code
 * is kept as "", which the list shows with the home flag.
 */
public class Calllog {
	private long id;
	private String name;
	private String number;
	private String full_number;
	private String date;
	private String nation_group;

	public Calllog(long id, String name, String number, String full_number, String date, String nation_group) {
		this.id = id;
		this.name = name;
		this.number = number;
		this.full_number = full_number;
		this.date = date;
		this.nation_group = (nation_group == null) ? "" : nation_group;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getFull_number() {
		return full_number;
	}

	public String getDate() {
		return date;
	}

	public String getNation_group() {
		return nation_group;
	}
}
