/*
 * One money record: an amount, a score and a time, held in plain fields with getters and setters.
 */
package com.privolia.tangxinapp.model;

/**
 * 充值 / 提现记录。create_time 为 unix 秒。
 */
public class WithdrawBean {

    /**
     * A string, so the amount keeps the exact digits it arrived with; parse it before doing
     * arithmetic.
     */
    private String money;
    private int score;
    private String create_time;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
