/*
 * Holds Android release info as three plain fields with getters and setters: a version number, a
 * description and a URL string. Nothing here compares or checks them.
 */
package com.privolia.tangxinapp.model;

/**
 * 版本信息。android_desc 为 HTML。
 */
public class VersionBean {

    /**
     * A float, so 1.10 and 1.1 are the same value; any version comparison done with this field
     * cannot tell them apart.
     */
    private float android_version;
    private String android_desc;
    private String android_url;

    public float getAndroid_version() {
        return android_version;
    }

    public void setAndroid_version(float android_version) {
        this.android_version = android_version;
    }

    public String getAndroid_desc() {
        return android_desc;
    }

    public void setAndroid_desc(String android_desc) {
        this.android_desc = android_desc;
    }

    public String getAndroid_url() {
        return android_url;
    }

    public void setAndroid_url(String android_url) {
        this.android_url = android_url;
    }
}
