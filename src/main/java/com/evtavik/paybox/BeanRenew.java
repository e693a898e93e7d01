/*
 * Carries the values of one renewal reply as strings, plus a list of InfoFile entries, through
 * getter and setter pairs that store and return values without checking or converting them.
 */
package com.evtavik.paybox;

import java.util.ArrayList;

public class BeanRenew {
	/**
	 * Unlike the other beans, these string fields have no initializer and start as null, so a
	 * reader must null-check any value never set.
	 */
	private String result;
	private String telnum;
	private String control_no;
	private String lib_ver;
	private String bx_rate;
	private String open_date;

	private String access_no_in;
	private String access_no_do;
	private String open_url;
	private String popup_url;
	private String test_url;

	/**
	 * Stays null until setInfo_file_list runs, and the getter returns this same list object, so
	 * changes made through it show up in the bean.
	 */
	private ArrayList<InfoFile> info_file_list;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getTelnum() {
		return telnum;
	}

	public void setTelnum(String telnum) {
		this.telnum = telnum;
	}

	public String getControl_no() {
		return control_no;
	}

	public void setControl_no(String control_no) {
		this.control_no = control_no;
	}

	public String getLib_ver() {
		return lib_ver;
	}

	public void setLib_ver(String lib_ver) {
		this.lib_ver = lib_ver;
	}

	public String getBx_rate() {
		return bx_rate;
	}

	public void setBx_rate(String bx_rate) {
		this.bx_rate = bx_rate;
	}

	public String getOpen_date() {
		return open_date;
	}

	public void setOpen_date(String open_date) {
		this.open_date = open_date;
	}

	public String getAccess_no_in() {
		return access_no_in;
	}

	public void setAccess_no_in(String access_no_in) {
		this.access_no_in = access_no_in;
	}

	public String getAccess_no_do() {
		return access_no_do;
	}

	public void setAccess_no_do(String access_no_do) {
		this.access_no_do = access_no_do;
	}

	public String getOpen_url() {
		return open_url;
	}

	public void setOpen_url(String open_url) {
		this.open_url = open_url;
	}

	public String getPopup_url() {
		return popup_url;
	}

	public void setPopup_url(String popup_url) {
		this.popup_url = popup_url;
	}

	public String getTest_url() {
		return test_url;
	}

	public void setTest_url(String test_url) {
		this.test_url = test_url;
	}

	public ArrayList<InfoFile> getInfo_file_list() {
		return info_file_list;
	}

	/**
	 * Keeps the caller's reference rather than a copy of the list, so caller and bean share one
	 * list afterwards.
	 */
	public void setInfo_file_list(ArrayList<InfoFile> info_file_list) {
		this.info_file_list = info_file_list;
	}

}
