/*
 * Plain data holder for one system message, with getters and setters only.
 */
package com.privolia.tangxinapp.model;

/**
 * 系统消息。type 2 为反馈回复，status 为是否已读。
 */
public class MessageBean {

    private int id;
    /**
     * Primitive int, so an unset value reads as 0.
     */
    private int type;
    /**
     * A boolean defaults to false, so an unset message reads as unread; its getter follows the isX
     * naming used for booleans.
     */
    private boolean status;
    private String title;
    private String content;
    /**
     * Kept as text, so any ordering or arithmetic needs a parse first.
     */
    private String create_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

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
}
