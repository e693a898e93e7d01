/*
 * Holds four string fields with plain getters and setters and no other behavior. Each starts as
 * null, so a getter returns null until its setter runs.
 */
package com.evtavik.paybox;

public class BeanBarcode {
    private String result;
    private String telnum;
    private String control_no;
    private String barcode_no;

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
     * Because the barcode is kept as a string, any leading zeros in it are preserved.
     */
    public String getBarcode_no() {
        return barcode_no;
    }

    public void setBarcode_no(String barcode_no) {
        this.barcode_no = barcode_no;
    }
}
