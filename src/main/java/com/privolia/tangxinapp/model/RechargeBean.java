/*
 * Plain data holder for one top-up option: id, score amount and price.
 */
package com.privolia.tangxinapp.model;

/**
 * 充值套餐。
 */
public class RechargeBean {

    private int id;
    private int score;
    /**
     * A String, so a value such as "6.00" keeps its two decimals exactly.
     */
    private String price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
