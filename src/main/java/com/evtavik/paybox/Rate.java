/*
 * Holds one rate row as five strings: nation code and name, mobile amount, flag code and minimum
 * use. All fields are set through the constructor and read or replaced through plain getters and
 * setters.
 */
package com.evtavik.paybox;

public class Rate {
    private String      nation_code  = "" ;
    private String      nation_name  = "" ;
    private String      mobile_amt   = "" ;
    private String      flag_code    = "" ;
    private String      min_use      = "" ;

    /**
     * Arguments are stored as given, so a null argument replaces the empty-string default and its
     * getter then returns null.
     */
    public Rate( String nation_code, String nation_name, String mobile_amt, String flag_code, String min_use) {
        this.nation_code  = nation_code ;
        this.nation_name  = nation_name ;
        this.mobile_amt   = mobile_amt ;
        this.flag_code    = flag_code ;
        this.min_use      = min_use ;
    }
    public String getNation_code() {
        return nation_code ;
    }
    public void setNation_code( String nation_code) {
        this.nation_code = nation_code ;
    }
    public String getNation_name() {
        return nation_name ;
    }
    public void setNation_name( String nation_name) {
        this.nation_name = nation_name ;
    }
    public String getMobile_amt() {
        return mobile_amt ;
    }
    public void setMobile_amt( String mobile_amt) {
        this.mobile_amt = mobile_amt ;
    }
    public String getFlag_code() {
        return flag_code ;
    }
    public void setFlag_code( String flag_code) {
        this.flag_code = flag_code ;
    }
    public String getMin_use() {
        return min_use ;
    }
    public void setMin_use( String min_use) {
        this.min_use = min_use ;
    }
}
