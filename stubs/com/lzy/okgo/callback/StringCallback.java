// Stand-in for OkGo 2.x com.lzy.okgo.callback.StringCallback, not served: the callbacks this app overrides.
// onBefore runs on the caller's thread, onSuccess/onError on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    public void onBefore(BaseRequest request) {
    }

    public abstract void onSuccess(String s, Call call, Response response);

    /** response 为 null 表示网络错误；非 2xx 时带上响应 */
    public void onError(Call call, Response response, Exception e) {
    }

    /** 替身不统计上传进度，不会回调（应用里的实现都是空的） */
    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
