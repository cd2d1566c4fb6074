/*
 * Holds one membership-level record: an id, a level name, two price strings (rmb_price and
 * au_price), a use_score integer, a description with an English variant, and a creation time
 * string. It has no logic; each accessor pair reads or writes its field directly, and fields never
 * set stay null or 0.
 */
package com.privolia.tangxinapp.model;

public class VIPBean {

    private int id;
    private String level_name;
    /**
     * Prices are kept as text, so any arithmetic or comparison on them needs parsing first.
     */
    private String rmb_price;
    private String au_price;
    private int use_score;
    private String describe;
    private String describe_en;
    private String create_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getRmb_price() {
        return rmb_price;
    }

    public void setRmb_price(String rmb_price) {
        this.rmb_price = rmb_price;
    }

    public String getAu_price() {
        return au_price;
    }

    public void setAu_price(String au_price) {
        this.au_price = au_price;
    }

    public int getUse_score() {
        return use_score;
    }

    public void setUse_score(int use_score) {
        this.use_score = use_score;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDescribe_en() {
        return describe_en;
    }

    public void setDescribe_en(String describe_en) {
        this.describe_en = describe_en;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
