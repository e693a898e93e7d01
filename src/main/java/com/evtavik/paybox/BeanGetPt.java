/*
 * Holds five string fields with plain getters and setters and no other logic. None has a default,
 * so each getter returns null until set.
 */
package com.evtavik.paybox;

public class BeanGetPt {
    private String result;
    private String telnum;
    private String control_no;
    private String point_amt;
    private String promo_amt;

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
     * Both amount fields are strings, so arithmetic on them needs parsing by the caller.
     */
    public String getPoint_amt() {
        return point_amt;
    }

    public void setPoint_amt(String point_amt) {
        this.point_amt = point_amt;
    }

    public String getPromo_amt() {
        return promo_amt;
    }

    public void setPromo_amt(String promo_amt) {
        this.promo_amt = promo_amt;
    }
}
