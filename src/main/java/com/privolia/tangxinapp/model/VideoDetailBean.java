/*
 * A mutable holder for one member's video service profile: cover and video URLs, avatar, name,
 * sex, age, level, a verification flag, order and review counts, a text description, an average
 * score and an open state. Each field has a plain getter and setter with no checks, so an unset
 * field reads as 0, 0.0 or null.
 */
package com.privolia.tangxinapp.model;

/**
 * 会员的视频服务信息。is_open 0 关闭，1 开通，2 审核中。
 */
public class VideoDetailBean {

    private String video_cover;
    private String video_url;
    private String avatar;
    private String username;
    /**
     * A raw int; this class maps no value to a sex.
     */
    private int sex;
    private int age;
    /**
     * A string, unlike the numeric fields around it, so it holds whatever label the data supplies.
     */
    private String level;
    /**
     * An int flag; nothing here limits it to particular values.
     */
    private int is_authentication;
    private int order_count;
    private int evaluate_count;
    private String description;
    /**
     * A float score with no range enforced here; with evaluate_count at 0 it simply reads whatever
     * was set, usually 0.0.
     */
    private float evaluate_score;
    /**
     * Stored as given: a value outside the three listed codes is neither rejected nor mapped.
     */
    private int is_open;

    public String getVideo_cover() {
        return video_cover;
    }

    public void setVideo_cover(String video_cover) {
        this.video_cover = video_cover;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getIs_authentication() {
        return is_authentication;
    }

    public void setIs_authentication(int is_authentication) {
        this.is_authentication = is_authentication;
    }

    public int getOrder_count() {
        return order_count;
    }

    public void setOrder_count(int order_count) {
        this.order_count = order_count;
    }

    public int getEvaluate_count() {
        return evaluate_count;
    }

    public void setEvaluate_count(int evaluate_count) {
        this.evaluate_count = evaluate_count;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getEvaluate_score() {
        return evaluate_score;
    }

    public void setEvaluate_score(float evaluate_score) {
        this.evaluate_score = evaluate_score;
    }

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }
}
