/*
 * Holds one country row of the obx_nation table as five mutable strings. NationDBAdapter builds
 * instances from cursor columns in constructor order, and NationListActivity reads them to fill
 * list rows and the result intent.
 */
package com.evtavik.paybox;

public class Nation {
    private String nation_code       = "";
    private String nation_name       = "";
    private String gmin              = "";
    /**
     * Dialing prefix that NationDBAdapter.getNationFlag matches against the leading digits of a
     * phone number.
     */
    private String p_nation_code     = "";  
    private String main_nation_flag  = "";
    
    /**
     * The constructor overwrites every empty-string default, so a null argument, such as a NULL
     * database column, leaves that field null.
     */
    public Nation(String nation_code , String nation_name ,   
            String gmin, String p_nation_code , String main_nation_flag){
    
         this.nation_code        = nation_code;
         this.nation_name        = nation_name;
         this.gmin               = gmin;
         this.p_nation_code      = p_nation_code;
         this.main_nation_flag   = main_nation_flag;
     }

	public String getNation_code() {
		return nation_code;
	}

	public void setNation_code(String nation_code) {
		this.nation_code = nation_code;
	}

	public String getNation_name() {
		return nation_name;
	}

	public void setNation_name(String nation_name) {
		this.nation_name = nation_name;
	}

	public String getGmin() {
		return gmin;
	}

	public void setGmin(String gmin) {
		this.gmin = gmin;
	}

	public String getP_nation_code() {
		return p_nation_code;
	}

	public void setP_nation_code(String p_nation_code) {
		this.p_nation_code = p_nation_code;
	}

	public String getMain_nation_flag() {
		return main_nation_flag;
	}

	public void setMain_nation_flag(String main_nation_flag) {
		this.main_nation_flag = main_nation_flag;
	}
}
