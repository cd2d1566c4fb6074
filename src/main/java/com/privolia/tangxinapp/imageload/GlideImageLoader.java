/*
 * Implements the image picker's loader interface by always treating path as a local file for
 * Glide. The width and height arguments are not used.
 */
package com.privolia.tangxinapp.imageload;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 图片选择器用的加载器：用Glide加载本地图片文件
 */
public class GlideImageLoader implements com.lzy.imagepicker.loader.ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // A null path throws NullPointerException in the File constructor before Glide is called.
        Glide.with(activity).load(new File(path)).into(imageView);
    }
}
