/*
 * Plain data holder for a member entry in a list: id, name and avatar.
 */
package com.privolia.tangxinapp.model;

/**
 * 喜欢我的人 / 黑名单中的会员。
 */
public class FriendBean {

    /**
     * Primitive int, so an unset id reads as 0.
     */
    private int id;
    private String username;
    private String avatar;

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
}
