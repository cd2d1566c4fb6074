/*
 * Receives the outcome of doGet and doPost requests, plus a trigger to show a loading dialog.
 */
package com.privolia.tangxinapp.httputils;

/**
 * 网络请求回调接口
 */
public interface HttpCallBack {
    //请求成功
    void onSuccess(String response, String msg);

    void showLoadingDialog();

    //请求失败
    void onFail(int errno, String msg);
}
