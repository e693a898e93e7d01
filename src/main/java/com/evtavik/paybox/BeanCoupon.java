/*
 * Holds three string fields with plain getters and setters; each is null until its setter runs.
 */
package com.evtavik.paybox;

public class BeanCoupon {
    private String result;
    private String telnum;
    private String control_no;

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
}
