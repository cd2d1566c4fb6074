/*
 * Static Glide helpers. Each one ties a load to the given context and differs only in model type
 * and request options: plain URL, fit-center URL, resource id, or circular crop with a fallback
 * image.
 */
package com.privolia.tangxinapp.imageload;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载（Glide）
 */
public class ImageLoader {

    public static void setImageViewByUrl(Context context, String url, ImageView imageView) {
        // No transform is applied, so the ImageView's own scale type decides the fit.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 按比例完整显示（大图浏览用）
     */
    public static void setImageViewByUrl_fit(Context context, String url, ImageView imageView) {
        // fitCenter keeps the aspect ratio and shows the whole image inside the view, so bars may
        // appear on two sides.
        Glide.with(context).load(url).apply(RequestOptions.fitCenterTransform()).into(imageView);
    }

    /**
     * 加载本地资源（gif会播放）
     */
    public static void setImageViewById(Context context, int resId, ImageView imageView) {
        // The int goes to Glide's resource-id overload.
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * 圆形头像，加载中和失败时显示 defaultResId
     */
    public static void setCircleImageView(Context context, String url, ImageView imageView, int defaultResId) {
        // The same drawable serves as the placeholder while loading and as the error image after a
        // failed load.
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(defaultResId).error(defaultResId))
                .into(imageView);
    }
}
