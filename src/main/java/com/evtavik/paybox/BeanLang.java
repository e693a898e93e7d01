/*
 * Holds an int, a string and a boolean, all supplied by the only constructor, so the class has no
 * no-argument constructor. Each value can later be replaced through its setter.
 */
package com.evtavik.paybox;

public class BeanLang {
    private int Pic_id;
    private String Lang;
    private boolean Use_flag;

    public BeanLang(int pic_id, String lang, boolean use_flag) {
        Pic_id = pic_id;
        Lang = lang;
        Use_flag = use_flag;
    }

    public int getPic_id() { return Pic_id; }
    public void setPic_id(int pic_id) { Pic_id = pic_id; }

    public String getLang() { return Lang; }
    public void setLang(String lang) { Lang = lang; }

    /**
     * The boolean getter uses the is-prefix rather than get.
     */
    public boolean isUse_flag() { return Use_flag; }
    public void setUse_flag(boolean use_flag) { Use_flag = use_flag; }
}
