/*
 * Creates a download folder under the base path from FileUtils. It then gives the URL, file name,
 * icon and progress flag to the supplied DownloadService, with a callback that ignores every
 * result.
 */
package com.cysara.appupdateutil;

import android.content.Context;

import java.io.File;

/**
 * 下载新版本APK：交给 DownloadService 下载到目标目录，显示进度框和通知，完成后点通知安装
 */
public class ApkDownLoad {
    private final Context context;

    public ApkDownLoad(Context context) {
        this.context = context;
    }

    public void download(String url, String fileName, int logo, boolean showProgressBar, DownloadService service) {
        String path = FileUtils.getFilePath() + "moral/download/";
        // mkdirs also creates missing parent folders, and it does not throw when the folder
        // already exists.
        new File(path).mkdirs();
        service.setName(fileName);
        service.setLogo(logo);
        service.start(context, url, fileName, path, new DownloadCallback() {
            @Override
            public void OnBackResult(Object result) {
                // 进度和结果由进度框与通知展示
            }
        }, showProgressBar);
    }
}
