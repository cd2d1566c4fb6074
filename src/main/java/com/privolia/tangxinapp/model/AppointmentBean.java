/*
 * Plain data holder for an appointment, with a getter and setter for each field and no logic of
 * its own.
 */
package com.privolia.tangxinapp.model;

/**
 * 约会。status 0 待处理，1 已接受，-1 已拒绝；is_open "1" 为开通视频。
 */
public class AppointmentBean {

    /**
     * This record's own id, separate from member_id.
     */
    private int id;
    private int member_id;
    private String username;
    private String avatar;
    private int party_type;
    /**
     * Text rather than a number, so test it with "1".equals(is_open), which is also false when the
     * value is null.
     */
    private String is_open;
    /**
     * An object whose status was never set reads as 0, the first value listed above.
     */
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public int getParty_type() {
        return party_type;
    }

    public void setParty_type(int party_type) {
        this.party_type = party_type;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
