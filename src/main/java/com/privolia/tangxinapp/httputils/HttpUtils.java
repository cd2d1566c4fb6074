/*
 * Sends GET, POST and multipart upload requests through OkGo and turns each JSON reply into a call
 * on the caller's HttpCallBack or UploadCallBack. Each request runs asynchronously. onBefore logs
 * the request, onSuccess parses the body and chooses success or failure from a status field, and
 * onError shows a short toast for common HTTP codes before it reports failure. doGet, doPost and
 * the map-based upload expect the reply wrapped in a data object, where status 0 means success.
 * The two list-based uploads expect a top-level resultCode, where 1 means success.
 */
package com.privolia.tangxinapp.httputils;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.cysara.andbrickslib.utils.log.XLog;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求工具类
 */
public class HttpUtils {
    private Context mConetext;

    public HttpUtils(Context context) {
        this.mConetext = context;
    }

    /**
     * 发送Get请求
     */
    public void doGet(String url, Map<String, String> params, CacheMode cacheMode, final boolean showLoadingDialog, final HttpCallBack httpCallBack) {
        // The cache key and the tag are both the url string alone, without the params.
        // String.valueOf turns a null url into the text null.
        GetRequest request = OkGo.get(url)//
                .params(params)
                .cacheKey(String.valueOf(url))
                .tag(String.valueOf(url))
                .cacheMode(cacheMode);

        // execute returns at once. The callback methods below run later, when OkGo reports the
        // start, a reply or an error.
        request.execute(new StringCallback() {

                            @Override
                            public void onBefore(BaseRequest request) {
                                super.onBefore(request);
                                XLog.e("url:" + request.getUrl());
                                XLog.e("method:" + request.getMethod());
                                XLog.e("params:" + request.getParams().toString());

                                // The flag only controls showing the dialog. HttpCallBack has no
                                // hide method, so any dismissal is left to the caller's onSuccess
                                // or onFail.
                                if (showLoadingDialog) {
                                    httpCallBack.showLoadingDialog();
                                }
                            }

                            @Override
                            public void onSuccess(String result, Call call, Response response) {
                                XLog.e("result:" + result);
                                try {

                                    // Expects a body like
                                    // {"data":{"status":0,"msg":"...","content":...}}. A body that
                                    // is not a JSON object throws JSONException and ends in the
                                    // catch below.
                                    JSONObject data = new JSONObject(result);
                                    // getJSONObject throws when data is missing or is not an
                                    // object, and that case also ends in the catch with errno -1.
                                    JSONObject jsonObject = data.getJSONObject("data");
                                    // optInt yields 0 when status is missing or not numeric, so a
                                    // data object without status counts as success.
                                    int errno = jsonObject.optInt("status");
                                    //服务端是否返回错误信息
                                    String msg = jsonObject.optString("msg");
                                    if (errno == 0) {
                                        // optString gives an empty string when content is absent.
                                        // A nested value arrives as its JSON text, so
                                        // {"status":0,"content":{"id":5}} passes {"id":5}.
                                        String content = jsonObject.optString("content");
                                        httpCallBack.onSuccess(content, msg);
                                    } else {
                                        // Example: {"data":{"status":2,"msg":"x"}} calls onFail(2,
                                        // "x").
                                        httpCallBack.onFail(errno, msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // -1 marks a body that could not be parsed, and the message
                                    // describes the JSON problem.
                                    httpCallBack.onFail(-1, e.getMessage());
                                }

                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // response can be null here. In that case no toast is shown and
                                // errno becomes -1 below.
                                if (response != null) {
                                    // Only these seven codes get a toast. Any other code, such as
                                    // 502, goes straight to onFail without one.
                                    switch (response.code()) {
                                        case 400:
                                            XLog.e("请求的语法出错");
                                            T.show("请求的语法出错");
                                            break;
                                        case 401:
                                            XLog.e("未授权");
                                            T.show("未授权");
                                            break;
                                        case 403:
                                            XLog.e("请求被拒绝");
                                            T.show("请求被拒绝");
                                            break;
                                        case 404:
                                            XLog.e("请求的接口不存在");
                                            T.show("请求的接口不存在");
                                            break;
                                        case 408:
                                            XLog.e("请求超时");
                                            T.show("请求超时");
                                            break;
                                        case 500:
                                            XLog.e("服务器错误");
                                            T.show("服务器错误");
                                            break;
                                        case 503:
                                            XLog.e("服务器停机或正在维护");
                                            T.show("服务器停机或正在维护");
                                            break;
                                    }
                                }
                                // errno mixes several sources: a server status from onSuccess, an
                                // HTTP code from here, or -1 for parse errors and errors without a
                                // response. msg can be null when the exception carries no message.
                                httpCallBack.onFail(response != null ? response.code() : -1, e.getMessage());
                            }
                        }
        );
    }

    /**
     * 发送Post请求
     */
    public void doPost(String url, Map<String, String> params, CacheMode cacheMode, final boolean showLoadingDialog, final HttpCallBack httpCallBack) {
        // Builds the POST like doGet, with the url as both cache key and tag. Params are set last,
        // with OkGo's extra true flag.
        PostRequest request = OkGo.post(url)//
                .cacheKey(String.valueOf(url))
                .tag(String.valueOf(url))
                .cacheMode(cacheMode)
                .params(params, true);

        request.execute(new StringCallback() {

                            @Override
                            public void onBefore(BaseRequest request) {
                                super.onBefore(request);
                                XLog.e("url:" + request.getUrl());
                                XLog.e("method:" + request.getMethod());
                                XLog.e("params:" + request.getParams().toString());

                                if (showLoadingDialog) {
                                    httpCallBack.showLoadingDialog();
                                }
                            }

                            @Override
                            public void onSuccess(String result, Call call, Response response) {
                                XLog.e("result:" + result);
                                try {

                                    JSONObject data = new JSONObject(result);
                                    // Uses the same data/status/msg/content reply format and
                                    // success rule as doGet, so a missing status also counts as
                                    // success here.
                                    JSONObject jsonObject = data.getJSONObject("data");
                                    int errno = jsonObject.optInt("status");
                                    //服务端是否返回错误信息
                                    String msg = jsonObject.optString("msg");
                                    if (errno == 0) {
                                        String content = jsonObject.optString("content");
                                        httpCallBack.onSuccess(content, msg);
                                    } else {
                                        httpCallBack.onFail(errno, msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    httpCallBack.onFail(-1, e.getMessage());
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                if (response != null) {
                                    // Shows the same toasts as doGet but, unlike doGet, writes
                                    // nothing to XLog for these codes.
                                    switch (response.code()) {
                                        case 400:
                                            T.show("请求的语法出错");
                                            break;
                                        case 401:
                                            T.show("未授权");
                                            break;
                                        case 403:
                                            T.show("请求被拒绝");
                                            break;
                                        case 404:
                                            T.show("请求的接口不存在");
                                            break;
                                        case 408:
                                            T.show("请求超时");
                                            break;
                                        case 500:
                                            T.show("服务器错误");
                                            break;
                                        case 503:
                                            T.show("服务器停机或正在维护");
                                            break;
                                    }
                                }
                                // errno is the HTTP code, or -1 when there is no response.
                                httpCallBack.onFail(response != null ? response.code() : -1, e.getMessage());
                            }
                        }
        );
    }

    /**
     * 文件的上传，文件都以"file"为参数名
     */
    public void uploadFiles(String url, Map<String, String> params, final UploadCallBack uploadCallBack, List<File> files) {
        // Sends a multipart POST with every file under the single field name file. No cacheMode,
        // tag or loading dialog is used.
        PostRequest request = OkGo.post(url)
                .params(params)
                .isMultipart(true);
        request.addFileParams("file", files);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                XLog.e("url:" + request.getUrl());
                XLog.e("method:" + request.getMethod());
            }

            @Override
            public void onSuccess(String result, Call call, Response response) {
                XLog.e("result:" + result);
                try {

                    // Unlike doGet, this reply is read at the top level. resultCode 1 means
                    // success and resObj carries the content, so {"resultCode":1,"resObj":"a.jpg"}
                    // calls onSuccess("a.jpg", "").
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing or non-numeric resultCode reads as 0, so it is reported as a
                    // failure.
                    int errno = jsonObject.optInt("resultCode");
                    //服务端是否返回错误信息
                    String msg = jsonObject.optString("msg");
                    if (1 == errno) {
                        String content = jsonObject.optString("resObj");
                        uploadCallBack.onSuccess(content, msg);
                    } else {
                        uploadCallBack.onFail(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    uploadCallBack.onFail(e.getMessage());
                }
            }


            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.upProgress(currentSize, totalSize, progress, networkSpeed);
                // Forwards each progress report from OkGo to the caller unchanged.
                uploadCallBack.onProgress(currentSize, totalSize, progress, networkSpeed);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (response != null) {
                    switch (response.code()) {
                        case 400:
                            T.show("请求的语法出错");
                            break;
                        case 401:
                            T.show("未授权");
                            break;
                        case 403:
                            T.show("请求被拒绝");
                            break;
                        case 404:
                            T.show("请求的接口不存在");
                            break;
                        case 408:
                            T.show("请求超时");
                            break;
                        case 500:
                            T.show("服务器错误");
                            break;
                        case 503:
                            T.show("服务器停机或正在维护");
                            break;
                    }
                }
                // UploadCallBack.onFail takes only a message, so HTTP codes and parse errors reach
                // the caller only as text, which may be null.
                uploadCallBack.onFail(e.getMessage());
            }
        });
    }

    /**
     * 文件的上传
     *
     * @param url
     * @param params
     * @param uploadCallBack
     */
    public void uploadFiles(String url, Map<String, String> params, final UploadCallBack uploadCallBack, List<File> doorFiles, List<File> images) {
        // Works like the single-list upload, but the two lists go under the field names door and
        // images. Reply handling is the same, with resultCode 1 meaning success.
        PostRequest request = OkGo.post(url)
                .params(params)
                .isMultipart(true);
        // Every file in doorFiles shares the field name door, and every file in images shares the
        // field name images.
        request.addFileParams("door", doorFiles);
        request.addFileParams("images", images);

        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                XLog.e("url:" + request.getUrl());
                XLog.e("method:" + request.getMethod());
            }

            @Override
            public void onSuccess(String result, Call call, Response response) {
                XLog.e("result:" + result);
                try {

                    // Reads the same top-level resultCode/msg/resObj format as the single-list
                    // upload.
                    JSONObject jsonObject = new JSONObject(result);
                    int errno = jsonObject.optInt("resultCode");
                    //服务端是否返回错误信息
                    String msg = jsonObject.optString("msg");
                    if (1 == errno) {
                        String content = jsonObject.optString("resObj");
                        uploadCallBack.onSuccess(content, msg);
                    } else {
                        uploadCallBack.onFail(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    uploadCallBack.onFail(e.getMessage());
                }
            }


            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.upProgress(currentSize, totalSize, progress, networkSpeed);
                uploadCallBack.onProgress(currentSize, totalSize, progress, networkSpeed);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (response != null) {
                    switch (response.code()) {
                        case 400:
                            T.show("请求的语法出错");
                            break;
                        case 401:
                            T.show("未授权");
                            break;
                        case 403:
                            T.show("请求被拒绝");
                            break;
                        case 404:
                            T.show("请求的接口不存在");
                            break;
                        case 408:
                            T.show("请求超时");
                            break;
                        case 500:
                            T.show("服务器错误");
                            break;
                        case 503:
                            T.show("服务器停机或正在维护");
                            break;
                    }
                }
                uploadCallBack.onFail(e.getMessage());
            }
        });
    }

    /**
     * 文件的上传，每个文件以其key为参数名
     *
     * @param url            接口
     * @param params         上传参数
     * @param uploadCallBack 上传回调
     * @param files          文件集合
     */
    public void uploadFiles(String url, Map<String, String> params, final UploadCallBack uploadCallBack, Map<String, File> files) {
        // Each file gets its own field name from its map key. The reply uses doGet's nested
        // data/status format, where status 0 means success.
        PostRequest request = OkGo.post(url);
        request.isMultipart(true);
        Set<String> keys = files.keySet();
        // Files are added in the map's own iteration order, and each key becomes one multipart
        // file field.
        for (String key : keys) {
            request.params(key, files.get(key));
        }
        request.params(params);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                XLog.e("url:" + request.getUrl());
                XLog.e("method:" + request.getMethod());
            }

            @Override
            public void onSuccess(String result, Call call, Response response) {
                XLog.e("result:" + result);
                try {
                    JSONObject data = new JSONObject(result);
                    JSONObject jsonObject = data.getJSONObject("data");
                    // As in doGet, a missing status reads as 0 and counts as success, while a
                    // missing data object ends in the catch.
                    int errno = jsonObject.optInt("status");
                    //服务端是否返回错误信息
                    String msg = jsonObject.optString("msg");
                    if (0 == errno) {
                        String content = jsonObject.optString("content");
                        uploadCallBack.onSuccess(content, msg);
                    } else {
                        uploadCallBack.onFail(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    uploadCallBack.onFail(e.getMessage());
                }
            }


            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.upProgress(currentSize, totalSize, progress, networkSpeed);
                uploadCallBack.onProgress(currentSize, totalSize, progress, networkSpeed);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (response != null) {
                    switch (response.code()) {
                        case 400:
                            T.show("请求的语法出错");
                            break;
                        case 401:
                            T.show("未授权");
                            break;
                        case 403:
                            T.show("请求被拒绝");
                            break;
                        case 404:
                            T.show("请求的接口不存在");
                            break;
                        case 408:
                            T.show("请求超时");
                            break;
                        case 500:
                            T.show("服务器错误");
                            break;
                        case 503:
                            T.show("服务器停机或正在维护");
                            break;
                    }
                }
                // As in the other uploads, only the exception message reaches the caller, and the
                // HTTP code is not passed on.
                uploadCallBack.onFail(e.getMessage());
            }
        });
    }

    /**
     * 网络上传回调接口
     */
    public interface UploadCallBack {

        /**
         * @param currentSize  已上传的文件数据大小
         * @param totalSize    文件总大小
         * @param progress     上传进度
         * @param networkSpeed 网速
         */
        void onProgress(long currentSize, long totalSize, float progress, long networkSpeed);

        /**
         * response holds resObj or content as text, depending on the upload variant. msg is the
         * server's message or an empty string.
         */
        void onSuccess(String response, String msg);

        /**
         * msg is the server's message, a JSON parse message, or the network exception's message,
         * which may be null.
         */
        void onFail(String msg);
    }
}
