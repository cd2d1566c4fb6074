/*
 * Stores itself in a static field at start-up and caches values other screens read globally: the
 * preferences helper, language code, saved user id and screen width. onCreate sets up OkGo with a
 * client whose interceptor can send every request to another server. It then starts JPush, and
 * starts RongIM only in the process whose name equals the package name.
 */
package com.privolia.tangxinapp;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.privolia.tangxinapp.utils.SharedPreferencesUtil;
import com.lzy.okgo.OkGo;

import java.io.IOException;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MainApp extends Application {

    public static MainApp theApp;
    public SharedPreferencesUtil mSharedPreferencesUtil;
    public String cur_lan;
    public int userId;
    public double latitude, longitude;
    public int width;

    @Override
    public void onCreate() {
        super.onCreate();
        theApp = this;
        mSharedPreferencesUtil = new SharedPreferencesUtil(this);
        cur_lan = getResources().getConfiguration().locale.getLanguage();
        userId = mSharedPreferencesUtil.getUserId();
        width = getResources().getDisplayMetrics().widthPixels;
        OkGo.init(this);
        // 设置系统属性 tangxin.server（如 http://127.0.0.1:8080）时，所有请求都发往该服务器，路径和参数不变
        OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String server = System.getProperty("tangxin.server");
                if (server == null || server.isEmpty()) {
                    return chain.proceed(request);
                }
                HttpUrl base = HttpUrl.get(server);
                HttpUrl url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
                return chain.proceed(request.newBuilder().url(url).build());
            }
        }).build());
        JPushInterface.init(this);
        // onCreate runs once in every process of the app, so this check keeps RongIM setup to the
        // main process.
        if (getApplicationInfo().packageName.equals(getCurProcessName(this))) {
            RongIM.init(this);
        }
    }

    /**
     * 当前进程名
     */
    public static String getCurProcessName(Context context) {
        // Scans the running processes for this pid. It returns null when the list is null or no
        // entry matches, and then the caller's equals check is false.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
