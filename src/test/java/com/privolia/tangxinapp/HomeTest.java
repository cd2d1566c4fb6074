/*
 * Robolectric tests that drive the home side of the app against the fake server from Backend: the
 * main tabs, the chat badge and back-press exit, the update prompt and download, the member list
 * with paging, refresh and grid mode, the filter screen, photo likes and profiles, invitations,
 * and buying a video session. Each test logs in through main and then walks from screen to screen
 * with next. next checks which screen the last one started before building it. After each step the
 * tests call settle or idle so that the server's replies reach the UI before they assert, and
 * several assertions read the server store directly.
 */
package com.privolia.tangxinapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.appupdateutil.FileUtils;
import com.privolia.tangxinapp.activity.*;
import com.privolia.tangxinapp.fragment.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import backend.HomeServices;
import backend.Store;
import in.srain.cube.views.ptr.PtrFrameLayout;
import io.rong.imkit.RongIM;

import static com.privolia.tangxinapp.Backend.text;
import static com.privolia.tangxinapp.Backend.pick;
import static org.junit.Assert.*;
import static com.privolia.tangxinapp.Backend.click;
import static com.privolia.tangxinapp.Backend.settle;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Server-side data of the fake backend; tests seed it before logging in and read it afterwards
     * to check what the app sent.
     */
    private Store st;

    @Before
    public void setUp() throws Exception {
        // Called before every test; the store it returns is the one the tests seed and inspect.
        st = Backend.start().store;
    }

    /**
     * Logs in with the fixed test password, expects login to have started MainActivity, and builds
     * it; calling it again logs in afresh and yields a new MainActivity, which tests use to reload
     * the home screen after changing server data.
     */
    private static MainActivity main(String mobile) {
        return next(Backend.login(mobile, "123456"), MainActivity.class);
    }

    /** Starts the activity that from started last (a cls) and waits for its requests. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Robolectric's getNextStartedActivity removes the intent from the queue, so each started
        // screen can be taken only once.
        return next(shadowOf(from).getNextStartedActivity(), cls);
    }

    private static <T extends Activity> T next(Intent intent, Class<T> cls) {
        // Fails the test if the screen that was started is not the expected one, before anything
        // is built.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup runs create, start, resume and visible; settle then lets the requests made during
        // those callbacks finish.
        T t = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return t;
    }


    private static void idle(int ms) {
        // Advances the main looper's clock by ms so that delayed posts such as layout or scroll
        // callbacks run, then lets any requests they made complete.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        settle();
    }

    private static View row(MainActivity a, int i) {
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        // Scrolling first makes the row at i bound, and the short idle gives the RecyclerView its
        // layout pass; otherwise findViewHolderForAdapterPosition returns null for an off-screen
        // row.
        rv.scrollToPosition(i);
        idle(10);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String name(MainActivity a, int i) {
        return ((TextView) row(a, i).findViewById(R.id.tv_name)).getText().toString();
    }

    private static int rows(MainActivity a) {
        // getInnerItemCount counts only the data rows and leaves out the adapter's header and
        // footer views.
        return ((HeaderAndFooterRecyclerViewAdapter) ((RecyclerView) a.findViewById(R.id.recyclerview)).getAdapter()).getInnerItemCount();
    }

    private static void pullToRefresh(MainActivity a) throws InterruptedException {
        Backend.pullToRefresh(a.findViewById(R.id.rotate_header_list_view_frame));
    }

    private static SelectActivity select(MainActivity a) {
        click(a, R.id.iv_select);
        return next(a, SelectActivity.class);
    }


    @Test
    public void mainTabsImConnectUnreadBadgeAndDoubleBack() {
        // One message to user id 2 before logging in as that user, so the unread badge should read
        // 1.
        Backend.chat("13800000005", "2", "你好");
        MainActivity a = main("13800000002");
        FragmentTabHost host = a.findViewById(android.R.id.tabhost);
        Class[] tabs = {FragmentHome.class, FragmentAppointment.class, FragmentPublishShanLiao.class,
                FragmentMessage2.class, FragmentMine.class};
        // Each tab index must host a fragment of the matching class, looked up by the tab's tag
        // after the switch settles.
        for (int i = 0; i < tabs.length; i++) {
            host.setCurrentTab(i);
            settle();
            assertTrue(tabs[i].isInstance(a.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag())));
        }
        RongIM im = RongIM.getInstance();
        // The chat client was connected as the logged-in member, whose user id is 2.
        assertEquals("2", im.getCurrentUserInfo().userId);
        assertEquals("1", Backend.badge(a).getText().toString());
        // 99 more messages make 100 unread; the badge caps its text, so it shows 99+ rather than
        // 100.
        Backend.chat("13800000005", "2", java.util.Collections.nCopies(99, "在吗").toArray(new String[0]));
        // A fresh login rebuilds the main screen so the badge is read again from the new unread
        // count.
        a = main("13800000002");
        assertEquals("99+", Backend.badge(a).getText().toString());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // No clock time passes between the two presses, so the first only shows the hint toast and
        // the second finishes the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void updateCancelOrDownloadTheServersFileAndNoDialogForTheSameVersion() throws Exception {
        main("13800000002");
        MaterialDialog d = (MaterialDialog) getLatestDialog();
        // Cancel on the update prompt only closes it.
        d.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(d.isShowing());
        main("13800000002");
        d = (MaterialDialog) getLatestDialog();
        // This time the positive button starts the download, and its progress dialog becomes the
        // latest dialog.
        d.getActionButton(DialogAction.POSITIVE).performClick();
        TextView progress = getLatestDialog().findViewById(R.id.update_tv_progress);
        // Polls at most 300 times with 10 ms of looper time each, up to 3 seconds in all, and
        // stops once the text reaches 100%.
        for (int i = 0; i < 300 && !"100%".equals(progress.getText().toString()); i++) idle(10);
        assertEquals("100%", progress.getText().toString());
        // The saved APK must match, byte for byte, the file served at the version record's
        // android_url.
        assertArrayEquals(new URL(HomeServices.version.getString("android_url")).openStream().readAllBytes(),
                Files.readAllBytes(new File(FileUtils.getFilePath() + "moral/download/wesugar_app.apk").toPath()));
        // With the server's android_version lowered to 1.0, the next login must not bring up the
        // update prompt, so whatever dialog is latest is not a MaterialDialog.
        HomeServices.version.put("android_version", 1.0);
        main("13800000002");
        assertFalse(getLatestDialog() instanceof MaterialDialog);
    }

    @Test
    public void homeListPagesRefreshesAndSwitchesToGrid() throws Exception {
        // Ten extra members whose last_login_time is 0; together with the seeded members they fill
        // more than one page, and they come last in the list.
        for (int i = 0; i < 10; i++) st.newMember("1390000000" + i, "新人" + i, "123456").put("last_login_time", "0");
        MainActivity a = main("13800000002");
        assertEquals(10, rows(a));
        assertEquals("小美", name(a, 0));
        click(a, R.id.iv_mk);
        // Renames every member on the server so the refresh is visible: after it, rows must show
        // the names with the added mark.
        for (JSONObject m : st.members.values()) m.put("username", m.getString("username") + "!");
        pullToRefresh(a);
        assertEquals(10, rows(a));
        assertEquals("小美!", name(a, 0));
        // Each fling scrolls to the end, and the 3 s idle lets the next page load; the first load
        // brings the total to 16 and the second adds none, so the count stays 16.
        for (int i = 0; i < 2; i++) {
            ((RecyclerView) a.findViewById(R.id.recyclerview)).fling(0, 20000);
            idle(3000);
            assertEquals(16, rows(a));
        }
        // Row 15 is the last row, one of the ten members added with the oldest login time.
        assertEquals("新人9!", name(a, 15));
        // Switching the layout mode back keeps the same data, so row 15 is unchanged.
        click(a, R.id.iv_mk);
        assertEquals("新人9!", name(a, 15));
        // With the server down, a pull-to-refresh must still end the refreshing state instead of
        // leaving the spinner running.
        Backend.down();
        pullToRefresh(a);
        assertFalse(((PtrFrameLayout) a.findViewById(R.id.rotate_header_list_view_frame)).isRefreshing());
    }

    @Test
    public void filterPicksAreaAgeAndSortThenClearResets() throws Exception {
        st.members.get(5).put("support_number", 9);
        // Makes the first province in the picker one with no cities.
        Backend.provinceWithoutCities();
        MainActivity a = main("13800000002");
        SelectActivity s = select(a);
        pick(s, R.id.tv_city, 0, 0);  // 没有城市的省份：不选
        assertEquals("", text(s, R.id.tv_city));
        // Province index 2 with city index 1 reads Ningbo; index 0 in that province is then the
        // one chosen for the search.
        pick(s, R.id.tv_city, 2, 1);
        assertEquals("Ningbo", text(s, R.id.tv_city));
        pick(s, R.id.tv_city, 2, 0);
        click(s, R.id.bt_sure);
        // The area filter alone narrows the list to one member.
        assertEquals(1, rows(a));
        assertEquals("琳琳", name(a, 0));
        s = select(a);
        // A second filter screen with age option 1 and sort option 2 returns three members.
        pick(s, R.id.tv_age, 1);
        pick(s, R.id.tv_sort, 2);
        click(s, R.id.bt_sure);
        assertEquals(3, rows(a));
        assertEquals("婷婷", name(a, 0));
        s = select(a);
        pick(s, R.id.tv_auth, 1);
        // Clear empties the picked fields, so confirming runs a search that returns six rows, more
        // than any filtered result above.
        click(s, R.id.bt_clear);
        assertEquals("", text(s, R.id.tv_auth));
        click(s, R.id.bt_sure);
        assertEquals(6, rows(a));
    }

    @Test
    public void photosLikeOnceAndProfileOfOthersAndOneself() {
        // Logged in as member 1; row 1 on this list is member 3's card, and row 0 is the user's
        // own card.
        MainActivity a = main("13800000001");
        row(a, 1).performClick();
        ShowPersonInfoActivity p = next(a, ShowPersonInfoActivity.class);
        // The photo counter starts on the first of two photos.
        assertEquals("1/2", text(p, R.id.tv_count));
        click(p, R.id.ll_good);
        // A second tap on the same screen does not add another like.
        click(p, R.id.ll_good);
        assertEquals("1", text(p, R.id.tv_count_zan));
        // A new screen built from the same intent still cannot add a like, so the server keeps
        // member 3's support count at 1.
        click(next(p.getIntent(), ShowPersonInfoActivity.class), R.id.ll_good);
        assertEquals(1, st.members.get(3).getIntValue("support_number"));
        click(p, R.id.bt_person);
        assertEquals("琳琳", text(next(p, TaPeopleInfoActivity.class), R.id.tv_name));
        // Opening another member's profile records a visit with the viewer, member 1, as the
        // visitor.
        assertEquals(1, st.visits.get(0).getIntValue("visitor_id"));
        row(a, 0).performClick();
        p = next(a, ShowPersonInfoActivity.class);
        click(p, R.id.bt_person);
        // Row 0 is the user's own card, so the same button opens PeopleInfoActivity instead of
        // TaPeopleInfoActivity.
        assertEquals("小美", text(next(p, PeopleInfoActivity.class), R.id.tv_name));
    }

    @Test
    public void inviteCostsScoreAndRefreshesTheSavedMember() {
        MainActivity a = main("13800000002");
        row(a, 1).findViewById(R.id.bt_yue).performClick();
        // The three list taps below pick type 2, price 1 and gift 0 before the invitation is sent.
        InviteActivity inv = next(a, InviteActivity.class);
        ((ListView) inv.findViewById(R.id.lv_type)).performItemClick(null, 2, 0);
        ((ListView) inv.findViewById(R.id.lv_price)).performItemClick(null, 1, 0);
        ((ListView) inv.findViewById(R.id.lv_gift)).performItemClick(null, 0, 0);
        click(inv, R.id.bt_sure);
        assertEquals("已成功发出邀请，等待对方应答", ShadowToast.getTextOfLatestToast());
        // The party saved on the server targets member 3, the member in row 1.
        assertEquals(3, st.parties.get(0).getIntValue("invite_member_id"));
        assertEquals("2 1", st.parties.get(0).get("cost_person") + " " + st.parties.get(0).get("has_gift"));
        // The score in the locally saved user info must match the server's balance after the
        // invitation's cost.
        assertEquals(901, MainApp.theApp.mSharedPreferencesUtil.getUserInfo().getScore());
    }

    @Test
    public void videoCardShowsInfoAndBuysASession() {
        // One review of member 1, which is expected to show on that member's video card.
        st.evaluations.add(JSONObject.parseObject("{member_id:1,username:'阿杰',star:4,description:'很好'}"));
        MainActivity a = main("13800000002");
        // Switches to grid mode before using row 0's call button.
        click(a, R.id.iv_mk);
        row(a, 0).findViewById(R.id.tv_tel).performClick();
        VideoChatActivity v = next(a, VideoChatActivity.class);
        assertEquals("小美", text(v, R.id.tv_name));
        assertEquals(1, ((ListView) v.findViewById(R.id.lv_pinglun)).getAdapter().getCount());
        click(v, R.id.ll_video);
        Dialog d = getLatestDialog();
        // Picking the 60 entry sets the total to 500.
        d.findViewById(R.id.tv_60).performClick();
        assertEquals("500", ((TextView) d.findViewById(R.id.tv_total)).getText().toString());
        d.findViewById(R.id.bt_sure).performClick();
        // Lets the purchase request be answered before the test looks for the room screen.
        settle();
        VideoServiceActivity room = next(v, VideoServiceActivity.class);
        // The room opens on the order the server just created.
        assertEquals(st.orders.get(0).getString("order_no"), room.getIntent().getStringExtra("order_no"));
        assertEquals(500, MainApp.theApp.mSharedPreferencesUtil.getUserInfo().getScore());
    }

    @Test
    public void tooLowAScoreGetsTheVipDialogOrTheServersMessage() {
        // The user, member 2, gets a score of 98; the invite button then brings up a dialog whose
        // positive button leads to VIPActivity.
        st.members.get(2).put("score", 98);
        MainActivity a = main("13800000002");
        row(a, 0).findViewById(R.id.bt_yue).performClick();
        ((MaterialDialog) getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        next(a, VIPActivity.class);
        // The video card is opened straight from an intent for member 1, without going through the
        // list.
        VideoChatActivity v = next(new Intent(a, VideoChatActivity.class).putExtra("member_id", "1"), VideoChatActivity.class);
        click(v, R.id.ll_video);
        getLatestDialog().findViewById(R.id.bt_sure).performClick();
        settle();
        // The server refuses the purchase: its message is shown as a toast, no room is started and
        // no order is stored.
        assertEquals("糖币不足，请先充值", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(v).getNextStartedActivity());
        assertTrue(st.orders.isEmpty());
    }
}
