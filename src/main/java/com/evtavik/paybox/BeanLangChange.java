/*
 * Holds four string fields with plain getters and setters and no other logic. Each is null until
 * its setter runs.
 */
package com.evtavik.paybox;

public class BeanLangChange {
    private String result;
    private String telnum;
    private String control_no;
    private String lang_type;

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
     * The language value is stored as a free string; no allowed set of values is checked.
     */
    public String getLang_type() {
        return lang_type;
    }

    public void setLang_type(String lang_type) {
        this.lang_type = lang_type;
    }
}
