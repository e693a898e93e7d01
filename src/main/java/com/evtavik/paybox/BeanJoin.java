/*
 * Holds eleven string fields, each with a one-line getter and setter and no other logic. No field
 * has an initial value, so every getter returns null until its setter has been called. Setters
 * store whatever they receive, including null or empty strings, without checks.
 */
package com.evtavik.paybox;

public class BeanJoin {
    private String result;
    private String telnum;
    private String device_id;
    private String reg_id;
    private String rcmd_code;
    private String lang_type;
    private String lib_ver;
    private String os_type;
    private String control_no;
    /**
     * The two barcode values are kept in separate fields; nothing here ties them together or
     * checks that both are set.
     */
    private String bar_code1;
    private String bar_code2;

    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }

    public String getTelnum() { return telnum; }
    public void setTelnum(String telnum) { this.telnum = telnum; }

    public String getDevice_id() { return device_id; }
    public void setDevice_id(String device_id) { this.device_id = device_id; }

    public String getReg_id() { return reg_id; }
    public void setReg_id(String reg_id) { this.reg_id = reg_id; }

    public String getRcmd_code() { return rcmd_code; }
    public void setRcmd_code(String rcmd_code) { this.rcmd_code = rcmd_code; }

    public String getLang_type() { return lang_type; }
    public void setLang_type(String lang_type) { this.lang_type = lang_type; }

    /**
     * Version and OS type are plain strings, so any format expected elsewhere is not enforced
     * here.
     */
    public String getLib_ver() { return lib_ver; }
    public void setLib_ver(String lib_ver) { this.lib_ver = lib_ver; }

    public String getOs_type() { return os_type; }
    public void setOs_type(String os_type) { this.os_type = os_type; }

    public String getControl_no() { return control_no; }
    public void setControl_no(String control_no) { this.control_no = control_no; }

    public String getBar_code1() { return bar_code1; }
    public void setBar_code1(String bar_code1) { this.bar_code1 = bar_code1; }

    public String getBar_code2() { return bar_code2; }
    public void setBar_code2(String bar_code2) { this.bar_code2 = bar_code2; }
}
