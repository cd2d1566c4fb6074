package com.privolia.tangxinapp;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.privolia.tangxinapp.activity.ConversationActivity;
import com.privolia.tangxinapp.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Server;
import io.rong.imkit.RongIM;
import okhttp3.Dispatcher;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the backend stand-in started in-process (reset to its seed for each test)
 * with the app pointed at it, a wait for the app's requests, and a login through LoginActivity.
 */
public final class Backend {

    public static Server server;

    /** Starts the backend stand-in once, or resets it to its seed, and points the app at it. */
    public static Server start() throws Exception {
        if (server == null) {
            server = new Server(0);
            server.start();
        } else {
            server.reset();
        }
        System.setProperty("tangxin.server", server.url());
        return server;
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

    /** Clicks a view that opens a picker (the PickerView stand-in's dialog), sets its columns, confirms. */
    public static void pick(android.app.Activity a, int id, int... values) {
        click(a, id);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup columns = (ViewGroup) shadowOf(d).getView();
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) columns.getChildAt(i)).setValue(values[i]);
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
