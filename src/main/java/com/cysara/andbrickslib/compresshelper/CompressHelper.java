/*
 * Shrinks an image file by decoding it at a power-of-two sample size and writing the result as a
 * quality-80 JPEG to a new temp file in the app cache directory. The first decode reads only the
 * bounds to choose the sample size; the second decodes the pixels. One shared instance holds the
 * application context.
 */
package com.cysara.andbrickslib.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：缩小到不超过 720x960 附近，存为JPEG到缓存目录
 */
public class CompressHelper {
    private static final int MAX_WIDTH = 720;
    private static final int MAX_HEIGHT = 960;
    private static final int QUALITY = 80;
    private static CompressHelper instance;
    private final Context context;

    private CompressHelper(Context context) {
        // Uses the application context so the singleton does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized CompressHelper getDefault(Context context) {
        if (instance == null) {
            instance = new CompressHelper(context);
        }
        return instance;
    }

    /**
     * 压缩图片文件，返回新文件；读不出图片时返回原文件
     */
    public File compressToFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        // Doubles while both halved sides still reach the limits: 3000x4000 goes 1, 2, 4 and stops
        // at 4 because 375 is under 720, so it decodes to 750x1000. If either side is already
        // under its limit, sample stays 1.
        while (options.outWidth / (sample * 2) >= MAX_WIDTH && options.outHeight / (sample * 2) >= MAX_HEIGHT) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            // Unreadable or non-image input is returned unchanged.
            return file;
        }
        File out;
        try {
            out = File.createTempFile("compress_", ".jpg", context.getCacheDir());
            FileOutputStream fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure the original file is returned.
            return file;
        } finally {
            // Runs on both the success and the failure path, so the bitmap's pixel memory is
            // released before returning.
            bitmap.recycle();
        }
        return out;
    }
}
