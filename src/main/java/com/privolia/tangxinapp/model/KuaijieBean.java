/*
 * Plain data holder for one quick-reply text.
 */
package com.privolia.tangxinapp.model;

/**
 * 快捷短语。
 */
public class KuaijieBean {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
