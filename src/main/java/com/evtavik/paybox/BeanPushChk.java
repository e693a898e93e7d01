/*
 * Holds four string fields with plain getters and setters and no other logic. Each is null until
 * its setter runs.
 */
package com.evtavik.paybox;

public class BeanPushChk {
    private String result;
    private String telnum;
    private String control_no;
    private String fcm_seq;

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
     * The sequence value is stored as a string, not a number.
     */
    public String getFcm_seq() {
        return fcm_seq;
    }

    public void setFcm_seq(String fcm_seq) {
        this.fcm_seq = fcm_seq;
    }
}
