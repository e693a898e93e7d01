/*
 * Holds six string fields with plain accessors and no other logic; every field starts as null. The
 * three amount fields are kept as strings, so any numeric parsing or formatting is left to the
 * caller.
 */
package com.evtavik.paybox;

public class BeanBalance {
    private String result;
    private String telnum;
    private String control_no;
    private String card_amt;
    private String box_amt;
    private String point_amt;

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
     * Amounts are stored as given, without trimming or a number check.
     */
    public String getCard_amt() {
        return card_amt;
    }

    public void setCard_amt(String card_amt) {
        this.card_amt = card_amt;
    }

    public String getBox_amt() {
        return box_amt;
    }

    public void setBox_amt(String box_amt) {
        this.box_amt = box_amt;
    }

    public String getPoint_amt() {
        return point_amt;
    }

    public void setPoint_amt(String point_amt) {
        this.point_amt = point_amt;
    }
}
