/*
 * Plain data holder for one line of spending history.
 */
package com.privolia.tangxinapp.model;

/**
 * 消费明细。create_time 为 unix 秒。
 */
public class PayBean {

    private String title;
    /**
     * An int, so an unset value reads as 0.
     */
    private int score;
    /**
     * Text; parse it before doing arithmetic.
     */
    private String create_time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
