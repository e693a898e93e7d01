/*
 * Holds three strings that default to "" and a list of NationOverseas that starts as null, behind
 * plain accessors. The getter returns the stored list object itself, so changes made through it
 * alter this bean's list.
 */
package com.evtavik.paybox;

import java.util.ArrayList;

public class BeanNationOverseas {
    private String result = "";
    private String telnum = "";
    private String control_no = "";
    private ArrayList<NationOverseas> nation_list;

    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }

    public String getTelnum() { return telnum; }
    public void setTelnum(String telnum) { this.telnum = telnum; }

    public String getControl_no() { return control_no; }
    public void setControl_no(String control_no) { this.control_no = control_no; }

    /**
     * Callers must check for null here when no list has been set.
     */
    public ArrayList<NationOverseas> getNation_list() { return nation_list; }
    public void setNation_list(ArrayList<NationOverseas> nation_list) { this.nation_list = nation_list; }
}
