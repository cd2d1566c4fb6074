/*
 * A single-method result callback: each call delivers one untyped Object.
 */
package com.cysara.appupdateutil;

/**
 * 下载结果回调：进度(Integer) 或 "finish"/"cancel"/"error"，底层为结果码
 */
public interface DownloadCallback {
    void OnBackResult(Object result);
}
