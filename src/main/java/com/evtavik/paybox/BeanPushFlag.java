/*
 * Holds four string fields with plain getters and setters and no other logic. Each is null until
 * its setter runs.
 */
package com.evtavik.paybox;

public class BeanPushFlag {
    private String result;
    private String telnum;
    private String control_no;
    private String push_flag;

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

    /**
     * The flag is a string rather than a boolean, so whatever text values are used is decided by
     * the caller.
     */
    public String getPush_flag() {
        return push_flag;
    }

    public void setPush_flag(String push_flag) {
        this.push_flag = push_flag;
    }
}
