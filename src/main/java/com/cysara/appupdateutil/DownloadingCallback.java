/*
 * Three hooks: start, progress with an untyped value, and finish.
 */
package com.cysara.appupdateutil;

/**
 * 下载过程回调
 */
public interface DownloadingCallback {
    void OnStart();

    void OnFinish();

    void OnDownloading(Object result);
}
