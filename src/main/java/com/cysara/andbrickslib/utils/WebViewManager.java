/*
 * Holds one WebView and, on request, makes it honour a page's viewport width and start zoomed out
 * so the page fits the screen width.
 */
package com.cysara.andbrickslib.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewManager {
    private final WebView webView;

    public WebViewManager(WebView webView) {
        this.webView = webView;
    }

    /**
     * 内容自适应屏幕宽度
     */
    public void enableAdaptive() {
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
