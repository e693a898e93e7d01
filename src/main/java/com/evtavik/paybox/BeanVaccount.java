/*
 * Holds one reply's terminal and control numbers, result, bank code and account number as strings.
 * Each starts empty, so a getter returns null only if its setter was given null.
 */
package com.evtavik.paybox;

public class BeanVaccount {
	private String telnum = "";				// 단말기번호
	private String control_no = "";			// 조작번호
	private String result = "";				// result
	private String bank_code = "";			// 은행코드
	/**
	 * Stored and returned exactly as given, with no formatting or checking of the digits.
	 */
	private String vaccount = "";			// 계좌번호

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
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getBank_code() {
		return bank_code;
	}
	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}
	public String getVaccount() {
		return vaccount;
	}
	public void setVaccount(String vaccount) {
		this.vaccount = vaccount;
	}

}
