/*
 * Plain data holder for a member's profile, with one getter and setter per field and no logic. The
 * int fields default to 0 and the String fields to null, so an unset number cannot be told apart
 * from a real 0.
 */
package com.privolia.tangxinapp.model;

/**
 * 会员信息（登录返回与 member_info 同一结构）。level 为 "1".."4"，时间为 unix 秒的字符串。
 */
public class UserBean {

    /**
     * Primitive int, so an unset id reads as 0.
     */
    private int id;
    private String username;
    private String avatar;
    /**
     * An int balance; adding to it near Integer.MAX_VALUE wraps around to a negative value.
     */
    private int score;
    private int mood;
    /**
     * Text, not a number, so comparing levels needs a parse first: Integer.parseInt("3") gives 3,
     * and null throws NumberFormatException.
     */
    private String level;
    /**
     * Kept as text; Long.parseLong is needed before any comparison or arithmetic.
     */
    private String level_last_time;
    /**
     * Null until set; it is passed around as an opaque string.
     */
    private String ry_token;
    /**
     * Like sex, a coded int with 0 as its unset value.
     */
    private int orientation;
    private int sex;
    private int age;
    /**
     * Plain ints, so an empty profile shows 0 for both.
     */
    private int height;
    private int weight;
    /**
     * Paired with city_name; the two fields are set separately and nothing here keeps them
     * consistent.
     */
    private int city_id;
    private String city_name;
    /**
     * Text; parse it before comparing it with other times.
     */
    private String last_login_time;
    /**
     * Null when no value was set.
     */
    private String video;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getMood() {
        return mood;
    }

    public void setMood(int mood) {
        this.mood = mood;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevel_last_time() {
        return level_last_time;
    }

    public void setLevel_last_time(String level_last_time) {
        this.level_last_time = level_last_time;
    }

    public String getRy_token() {
        return ry_token;
    }

    public void setRy_token(String ry_token) {
        this.ry_token = ry_token;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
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

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
