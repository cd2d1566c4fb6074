/*
 * Plain data holder for one city, with a getter and setter per field.
 */
package com.privolia.tangxinapp.model;

/**
 * 城市。
 */
public class CityBean {

    /**
     * Primitive int, so an unset id reads as 0.
     */
    private int id;
    private String city_name;
    private String city_name_en;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_name_en() {
        return city_name_en;
    }

    public void setCity_name_en(String city_name_en) {
        this.city_name_en = city_name_en;
    }
}
