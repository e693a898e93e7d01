/*
 * Holds four strings that default to "" and a list of Rate that starts as null, behind plain
 * accessors. The getter hands back the stored list object itself, so changes made through it alter
 * this bean.
 */
package com.evtavik.paybox;

import java.util.ArrayList;

public class BeanRate {
    private String result = "";
    private String telnum = "";
    private String control_no = "";
    private String open_date = "";
    private ArrayList<Rate> rate_list;

    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }

    public String getTelnum() { return telnum; }
    public void setTelnum(String telnum) { this.telnum = telnum; }

    public String getControl_no() { return control_no; }
    public void setControl_no(String control_no) { this.control_no = control_no; }

    public String getOpen_date() { return open_date; }
    public void setOpen_date(String open_date) { this.open_date = open_date; }

    /**
     * Returns null until setRate_list has been called.
     */
    public ArrayList<Rate> getRate_list() { return rate_list; }
    public void setRate_list(ArrayList<Rate> rate_list) { this.rate_list = rate_list; }
}
