/*
 * Plain value holder for one plan entry: operator id, recharge amount, goods code, sequence and
 * name, and three remark strings. It is built through the constructor and then read or changed
 * field by field through getters and setters.
 */
package com.evtavik.paybox;

public class PhonePlan {
	private String mvno_id		="";
	private String recharge_amt = "";
	private String goods_cd 	= "";
	private String goods_seq 	= "";
	private String goods_name 	= "";
	private String remark_d 	= "";
	private String remark_v 	= "";
	private String remark_s 	= "";
	
	/**
	 * The parameter order differs from the field order: goods_cd comes before recharge_amt, and
	 * rdata, rvoice and rsms fill remark_d, remark_v and remark_s. The "" field defaults are
	 * always overwritten here, so passing null leaves that field null.
	 */
	public PhonePlan(String mvno_id,String goods_cd,String recharge_amt,String goods_seq,String goods_name,String rdata,String rvoice,String rsms){
		this.mvno_id 		= mvno_id;
		this.recharge_amt 	= recharge_amt;
		this.goods_cd 		= goods_cd;
		this.goods_seq 		= goods_seq;
		this.goods_name 	= goods_name;
		this.remark_d 		= rdata;
		this.remark_v 		= rvoice;
		this.remark_s 		= rsms;
	}
	
	public String getMvno_id() {
		return mvno_id;
	}
	public void setMvno_id(String mvno_id) {
		this.mvno_id = mvno_id;
	}
	public String getRecharge_amt() {
		return recharge_amt;
	}
	public void setRecharge_amt(String recharge_amt) {
		this.recharge_amt = recharge_amt;
	}
	public String getGoods_cd() {
		return goods_cd;
	}
	public void setGoods_cd(String goods_cd) {
		this.goods_cd = goods_cd;
	}
	public String getGoods_seq() {
		return goods_seq;
	}
	public void setGoods_seq(String goods_seq) {
		this.goods_seq = goods_seq;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	
	
	public String getRemark_d() {
		return remark_d;
	}

	public void setRemark_d(String remark_d) {
		this.remark_d = remark_d;
	}

	public String getRemark_v() {
		return remark_v;
	}

	public void setRemark_v(String remark_v) {
		this.remark_v = remark_v;
	}

	public String getRemark_s() {
		return remark_s;
	}

	public void setRemark_s(String remark_s) {
		this.remark_s = remark_s;
	}
	
}
