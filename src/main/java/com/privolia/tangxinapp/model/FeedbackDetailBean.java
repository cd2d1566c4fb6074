/*
 * Plain data holder for one feedback entry and its reply, with getters and setters only.
 */
package com.privolia.tangxinapp.model;

/**
 * 反馈详情。时间为 unix 秒，images 以逗号分隔。
 */
public class FeedbackDetailBean {

    private String title;
    private String content;
    /**
     * Held as text, so arithmetic needs a parse first; Long.parseLong on null or non-numeric text
     * throws NumberFormatException.
     */
    private String create_time;
    private String reply_time;
    /**
     * Null until set, so callers should check it before use.
     */
    private String reply_content;
    /**
     * "a.jpg,b.jpg".split(",") gives two entries, while "".split(",") gives one empty string
     * rather than an empty array.
     */
    private String images;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getReply_time() {
        return reply_time;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }
}
