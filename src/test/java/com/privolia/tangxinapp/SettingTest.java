/*
 * Robolectric tests for the settings screen and the screens it opens, each run after setUp has
 * started Backend and logged member 1 in. Tests build an activity with Robolectric and call
 * Backend.settle() before reading views, then check both the screen and the lists in
 * Backend.server.store. Backend.down() comes before the steps expected to fail and Backend.up()
 * before those expected to succeed, so the order of those calls within a test matters. Helpers
 * collect every PtrFrameLayout in a view tree, read row text only after forcing a layout tall
 * enough for every row, and scroll a list to its end while idling the main looper so the next page
 * can arrive.
 */
package com.privolia.tangxinapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.ImagePicker;
import com.privolia.tangxinapp.activity.AboutActivity;
import com.privolia.tangxinapp.activity.BlackListActivity;
import com.privolia.tangxinapp.activity.FeedBackActivity;
import com.privolia.tangxinapp.activity.FeedBackDetailActivity;
import com.privolia.tangxinapp.activity.FriendListActivity;
import com.privolia.tangxinapp.activity.HelpListActivity;
import com.privolia.tangxinapp.activity.OrderActivity;
import com.privolia.tangxinapp.activity.PayListActivity;
import com.privolia.tangxinapp.activity.RechargeListActivity;
import com.privolia.tangxinapp.activity.SettingActivity;
import com.privolia.tangxinapp.activity.TangRecListActivity;
import com.privolia.tangxinapp.activity.WithdrawListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * start() must come before login(), since the login goes through the backend it starts; the
     * other tests assume member 1 is the logged-in member, as member(1) is used as "me".
     */
    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.login("13800000001", "123456");
    }

    @Test
    public void settingOpensEachScreen() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // ids and screens are parallel arrays, so they must keep the same length and order: for
        // example the third click, on tv_help, must start HelpListActivity.
        int[] ids = {R.id.tv_about, R.id.tv_feebback, R.id.tv_help, R.id.tv_pay_detail, R.id.tv_withdraw, R.id.tv_recharge, R.id.tv_huobi};
        Class<?>[] screens = {AboutActivity.class, FeedBackActivity.class, HelpListActivity.class, PayListActivity.class,
                WithdrawListActivity.class, RechargeListActivity.class, TangRecListActivity.class};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the oldest queued intent from the shadow, so each
            // pass checks only the intent produced by its own click.
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The expected text is built from the installed package's versionName, so the assertion
        // follows the build instead of a fixed number.
        String version = a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
        assertEquals("版本号：" + version, ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the app label, ignoring case,
        // anywhere under the decor view.
        a.getWindow().getDecorView().findViewsWithText(found, a.getApplicationInfo().loadLabel(a.getPackageManager()), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
    }

    @Test
    public void feedbackWithThreeImagesIsKeptAndShown() throws Exception {
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        Backend.down();
        // With the backend down, the single picked image fails to upload.
        pickImages(a, 1);
        assertFalse(Backend.loading(a));  // 上传失败：收起进度框，没传上的图片移出
        // A count of 1 means only the add cell is left: the failed picture was taken out of the
        // grid (0 pictures + 1 add cell).
        assertEquals(1, ((GridView) a.findViewById(R.id.gv_pic)).getAdapter().getCount());
        Backend.up();
        // pickImages taps the grid's last cell again, which after the failed upload is still the
        // add cell.
        pickImages(a, 3);
        Backend.type(a, R.id.et_title, "无法支付");
        Backend.type(a, R.id.et_content, "支付宝付款后糖币没有到账");
        Backend.click(a, R.id.bt_sure);
        assertEquals("提交成功，等待回复", ShadowToast.getTextOfLatestToast());
        List<JSONObject> all = Backend.server.store.feedbacks;
        JSONObject kept = all.get(all.size() - 1);
        assertEquals("无法支付", kept.getString("title"));
        // The feedback's images field is one comma-joined string, so three uploads give three
        // parts, and each URL must contain "compress_".
        assertEquals(3, kept.getString("images").split(",").length);
        for (String url : kept.getString("images").split(",")) assertTrue(url.contains("compress_"));

        // The detail screen is opened with the stored feedback's id, so it reads the record back
        // from the server instead of reusing what the form held.
        Intent detail = new Intent(a, FeedBackDetailActivity.class).putExtra("id", kept.getIntValue("id"));
        FeedBackDetailActivity d = Robolectric.buildActivity(FeedBackDetailActivity.class, detail).setup().get();
        Backend.settle();
        assertEquals("无法支付", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("支付宝付款后糖币没有到账", ((TextView) d.findViewById(R.id.tv_fb_title)).getText().toString());
        assertEquals(3, ((GridView) d.findViewById(R.id.gv_pic)).getAdapter().getCount());
    }

    @Test
    public void aFailedPullToRefreshEndsThePullInEveryList() throws Exception {
        // MainActivity appears twice so that two of its tabs are covered: index 5 selects tab 1
        // and index 6 selects tab 3.
        List<Class<? extends Activity>> lists = Arrays.asList(PayListActivity.class, BlackListActivity.class, FriendListActivity.class,
                RechargeListActivity.class, OrderActivity.class, MainActivity.class, MainActivity.class);
        for (int i = 0; i < lists.size(); i++) {
            // Each screen first loads with the backend up, then the backend goes down so only the
            // pull-to-refresh request fails.
            Backend.up();
            Activity a = Robolectric.buildActivity(lists.get(i)).setup().get();
            if (a instanceof MainActivity) ((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(i == 5 ? 1 : 3);  // 约会、消息
            Backend.settle();
            Backend.down();
            List<PtrFrameLayout> pulls = new ArrayList<>();
            frames(a.getWindow().getDecorView(), pulls);
            // This guards against passing with nothing checked when a screen has no
            // PtrFrameLayout.
            assertFalse(pulls.isEmpty());
            for (PtrFrameLayout ptr : pulls) {
                Backend.pullToRefresh(ptr);
                // The message names the activity, so a failure shows which screen left its pull
                // running.
                assertFalse(lists.get(i).getSimpleName(), ptr.isRefreshing());
            }
        }
    }

    /**
     * Depth-first walk of the view tree that adds every PtrFrameLayout it meets and keeps
     * searching inside it, so nested ones are found too.
     */
    private static void frames(View v, List<PtrFrameLayout> into) {
        if (v instanceof PtrFrameLayout) into.add((PtrFrameLayout) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) frames(((ViewGroup) v).getChildAt(i), into);
        }
    }

    /** Taps the add cell, picks the first n pictures in the ImagePicker grid, waits for their uploads. */
    private static void pickImages(FeedBackActivity a, int n) throws Exception {
        GridView gv = a.findViewById(R.id.gv_pic);
        // The last position is the add cell; for example with one picture shown the count is 2 and
        // position 1 is tapped.
        gv.performItemClick(null, gv.getAdapter().getCount() - 1, 0);
        File[] files = new File[n];
        for (int i = 0; i < n; i++) files[i] = Backend.png("fb" + i + ".png");
        // The storage read permission is granted to the application before Backend.pickImages runs
        // the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Backend.pickImages(a, files);
    }

    @Test
    public void feedbackNeedsTitleAndContent() {
        // The count is taken before the screen opens, so the last assertion proves that neither
        // rejected submission stored a feedback.
        int before = Backend.server.store.feedbacks.size();
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Validation is checked in order: with both fields empty the title message comes first,
        // and only once a title is typed does the content message appear.
        Backend.click(a, R.id.bt_sure);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        Backend.type(a, R.id.et_title, "标题");
        Backend.click(a, R.id.bt_sure);
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Backend.server.store.feedbacks.size());
    }

    @Test
    public void helpListShowsItems() {
        HelpListActivity a = Robolectric.buildActivity(HelpListActivity.class).setup().get();
        Backend.settle();
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        // rows() counts data items only, so header and footer views do not change the count of 4.
        assertEquals(4, rows(rv));
        assertEquals("如何充值糖币？", text(rv, 0, R.id.tv_title));
    }

    @Test
    public void payListShowsMySpendingPaged() throws Exception {
        JSONObject me = Backend.server.store.member(1);
        // Member 1 gets 12 spends and member 2 gets one. The first page shows 10 rows, newest
        // first (item 12 on top). After loading more there are 12 rows, not 13, so the other
        // member's spend never appears.
        for (int i = 1; i <= 12; i++) Backend.server.store.spend(me, 10, "视频服务" + i);
        Backend.server.store.spend(Backend.server.store.member(2), 10, "别人的消费");
        PayListActivity a = Robolectric.buildActivity(PayListActivity.class).setup().get();
        Backend.settle();
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        assertEquals(10, rows(rv));
        assertEquals("视频服务12", text(rv, 0, R.id.tv_title));
        loadMore(rv);
        assertEquals(12, rows(rv));
    }

    @Test
    public void tangRecListShowsMyScoreRecordsPaged() throws Exception {
        JSONObject me = Backend.server.store.member(1);
        Backend.server.store.credit(me, 100, "充值");
        // Member 1 has 11 records: one credit of 100 followed by ten spends of 5. Page one holds
        // the 10 newest spends, and the credit only shows as row 10 after the second page loads.
        for (int i = 1; i <= 10; i++) Backend.server.store.spend(me, 5, "约会");
        TangRecListActivity a = Robolectric.buildActivity(TangRecListActivity.class).setup().get();
        Backend.settle();
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        assertEquals(10, rows(rv));
        assertEquals("-5糖币", text(rv, 0, R.id.tv_score));
        // A score record's row leaves the price field empty.
        assertEquals("", text(rv, 0, R.id.tv_price));
        loadMore(rv);
        assertEquals(11, rows(rv));
        assertEquals("100糖币", text(rv, 10, R.id.tv_score));
    }

    private static int rows(RecyclerView rv) {
        // The list's adapter is a HeaderAndFooterRecyclerViewAdapter; getInnerItemCount counts
        // data items without header or footer.
        return ((com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter) rv.getAdapter()).getInnerItemCount();
    }

    /** A row's text, read from the list laid out tall enough to hold every row. */
    private static String text(RecyclerView rv, int row, int id) {
        // An exact 720x20000 measure and layout makes the RecyclerView create views for every row,
        // so getChildAt can reach a row far down the list.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 20000);
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its end as a user would, which asks for the next page. */
    private static void loadMore(RecyclerView rv) {
        // The 100000 px scroll reaches the end of any list used here. Five rounds of idling one
        // second and settling give the smooth scroll time to finish and the next-page request time
        // to return.
        rv.smoothScrollBy(0, 100000);
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Backend.settle();
        }
    }
}
