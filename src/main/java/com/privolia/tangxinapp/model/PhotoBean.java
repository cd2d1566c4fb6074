/*
 * Plain data holder for one album image: its id and URL.
 */
package com.privolia.tangxinapp.model;

/**
 * 相册图片。
 */
public class PhotoBean {

    private int id;
    /**
     * Passed as text; a null URL reaches the image loader unchanged.
     */
    private String img_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
