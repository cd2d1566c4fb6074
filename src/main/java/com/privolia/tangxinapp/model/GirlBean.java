/*
 * Plain data holder for a member card on a listing, with a getter and setter per field.
 */
package com.privolia.tangxinapp.model;

/**
 * 首页会员。is_open "1" 为开通视频。
 */
public class GirlBean {

    private int id;
    private String username;
    private String avatar;
    /**
     * Primitive ints default to 0, so a missing age and a missing support count both read as 0.
     */
    private int age;
    private int support_number;
    /**
     * Text, not a flag; "1".equals(is_open) is the test, and it is false for null.
     */
    private String is_open;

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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSupport_number() {
        return support_number;
    }

    public void setSupport_number(int support_number) {
        this.support_number = support_number;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }
}
