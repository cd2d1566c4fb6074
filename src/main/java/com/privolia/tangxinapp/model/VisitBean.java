/*
 * One visitor entry: who visited (member id, name, avatar) and when. Plain getters and setters
 * with no checks.
 */
package com.privolia.tangxinapp.model;

/**
 * 访客记录。create_time 为 unix 秒。
 */
public class VisitBean {

    private int member_id;
    private String username;
    private String avatar;
    /**
     * A string, not a number, so callers parse it first; multiply the seconds by 1000 before
     * handing them to Date or Calendar.
     */
    private String create_time;

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
