package com.privolia.tangxinapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.privolia.tangxinapp.activity.ConversationActivity;
import com.privolia.tangxinapp.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Server;
import in.srain.cube.views.ptr.PtrFrameLayout;
import io.rong.imkit.RongIM;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the backend stand-in started in-process (reset to its seed for each test)
 * with the app pointed at it, a wait for the app's requests, and a login through LoginActivity.
 */
public final class Backend {

    public static Server server;

    /** Each URL as the app wrote it, before the setting points it at the stand-in. */
    public static final List<HttpUrl> sent = new ArrayList<>();

    /** Starts the backend stand-in once, or resets it to its seed, and points the app at it. */
    public static Server start() throws Exception {
        if (server == null) {
            server = new Server(0);
            server.start();
        } else {
            server.reset();
        }
        System.setProperty("tangxin.server", server.url());
        sent.clear();
        OkHttpClient.Builder b = OkGo.getInstance().getOkHttpClient().newBuilder();
        b.interceptors().add(0, new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
                sent.add(chain.request().url());
                return chain.proceed(chain.request());
            }
        });
        OkGo.getInstance().setOkHttpClient(b.build());
        return server;
    }

    /** Points the app at a port where nothing listens, so each request fails as with no network. */
    public static void down() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("tangxin.server", "http://127.0.0.1:" + s.getLocalPort());
        }
    }

    /** Points the app at the stand-in again. */
    public static void up() {
        System.setProperty("tangxin.server", server.url());
    }

    /** Whether a screen's (an activity's or a fragment's) loading dialog is showing. */
    public static boolean loading(Object screen) throws Exception {
        for (Class<?> c = screen.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("progressDialog");
                f.setAccessible(true);
                return ((Dialog) f.get(screen)).isShowing();
            } catch (NoSuchFieldException e) {
                // 在父类里
            }
        }
        throw new AssertionError("no progressDialog in " + screen);
    }

    /** Puts a province without a city list first in the stand-in's areas. */
    public static void provinceWithoutCities() {
        server.store.areas.add(0, new JSONObject().fluentPut("id", 9).fluentPut("province_name", "香港").fluentPut("province_name_en", "Hong Kong"));
    }

    /** Pulls a list to refresh; the header re-posts itself at once, so idling would never end: step the clock. */
    public static void pullToRefresh(PtrFrameLayout ptr) throws InterruptedException {
        ptr.autoRefresh(true);
        Dispatcher d = OkGo.getInstance().getOkHttpClient().dispatcher();
        while (d.runningCallsCount() + d.queuedCallsCount() > 0) Thread.sleep(10);
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
    }

    /** Presses a view as long as a long press takes, then lets go, as a finger does. */
    public static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    /** Puts a small PNG into the device's Pictures folder, where ImagePicker looks. */
    public static File png(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Runs the ImagePicker grid the caller started, picks the files, hands back its result. */
    public static void pickImages(android.app.Activity caller, File... files) {
        Intent request = shadowOf(caller).getNextStartedActivity();
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, request).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
        GridView gv = (GridView) root.getChildAt(1);
        for (File f : files) {
            int pos = 0;
            while (!f.equals(gv.getAdapter().getItem(pos))) pos++;
            gv.performItemClick(null, pos, pos);
        }
        if (!grid.isFinishing()) ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        shadowOf(caller).receiveResult(request, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        for (int i = 0; i < files.length + 1; i++) {
            settle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        settle();
    }

    /** Runs the main looper until no request is in flight and no answer is waiting for it. */
    public static void settle() {
        Dispatcher d = OkGo.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = d.runningCallsCount() + d.queuedCallsCount() == 0 ? quiet + 1 : 0;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(android.app.Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        settle();
    }

    public static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a view that opens a picker (the PickerView stand-in's dialog), turns each column to its
     * value as a user's scroll does (so a second column follows the first), confirms.
     */
    public static void pick(android.app.Activity a, int id, int... values) throws Exception {
        click(a, id);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup columns = (ViewGroup) shadowOf(d).getView();
        Method scroll = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        scroll.setAccessible(true);
        for (int i = 0; i < values.length; i++) {
            scroll.invoke(columns.getChildAt(i), values[i], true);
        }
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Logs in through LoginActivity with a mobile and password; gives the activity. */
    public static LoginActivity login(String mobile, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_phone, mobile);
        type(a, R.id.et_pwd, password);
        click(a, R.id.bt_sure);
        return a;
    }

    /** Logs in and starts MainActivity, which connects the member to IM. */
    public static MainActivity main(String mobile) {
        login(mobile, "123456");
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return m;
    }

    /** The 消息 tab's unread badge of a MainActivity. */
    public static TextView badge(MainActivity m) {
        return ((FragmentTabHost) m.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(3).findViewById(R.id.unread_num);
    }

    /** As the member with this mobile, opens the chat screen with targetId and sends each text from it. */
    public static void chat(String mobile, String targetId, String... texts) {
        MainActivity m = main(mobile);
        RongIM.getInstance().startPrivateChat(m, targetId, targetId);
        ActivityController<ConversationActivity> c = Robolectric.buildActivity(ConversationActivity.class, shadowOf(m).getNextStartedActivity()).setup();
        ViewGroup bar = (ViewGroup) ((ViewGroup) c.get().getSupportFragmentManager().findFragmentById(R.id.rong_content).getView()).getChildAt(1);
        for (String text : texts) {
            ((EditText) bar.getChildAt(0)).setText(text);
            bar.getChildAt(1).performClick();
        }
        c.pause();  // 离开聊天页
    }
}
