/*
 * Robolectric tests for video-session orders: the order list's two tabs with confirm and cancel,
 * the session room from a new order to its rating, and push messages that save the device id and
 * open screens. The order helper inserts orders straight into the fake server's store, newest
 * first, and status reads them back, so each test checks both what the screens show and what the
 * server kept. Screens are built with Robolectric and settled through Backend so that requests
 * finish before the assertions. Push broadcasts are sent through the application with the push
 * library's actions and extras.
 */
package com.privolia.tangxinapp;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privolia.tangxinapp.activity.LoginActivity;
import com.privolia.tangxinapp.activity.OrderActivity;
import com.privolia.tangxinapp.activity.VideoCommandActivity;
import com.privolia.tangxinapp.activity.VideoChatActivity;
import com.privolia.tangxinapp.activity.VideoServiceActivity;
import com.privolia.tangxinapp.model.PingLunBean;
import com.welberix.stateprogress.StateProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** An order as VideoService.BuyService makes it (the buyer has paid the price). */
    private static String order(int buyer, int server) {
        // true makes fastjson keep the keys in insertion order.
        JSONObject o = new JSONObject(true);
        // nanoTime keeps order numbers distinct when one test makes several orders.
        String no = "VS" + System.nanoTime();
        o.put("order_no", no);
        // Member ids are stored as strings.
        o.put("member_id", "" + buyer);
        o.put("service_member_id", "" + server);
        o.put("service_minutes", 30);
        o.put("price", 200);
        o.put("status", 0);
        // Created 600 seconds ago, in Unix seconds, which the room shows as ten minutes ago.
        o.put("create_time", String.valueOf(System.currentTimeMillis() / 1000 - 600));
        // Added at index 0, so the newest order comes first and orders.get(0) is the one just
        // made.
        Backend.server.store.orders.add(0, o);
        return no;
    }

    private static int status(String no) {
        for (JSONObject o : Backend.server.store.orders) {
            if (o.getString("order_no").equals(no)) return o.getIntValue("status");
        }
        // 99 means the server holds no order with that number.
        return 99;
    }

    /** A laid-out row of one of OrderActivity's tabs. */
    private static View row(OrderActivity a, int tab, int i) {
        // FragmentPagerAdapter tags each page's fragment as android:switcher:<pager
        // id>:<position>, so each tab's fragment is found by tag.
        RecyclerView rv = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab)
                .getView().findViewById(R.id.recyclerview);
        // Measures and lays out by hand at 480 by 800 so the RecyclerView has view holders;
        // without a layout pass findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void click(View v) {
        v.performClick();
        // Lets any request that the click started finish before the test reads the result.
        Backend.settle();
    }

    @Test
    public void ordersTabsConfirmCancelAndOpenTheRoom() {
        // Member 1 is the buyer in the first order and the server in the other two.
        Backend.login("13800000001", "123456");
        order(1, 3);
        // Member 4's order is newer, so on tab 1 it is row 0 and member 2's order is row 1.
        String first = order(2, 1), second = order(4, 1);
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
        Backend.settle();
        // Drops the intents started while the screen was being built, so later checks see only
        // those from taps.
        shadowOf(a).clearNextStartedActivities();
        assertEquals("琳琳", text(row(a, 0, 0), R.id.tv_name));
        // Tab 0 lists member 1's purchases, and the buyer's row shows no action buttons.
        assertEquals(View.GONE, row(a, 0, 0).findViewById(R.id.ll_btn).getVisibility());
        assertEquals("大伟", text(row(a, 1, 0), R.id.tv_name));
        // Confirming member 2's order moves it to status 1 on the server, and the row's status
        // text changes.
        click(row(a, 1, 1).findViewById(R.id.bt_sure));
        assertEquals(1, status(first));
        assertEquals("已确认", text(row(a, 1, 1), R.id.tv_status));
        click(row(a, 1, 0).findViewById(R.id.bt_cancel));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已取消", text(row(a, 1, 0), R.id.tv_status));
        // Cancelling refunds the 200 price to the buyer, member 4, whose balance becomes 1200.
        assertEquals(1200, Backend.server.store.members.get(4).getIntValue("score"));
        // Tapping a cancelled order only shows a toast and starts nothing.
        click(row(a, 1, 0));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        click(row(a, 1, 1));
        // Tapping a confirmed order opens the room with the buyer as target and with the order
        // number.
        Intent room = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoServiceActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("2", room.getStringExtra("mTargetId"));
        assertEquals(first, room.getStringExtra("order_no"));
    }

    @Test
    public void aStaleCancelOfAConfirmedOrderIsRefusedAndNotRefunded() {
        Backend.login("13800000001", "123456");
        String no = order(2, 1);
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
        Backend.settle();
        Backend.server.store.orders.get(0).put("status", 1);  // 已在别处接单，列表尚未刷新
        // The row still shows the order as pending, but the server refuses the cancel: the status
        // stays 1 and the buyer's 1000 is not refunded.
        click(row(a, 1, 0).findViewById(R.id.bt_cancel));
        assertEquals(1, status(no));
        assertEquals(1000, Backend.server.store.members.get(2).getIntValue("score"));
    }

    @Test
    public void sessionRoomRunsTheOrderToItsRating() {
        // Logs in as member 2, the buyer of the order below.
        Backend.main("13800000002");
        String no = order(2, 1);
        // The room is opened on member 1 as the other party and on the new order.
        VideoServiceActivity a = Robolectric.buildActivity(VideoServiceActivity.class, new Intent()
                .putExtra("mTargetId", "1").putExtra("order_no", no)).setup().get();
        Backend.settle();
        View v = a.getWindow().getDecorView();
        // Shows the title, the time since create_time, the 30-minute package and the first
        // button's label while the order is pending.
        assertEquals("小美直播间 10分钟前 30分钟 催单", text(v, R.id.tv_title) + " " + text(v, R.id.tv_time) + " "
                + text(v, R.id.tv_taocan) + " " + text(v, R.id.bt_one));
        click(a.findViewById(R.id.ll_quick));
        ListView phrases = ShadowDialog.getLatestDialog().findViewById(R.id.lv_kuaijie);
        // The first quick phrase is sent as a chat message and appears in the conversation with
        // the sender's name.
        phrases.performItemClick(null, 0, 0);
        assertTrue(texts(a.findViewById(R.id.rong_content)).contains("阿杰：你好，我已下单，请尽快接单哦"));
        // While the order is pending, the first button sends a reminder.
        click(a.findViewById(R.id.bt_one));
        assertEquals("催单成功，请稍等", ShadowToast.getTextOfLatestToast());
        // Video is refused until the session has been started.
        click(a.findViewById(R.id.ll_video));
        assertEquals("请先点击立即开始按钮后进行视频聊天", ShadowToast.getTextOfLatestToast());
        Backend.server.store.orders.get(0).put("status", 1);  // 服务者已接单，推送通知房间刷新
        // A received notification of category 2 makes the open room reload the order, so the first
        // button now offers to start.
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"notice_category\":2}");
        assertEquals("立即开始", text(v, R.id.bt_one));
        // Starting moves the order to status 2; ending it with the second button moves it to 3.
        click(a.findViewById(R.id.bt_one));
        assertEquals(2, status(no));
        click(a.findViewById(R.id.ll_video));
        assertEquals("暂无视频通话服务，无法发起视频通话", ShadowToast.getTextOfLatestToast());
        click(a.findViewById(R.id.bt_two));
        assertEquals(3, status(no));
        // One second of looper time lets the progress view reach full.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1f, ((StateProgressView) a.findViewById(R.id.spv)).getPercent(), 0.01f);
        // Ending the session started the rating screen, which is built from that intent.
        VideoCommandActivity c = Robolectric.buildActivity(VideoCommandActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        Backend.type(c, R.id.et_content, "很好");
        ((RatingBar) c.findViewById(R.id.rb)).setRating(4);
        Backend.click(c, R.id.bt_sure);
        assertTrue(c.isFinishing());
        // Submitting the rating finishes the screen and sets status -2 on the server.
        assertEquals(-2, status(no));
        VideoChatActivity card = Robolectric.buildActivity(VideoChatActivity.class, new Intent().putExtra("member_id", "1")).setup().get();
        Backend.settle();
        // The new review is the first item on member 1's video card.
        PingLunBean p = (PingLunBean) ((ListView) card.findViewById(R.id.lv_pinglun)).getAdapter().getItem(0);
        assertEquals("阿杰 4.0 很好", p.getUsername() + " " + p.getStar() + " " + p.getDescription());
    }

    private static String texts(View v) {
        // TextView is checked first, so buttons and other TextView subclasses add their text; each
        // text ends with a newline, and views that are neither add nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static void push(String action, String extra) {
        // Sent through the application with a fixed registration id and the JSON extra; a null
        // extra is passed on as it is.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action)
                .putExtra("cn.jpush.android.REGISTRATION_ID", "reg-42").putExtra("cn.jpush.android.EXTRA", extra));
        Backend.settle();
    }

    /** Opens a notification and starts the screen it asks for. */
    @SuppressWarnings("unchecked")
    private static Activity opened(String extra) throws Exception {
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", extra);
        // The notification's target is started from the application context, so its intent is read
        // there.
        Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Builds whichever activity class the intent names, using that intent.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(it.getComponent().getClassName()), it).setup().get();
    }

    @Test
    public void pushSavesTheIdAndOpensTheScreens() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The registration broadcast comes before login; logging in afterwards must send its id to
        // the server.
        push("cn.jpush.android.intent.REGISTRATION", null);
        Backend.type(login, R.id.et_phone, "13800000001");
        Backend.type(login, R.id.et_pwd, "123456");
        Backend.click(login, R.id.bt_sure);
        assertEquals("reg-42", Backend.server.store.members.get(1).getString("jpush_id"));
        // Category -1 opens a screen on pager page 0, and category 1 opens one on page 1.
        assertEquals(0, ((ViewPager) opened("{\"notice_category\":-1}").findViewById(R.id.pager)).getCurrentItem());
        assertEquals(1, ((ViewPager) opened("{\"notice_category\":1}").findViewById(R.id.pager)).getCurrentItem());
        String no = order(3, 1);
        // Category 2 opens the room, with member_id passed on as mTargetId and order_no passed on
        // as it is.
        Activity room = opened("{\"notice_category\":2,\"member_id\":\"3\",\"order_no\":\"" + no + "\"}");
        assertEquals("3", room.getIntent().getStringExtra("mTargetId"));
        assertEquals(no, room.getIntent().getStringExtra("order_no"));
        // Category 3 opens a screen with tab 1 selected.
        assertEquals(1, ((TabHost) opened("{\"notice_category\":3}").findViewById(android.R.id.tabhost)).getCurrentTab());
    }
}
