/*
 * Plain data holder for one help entry: a title and its content text.
 */
package com.privolia.tangxinapp.model;

/**
 * 帮助条目。
 */
public class HelpBean {

    private String title;
    private String content;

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
}
