/*
 * Plain data holder for one review: the reviewer, the rating, the text and the time.
 */
package com.privolia.tangxinapp.model;

/**
 * 视频服务的评价。
 */
public class PingLunBean {

    private String username;
    private String avatar;
    /**
     * A float allows half steps such as 4.5; an unset value reads as 0.0f.
     */
    private float star;
    private String description;
    /**
     * Kept as text, so sort or calculate only after parsing.
     */
    private String create_time;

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

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
