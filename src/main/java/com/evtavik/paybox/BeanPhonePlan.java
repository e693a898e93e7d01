/*
 * Holds five strings that default to "" and a list of PhonePlan that starts as null, behind plain
 * accessors and no other logic. The setter keeps the passed list reference, and the getter returns
 * that same object, so both sides share one list.
 */
package com.evtavik.paybox;

import java.util.ArrayList;

public class BeanPhonePlan {
    private String result = "";
    private String telnum = "";
    private String control_no = "";
    private String mvno_id = "";
    private String goods_cd = "";
    private ArrayList<PhonePlan> plan_list;

    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }

    public String getTelnum() { return telnum; }
    public void setTelnum(String telnum) { this.telnum = telnum; }

    public String getControl_no() { return control_no; }
    public void setControl_no(String control_no) { this.control_no = control_no; }

    public String getMvno_id() { return mvno_id; }
    public void setMvno_id(String mvno_id) { this.mvno_id = mvno_id; }

    public String getGoods_cd() { return goods_cd; }
    public void setGoods_cd(String goods_cd) { this.goods_cd = goods_cd; }
    /**
     * Returns null until setPlan_list has been called.
     */
    public ArrayList<PhonePlan> getPlan_list() { return plan_list; }
    public void setPlan_list(ArrayList<PhonePlan> plan_list) { this.plan_list = plan_list; }
}
