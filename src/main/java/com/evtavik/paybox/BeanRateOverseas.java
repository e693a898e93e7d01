/*
 * Holds six strings that default to "" and a list of RateOverseas that starts as null, behind
 * plain accessors with no other logic. Setters store values without checks, and the list setter
 * keeps the caller's reference, so later changes to that list show through the getter.
 */
package com.evtavik.paybox;

import java.util.ArrayList;

public class BeanRateOverseas {
    private String result = "";
    private String telnum = "";
    private String control_no = "";
    private String dest_no = "";
    private String carrier = "";
    private String money_type = "";
    private ArrayList<RateOverseas> rate_list;

    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }

    public String getTelnum() { return telnum; }
    public void setTelnum(String telnum) { this.telnum = telnum; }

    public String getControl_no() { return control_no; }
    public void setControl_no(String control_no) { this.control_no = control_no; }

    public String getDest_no() { return dest_no; }
    public void setDest_no(String dest_no) { this.dest_no = dest_no; }

    public String getCarrier() { return carrier; }
    public void setCarrier(String carrier) { this.carrier = carrier; }

    /**
     * The money type is a free string; no fixed set of codes is enforced here.
     */
    public String getMoney_type() { return money_type; }
    public void setMoney_type(String money_type) { this.money_type = money_type; }
    /**
     * Returns null until setRate_list has been called, unlike the string fields, which start as
     * "".
     */
    public ArrayList<RateOverseas> getRate_list() { return rate_list; }
    public void setRate_list(ArrayList<RateOverseas> rate_list) { this.rate_list = rate_list; }
}
