/*
 * Holds one reply's result, terminal number and control number, each starting as an empty string
 * rather than null, plus a list of Telecom entries.
 */
package com.evtavik.paybox;

import java.util.ArrayList;

public class BeanTelecom {
	private String result = "";				// 결과
	private String telnum = "";				// 단말기번호
	private String control_no = "";			// 조작번호

	private ArrayList<Telecom> mvno_list;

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

	public ArrayList<Telecom> getMvno_list() {
		return mvno_list;
	}

	/**
	 * The only way to fill mvno_list; until it runs, getMvno_list returns null.
	 */
	public void setMvnon_list(ArrayList<Telecom> mvno_list) {
		this.mvno_list = mvno_list;
	}

}
