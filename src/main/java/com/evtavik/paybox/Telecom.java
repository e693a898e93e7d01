/*
 * Holds one carrier entry from the carrier reply: an id, a name and a goods code, set through the
 * constructor and read or replaced through getters and setters.
 */
package com.evtavik.paybox;

public class Telecom
{
    /**
     * The only constructor overwrites these "" defaults, so a null argument stays null.
     */
    private String mvno_id = "";
    private String mvno_name = "";
    private String goods_cd = "";
    
    public Telecom(String mvno_id, String mvno_name, String goods_cd)
    {
        this.mvno_id = mvno_id;
        this.mvno_name = mvno_name;
        this.goods_cd = goods_cd;
    }

    public String getMvno_id()
    {
        return mvno_id;
    }

    public void setMvno_id(String mvno_id)
    {
        this.mvno_id = mvno_id;
    }

    public String getMvno_name()
    {
        return mvno_name;
    }

    public void setMvno_name(String mvno_name)
    {
        this.mvno_name = mvno_name;
    }

    public String getGoods_cd()
    {
        return goods_cd;
    }

    public void setGoods_cd(String goods_cd)
    {
        this.goods_cd = goods_cd;
    }
   
}
