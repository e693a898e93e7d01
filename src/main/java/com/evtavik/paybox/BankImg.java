package com.evtavik.paybox;

/**
 * Bank spinner row: the bank name and its logo drawable. The prompt row has no logo (null).
 */
public class BankImg {
	private String bank_name;
	private Integer bank_id;

	public BankImg(String bank_name, Integer bank_id) {
		this.bank_name = bank_name;
		this.bank_id = bank_id;
	}

	public String getBank_name() {
		return bank_name;
	}

	public Integer getBank_id() {
		return bank_id;
	}
}
