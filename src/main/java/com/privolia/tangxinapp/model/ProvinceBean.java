/*
 * Plain data holder for a province together with its nested list of CityBean entries.
 */
package com.privolia.tangxinapp.model;

import java.util.List;

/**
 * 省份，citys 为其下城市。
 */
public class ProvinceBean {

    private int id;
    private String province_name;
    private String province_name_en;
    /**
     * Null when never set, so loops over it need a null check.
     */
    private List<CityBean> citys;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getProvince_name_en() {
        return province_name_en;
    }

    public void setProvince_name_en(String province_name_en) {
        this.province_name_en = province_name_en;
    }

    public List<CityBean> getCitys() {
        // Returns the stored list itself, not a copy, so changes made by the caller also change
        // this bean.
        return citys;
    }

    public void setCitys(List<CityBean> citys) {
        this.citys = citys;
    }
}
