/*
 * Holds four string fields behind plain getters and setters, with no other logic. Each field
 * starts as an empty string, so a getter returns "" rather than null until its setter runs;
 * passing null to a setter stores null.
 */
package com.evtavik.paybox;

public class BeanAccessNo {
    private String result = "";
    private String telnum = "";
    private String control_no = "";
    private String access_no_in = "";

    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }

    public String getTelnum() { return telnum; }
    public void setTelnum(String telnum) { this.telnum = telnum; }

    public String getControl_no() { return control_no; }
    public void setControl_no(String control_no) { this.control_no = control_no; }

    public String getAccess_no_in() { return access_no_in; }
    public void setAccess_no_in(String access_no_in) { this.access_no_in = access_no_in; }
}
