/*
 * Holds eight string fields, each defaulting to "" and exposed through one-line getters and
 * setters. Two constructors are provided: the no-argument one keeps every default, while the
 * eight-argument one overwrites all eight fields in declaration order. No field is checked or
 * converted, so dates stay as whatever strings are passed in.
 */
package com.evtavik.paybox;

public class BeanPush {
    private String fcm_seq = "";
    private String data_title = "";
    private String data_msg = "";
    private String data_click_action = "";
    private String data_img_src = "";
    private String data_url_src = "";
    private String data_del_date = "";
    private String reg_date = "";

    /**
     * Leaves every field as an empty string, so getters never return null until a setter is given
     * null.
     */
    public BeanPush() {
    }
    /**
     * Arguments must follow field order: sequence, title, message, click action, image source, URL
     * source, delete date, then registration date. A null argument replaces the "" default with
     * null.
     */
    public BeanPush(String fcm_seq, String data_title, String data_msg, String data_click_action, String data_img_src, String data_url_src, String data_del_date, String reg_date) {
        this.fcm_seq = fcm_seq;
        this.data_title = data_title;
        this.data_msg = data_msg;
        this.data_click_action = data_click_action;
        this.data_img_src = data_img_src;
        this.data_url_src = data_url_src;
        this.data_del_date = data_del_date;
        this.reg_date = reg_date;
    }

    public String getFcm_seq() { return fcm_seq; }
    public void setFcm_seq(String fcm_seq) { this.fcm_seq = fcm_seq; }

    public String getData_title() { return data_title; }
    public void setData_title(String data_title) { this.data_title = data_title; }

    public String getData_msg() { return data_msg; }
    public void setData_msg(String data_msg) { this.data_msg = data_msg; }

    public String getData_click_action() { return data_click_action; }
    public void setData_click_action(String data_click_action) { this.data_click_action = data_click_action; }

    public String getData_img_src() { return data_img_src; }
    public void setData_img_src(String data_img_src) { this.data_img_src = data_img_src; }

    public String getData_url_src() { return data_url_src; }
    public void setData_url_src(String data_url_src) { this.data_url_src = data_url_src; }

    public String getData_del_date() { return data_del_date; }
    public void setData_del_date(String data_del_date) { this.data_del_date = data_del_date; }

    public String getReg_date() { return reg_date; }
    public void setReg_date(String reg_date) { this.reg_date = reg_date; }
}
