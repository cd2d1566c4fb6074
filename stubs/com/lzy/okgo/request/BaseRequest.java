// Stand-in for OkGo 2.x com.lzy.okgo.request.BaseRequest, not served: the members this app calls, over OkHttp 3.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {
    protected final String url;
    private final String method;
    protected final Map<String, String> params = new LinkedHashMap<>();

    BaseRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }

    /** 同名参数总是被覆盖；值为 null 的参数被忽略 */
    public R params(Map<String, String> map, boolean... isReplace) {
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (e.getValue() != null) params.put(e.getKey(), e.getValue());
        }
        return (R) this;
    }

    /** 没有缓存，cacheKey / cacheMode 被忽略；tag 也没人用来取消请求，同样忽略 */
    public R cacheKey(String cacheKey) {
        return (R) this;
    }

    public R tag(Object tag) {
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    protected abstract Request generateRequest();

    /** 在 OkHttp 的线程池里异步执行，结果回到主线程 */
    public void execute(final StringCallback callback) {
        callback.onBefore(this);
        final Handler main = new Handler(Looper.getMainLooper());
        // Unlike OkGo, which consults the cache mode first and calls onAfter once onSuccess or
        // onError has run, every call here goes straight to the network and ends with onSuccess or
        // onError alone.
        OkGo.getInstance().getOkHttpClient().newCall(generateRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                String body = null;
                IOException error = null;
                try {
                    body = response.body().string();
                    if (!response.isSuccessful()) error = new IOException("HTTP " + response.code());
                } catch (IOException e) {
                    error = e;
                }
                final String result = body;
                final IOException e = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (e == null) callback.onSuccess(result, call, response);
                        else callback.onError(call, response, e);
                    }
                });
            }
        });
    }
}
