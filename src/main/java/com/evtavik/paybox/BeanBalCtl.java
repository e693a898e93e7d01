/*
 * Holds six string fields behind plain getters and setters, with no validation or conversion. No
 * field has an initial value, so each getter returns null until its setter has been called.
 */
package com.evtavik.paybox;

/**
 * The result, telnum and control_no fields recur, with the same accessor shape, in most other Bean
 * classes of this package.
 */
public class BeanBalCtl {
    private String result;
    private String telnum;
    private String control_no;
    private String req_type;
    private String email_id;
    private String pass_word;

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

    public String getReq_type() {
        return req_type;
    }

    public void setReq_type(String req_type) {
        this.req_type = req_type;
    }

    public String getEmail_id() {
        return email_id;
    }

    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }

    /**
     * The value is returned exactly as it was set; nothing here encodes or masks it.
     */
    public String getPass_word() {
        return pass_word;
    }

    public void setPass_word(String pass_word) {
        this.pass_word = pass_word;
    }
}
