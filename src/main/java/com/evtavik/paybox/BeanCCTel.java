/*
 * Holds six string fields with plain getters and setters and no other logic. None has a default,
 * so each getter returns null until set.
 */
package com.evtavik.paybox;

public class BeanCCTel {
    private String result;
    private String telnum;
    private String control_no;
    private String telNo;
    private String fb_Url;
    private String yt_Url;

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

    public String getTelNo() {
        return telNo;
    }

    public void setTelNo(String telNo) {
        this.telNo = telNo;
    }

    /**
     * Both URL fields are plain strings; no format check is made when they are set or read.
     */
    public String getFb_Url() {
        return fb_Url;
    }

    public void setFb_Url(String fb_Url) {
        this.fb_Url = fb_Url;
    }

    public String getYt_Url() {
        return yt_Url;
    }

    public void setYt_Url(String yt_Url) {
        this.yt_Url = yt_Url;
    }
}
