/*
 * Pairs a service_minutes value with a price, both kept as unparsed, unchecked strings that the
 * getters return exactly as last set.
 */
package com.privolia.tangxinapp.model;

public class VideoPriceBean {
    private String service_minutes;
    private String price;

    public String getService_minutes() {
        return service_minutes;
    }

    public void setService_minutes(String service_minutes) {
        this.service_minutes = service_minutes;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
