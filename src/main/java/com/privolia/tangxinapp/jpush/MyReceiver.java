/*
 * Handles broadcasts from the JPush SDK. onReceive switches on the intent action. It stores the
 * registration ID through the app's SharedPreferencesUtil and reads the notification's EXTRA JSON
 * to choose a reaction by its notice_category field. A received notification of category 2 posts
 * an EventBus message, while an opened notification starts an activity chosen by category.
 * printBundle renders every extra for the debug log before any branch runs, and exceptions inside
 * the branches are caught and printed so a bad payload does not escape onReceive.
 */
package com.privolia.tangxinapp.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.privolia.tangxinapp.MainActivity;
import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.activity.OrderActivity;
import com.privolia.tangxinapp.activity.VideoServiceActivity;
import com.privolia.tangxinapp.common.AppConfig;
import com.privolia.tangxinapp.model.EventMessage;
import com.cysara.andbrickslib.utils.log.XLog;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    /**
     * Log tag shared by every XLog call in this receiver and in printBundle.
     */
    private static final String TAG = "jiguang";

    private void processCustomMessage(Context context, Bundle bundle) {

    }


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs on every broadcast before the action is checked, so all extras
            // reach the log whatever the action is.
            XLog.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                // The ID is persisted under the jpushId key by saveJpush, where getJpushId later
                // reads it; each new registration broadcast overwrites the previous value.
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                XLog.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
                MainApp.theApp.mSharedPreferencesUtil.saveJpush(regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                XLog.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                XLog.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // getInt yields 0 when the notification ID extra is absent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                XLog.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                XLog.d(TAG, "接收到的消息==: " + bundle.getString("cn.jpush.android.EXTRA"));

                String extra = bundle.getString("cn.jpush.android.EXTRA");
                //解析Extra ，  Extra内容是服务器推过来的数据
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    // optInt gives 0 when notice_category is missing or cannot be read as a
                    // number, so such payloads post nothing here.
                    int notice_category = jsonObject.optInt("notice_category");

                    if (notice_category == 2) {   //收到视频通话推送
                        // Nothing is launched for this category on arrival; only an EventMessage
                        // of type REFRESH_LIUCHENG is posted to the default EventBus for whatever
                        // subscribers are registered.
                        EventMessage<String> eventMessage = new EventMessage<>();
                        eventMessage.setType(AppConfig.REFRESH_LIUCHENG);

                        EventBus.getDefault().post(eventMessage);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                XLog.d(TAG, "[MyReceiver] 用户点击打开了通知");

                String extra = bundle.getString("cn.jpush.android.EXTRA");
                //解析Extra ，  Extra内容是服务器推过来的数据
                try {
                    JSONObject jsonObject = new JSONObject(extra);

                    int notice_category = jsonObject.optInt("notice_category");

                    // Categories -1 and 1 both open OrderActivity, and only category 1 adds index
                    // 1. FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                    // Activity, and CLEAR_TOP closes activities above an existing instance instead
                    // of stacking a new one.
                    if (notice_category == -1) {
                        Intent it = new Intent(context, OrderActivity.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(it);

                    } else if (notice_category == 1) {    //订单
                        Intent it = new Intent(context, OrderActivity.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        it.putExtra("index", 1);
                        context.startActivity(it);


                    } else if (notice_category == 2) {   //接收到此消息则启动来电界面
                        Intent it = new Intent(context, VideoServiceActivity.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // optString returns an empty string for a missing key. For example,
                        // {"notice_category":2,"order_no":"A1"} starts VideoServiceActivity with
                        // order_no A1 and an empty mTargetId.
                        String order_no = jsonObject.optString("order_no");
                        String member_id = jsonObject.optString("member_id");
                        it.putExtra("mTargetId", member_id);
                        it.putExtra("order_no", order_no);

                        context.startActivity(it);

                    } else if (notice_category == 3) {
                        // Categories 3 and 4 build the same MainActivity intent with index 1; the
                        // two branches differ only in the order of the setFlags and putExtra
                        // calls.
                        Intent it = new Intent(context, MainActivity.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        it.putExtra("index", 1);
                        context.startActivity(it);

                    } else if (notice_category == 4) {
                        Intent it = new Intent(context, MainActivity.class);
                        it.putExtra("index", 1);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(it);
                    } else {
                        // Any other category, including the 0 that optInt returns for a missing
                        // field, opens MainActivity without an index extra.
                        Intent it = new Intent(context, MainActivity.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(it);
                    }
                } catch (Exception e) {
                    // This catch takes any Exception, not only JSONException, so a failing
                    // startActivity is also just printed.
                    e.printStackTrace();
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                XLog.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                XLog.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                // Actions not matched above are only logged.
                XLog.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one newline-prefixed "key:..., value:..." line per extra. The notification ID and
        // connection extras use their typed getters because Bundle.getString returns null for a
        // value of another type.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or absent EXTRA produces an info log instead of a line, and the loop
                // moves on to the next key.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    XLog.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    // Each top-level JSON key becomes its own line. For example, EXTRA
                    // {"notice_category":1} adds "key:cn.jpush.android.EXTRA, value:
                    // [notice_category - 1]". Unparsable JSON adds nothing for this key and logs
                    // an error.
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    XLog.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }


}
