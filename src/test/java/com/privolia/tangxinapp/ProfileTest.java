/*
 * Robolectric tests for the signed-in member's own screens, run against the fake server from
 * Backend. setUp logs in as member 1, keeps that member's server record in me, and grants storage
 * read permission. Each test opens screens through open, acts through Backend helpers that settle
 * pending requests, and then checks both the views and me, which shows what the server saved.
 * Image picks go through Backend.pickImages, and video picks go through pickVideo, which hands
 * files straight to the album library's result callback.
 */
package com.privolia.tangxinapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.privolia.tangxinapp.activity.*;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.ui.AlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.*;

import static com.privolia.tangxinapp.Backend.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab, my info, my home page, my album, my video service (member 1, 小美). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Member 1's record in the server store; the server updates this same object, so assertions on
     * it see saved changes and edits to it change what screens load.
     */
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Login must have started the next screen; it is not built here, so each test opens what
        // it needs.
        assertNotNull(shadowOf(Backend.login("13800000001", "123456")).getNextStartedActivity()); // MainActivity
        me = Backend.server.store.members.get(1);
        // The storage read permission is granted for the whole test, so the media pickers find it
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void mineTabShowsHeaderSavesMoodAndAvatarAndOpensEveryScreen() throws Exception {
        // Level 2 with an expiry in Unix seconds makes the header show the VIP mark and the expiry
        // date.
        me.put("level", "2");
        me.put("level_last_time", "1893456000");
        // Tab 4 below is the Mine tab.
        MainActivity main = open(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        Backend.settle();
        assertEquals("小美", text(main, R.id.tv_name));
        assertEquals("1000", text(main, R.id.tv_tang_count));
        // The expected date comes from the same seconds times 1000, formatted in the time zone the
        // test runs in.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1893456000000L)) + "到期", text(main, R.id.tv_time));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_vip).getVisibility());
        // Tag 3 saves mood 3 and shows its label as the description.
        chooseMood(main, R.id.ll_edit, 3);
        assertEquals(3, me.getIntValue("mood"));
        assertEquals("逛街", text(main, R.id.tv_desc));
        Backend.click(main, R.id.iv_photo);
        // The PNG ends up as a JPEG avatar after compression.
        Backend.pickImages(main, Backend.png("me.png"));
        assertTrue(me.getString("avatar").endsWith(".jpg")); // 压缩后的 JPEG
        // Links and expected screens are parallel arrays: entry i of one must start entry i of the
        // other.
        int[] links = {R.id.ll_recharge, R.id.ll_tixian, R.id.ll_vip, R.id.ll_bank, R.id.ll_friend, R.id.ll_set,
                R.id.ll_info, R.id.ll_black, R.id.ll_photo, R.id.ll_vm, R.id.ll_order, R.id.ll_homepage};
        Class<?>[] screens = {RechargeActivity.class, WithdrawActivity.class, VIPActivity.class, BankListActivity.class,
                FriendListActivity.class, SettingActivity.class, MyInfoActivity.class, BlackListActivity.class,
                PhotoListActivity.class, VideoManageActivity.class, OrderActivity.class, PeopleInfoActivity.class};
        for (int i = 0; i < links.length; i++) {
            Backend.click(main, links[i]);
            // Each check takes the started intent off the queue, so the next link's intent is the
            // next one read.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void myInfoPickersSaveAndTheServerKeepsThem() throws Exception {
        Backend.provinceWithoutCities();
        MyInfoActivity a = open(MyInfoActivity.class);
        assertEquals("20", text(a, R.id.tv_age));
        // Picker index 29 saves age 30.
        Backend.pick(a, R.id.tv_age, 29);
        assertEquals(30, me.getIntValue("age"));
        assertEquals(1, me.getIntValue("province_id"));
        Backend.pick(a, R.id.tv_address, 0, 0);  // 没有城市的省份：不改
        assertEquals(1, me.getIntValue("province_id"));
        // Province 2 with city index 1, then height index 30 and interest index 1; the server
        // saves the ids, the city name, height 170 and orientation 1.
        Backend.pick(a, R.id.tv_address, 2, 1);
        Backend.pick(a, R.id.tv_height, 30);
        Backend.pick(a, R.id.tv_aihao, 1);
        assertEquals(Arrays.asList(2, 4, "宁波", 170, 1), Arrays.asList(me.getIntValue("province_id"),
                me.getIntValue("city_id"), me.getString("city_name"), me.getIntValue("height"), me.getIntValue("orientation")));
        // Reopening shows what the server kept, not values held by the old screen.
        a = open(MyInfoActivity.class);
        assertEquals("30 宁波 170cm", text(a, R.id.tv_age) + " " + text(a, R.id.tv_address) + " " + text(a, R.id.tv_height));
    }

    @Test
    public void ownHomePageShowsInfoSavesMoodAndUploadsVideo() throws Exception {
        PeopleInfoActivity a = open(PeopleInfoActivity.class);
        assertEquals("小美", text(a, R.id.tv_name));
        // Without a level, the expiry field shows the ordinary-member text.
        assertEquals("普通会员", text(a, R.id.tv_time));
        // Member 1 starts with two photos, as the album test also shows.
        assertEquals(2, ((GridView) a.findViewById(R.id.gv_pic)).getAdapter().getCount());
        chooseMood(a, R.id.iv_edit, 1);
        assertEquals(1, me.getIntValue("mood"));
        assertEquals("看电影", text(a, R.id.tv_desc));
        // Before any upload the video icon is the not-uploaded image.
        assertEquals(R.mipmap.video_weishangchuan, imageRes(a, R.id.iv_video));
        Backend.click(a, R.id.iv_video);
        pickVideo(a);
        // The uploaded video is served back from its URL with the five bytes pickVideo wrote, so
        // read returns 5 into the 16-byte buffer.
        try (InputStream in = new URL(me.getString("video")).openStream()) {
            assertEquals(5, in.read(new byte[16]));
        }
        me.put("level_last_time", "1798804800");  // 2027-01-01 12:00 UTC
        // Reopening shows the uploaded video's state and the new expiry date.
        a = open(PeopleInfoActivity.class);
        assertEquals(R.mipmap.video_tonguo, imageRes(a, R.id.iv_video));
        assertEquals("2027-01-01到期", text(a, R.id.tv_time));
    }

    @Test
    public void albumAddsThreeDeletesOneAndShowsFromTheTappedOne() throws Exception {
        PhotoListActivity a = open(PhotoListActivity.class);
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        assertEquals(2, photos(rv));
        File[] images = {Backend.png("p1.png"), Backend.png("p2.png"), Backend.png("p3.png")};
        // The right-hand title action opens the picker for new photos.
        Backend.click(a, R.id.tv_right);
        Backend.pickImages(a, images);
        // Three uploads give five rows and five photos in the server store.
        assertEquals(5, photos(rv));
        assertEquals(5, Backend.server.store.photos.get(1).size());
        // Long-pressing position 4, the last photo, brings up the delete dialog.
        Backend.longPress(holder(rv, 4));
        assertNull(shadowOf(a).getNextStartedActivity());  // 长按不再当作点击
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_del).performClick();
        // Lets the delete request finish before counting.
        Backend.settle();
        assertEquals(4, photos(rv));
        assertEquals(4, Backend.server.store.photos.get(1).size());
        // With the server down, the next upload fails.
        Backend.down();
        Backend.click(a, R.id.tv_right);
        Backend.pickImages(a, Backend.png("p4.png"));
        assertFalse(Backend.loading(a));  // 上传失败也收起进度框
        // The failed upload leaves the list at four.
        assertEquals(4, photos(rv));
        Backend.up();
        // Tapping position 1 opens the viewer at that photo: page 1 counting from 0, shown as 2/4.
        holder(rv, 1).performClick();
        ShowImgActivity show = Robolectric.buildActivity(ShowImgActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals(1, ((ViewPager) show.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("2/4", text(show, R.id.tv_count));
    }

    @Test
    public void screensIgnoreTapsUntilTheirDataArrives() throws Exception {
        // The server is down for the whole test, so no screen gets its data; every tap below must
        // do nothing and must not throw.
        Backend.down();
        Backend.click(open(MyInfoActivity.class), R.id.tv_address);
        // Tab 2's address button below is tapped with no data loaded.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        Backend.settle();
        Backend.click(main, R.id.ll_address);
        VideoChatActivity v = Robolectric.buildActivity(VideoChatActivity.class, new Intent().putExtra("member_id", "2")).setup().get();
        Backend.settle();
        Backend.click(v, R.id.ll_video);
        Backend.click(v, R.id.fl_video);
        // Neither video button starts a screen without the card's data.
        assertNull(shadowOf(v).getNextStartedActivity());
        PeopleInfoActivity p = open(PeopleInfoActivity.class);
        Backend.click(p, R.id.iv_edit);
        // Two taps on the edit icon without data leave the mood tags hidden.
        Backend.click(p, R.id.iv_edit);
        assertEquals(View.GONE, p.findViewById(R.id.id_flowlayout).getVisibility());
    }

    @Test
    public void videoServiceSavesDescriptionAloneAndThenANewVideoAndSwitch() throws Exception {
        // The video URL before any change, used to check that saving only the description keeps
        // it.
        String video = me.getString("video_url");
        VideoManageActivity a = open(VideoManageActivity.class);
        assertEquals("小美的视频服务", text(a, R.id.et_content));
        assertTrue(((SwitchCompat) a.findViewById(R.id.sc_opem)).isChecked());
        Backend.type(a, R.id.et_content, "周末有空");
        Backend.click(a, R.id.bt_sure);
        assertTrue(a.isFinishing());
        // Saving only the text changes the description and keeps is_open at 1 and the old video
        // URL.
        assertEquals("周末有空 1 " + video, me.getString("description") + " " + me.get("is_open") + " " + me.get("video_url"));
        a = open(VideoManageActivity.class);
        // Turns the switch off, then picks a new video and its cover before saving.
        Backend.click(a, R.id.sc_opem);
        Backend.click(a, R.id.iv_add);
        pickVideo(a);
        Backend.click(a, R.id.bt_sure);
        assertEquals(0, me.getIntValue("is_open"));
        assertTrue(me.getString("video_url").endsWith("v.mp4"));
        assertTrue(me.getString("video_cover").endsWith("v.png"));
    }

    @Test
    public void videoServiceUnderReviewBlocksSavingAndPicking() {
        // is_open 2 marks the service as under review.
        me.put("is_open", 2);
        VideoManageActivity a = open(VideoManageActivity.class);
        // Saving shows the review message, picking a video starts nothing, and is_open stays at 2.
        Backend.click(a, R.id.bt_sure);
        assertEquals("您的信息正在审核中，请稍候！", ShadowToast.getTextOfLatestToast());
        Backend.click(a, R.id.iv_add);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(2, me.getIntValue("is_open"));
    }

    private static <T extends Activity> T open(Class<T> c) {
        // Every screen gets extra id 1 as an int, the logged-in member.
        T a = Robolectric.buildActivity(c, new Intent().putExtra("id", 1)).setup().get();
        Backend.settle();
        return a;
    }


    private static int imageRes(Activity a, int id) {
        // Robolectric records the resource a drawable was created from, so the shown icon is
        // compared by its resource id.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Opens the mood tags, taps one, closes them (saves). */
    private static void chooseMood(Activity a, int edit, int mood) {
        Backend.click(a, edit);
        ((ViewGroup) a.findViewById(R.id.id_flowlayout)).getChildAt(mood).performClick();
        Backend.click(a, edit);
    }

    /** Album lists the media store, empty here: hands the app's Action a video and its thumbnail. */
    private static void pickVideo(Activity caller) throws Exception {
        // The caller must have started the album screen; its intent is taken off the queue here.
        assertEquals(AlbumActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
        File video = new File(caller.getCacheDir(), "v.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The file holds five bytes; the home-page test reads the uploaded copy back and
            // expects five.
            out.write(new byte[]{0, 0, 0, 24, 1});
        }
        AlbumFile file = new AlbumFile();
        file.setPath(video.getPath());
        file.setThumbPath(Backend.png("v.png").getPath());
        // Calls the album's static result callback directly, as if a video had been chosen, with
        // 200 as the first argument.
        AlbumActivity.sResult.onAction(200, new ArrayList<>(Arrays.asList(file)));
        Backend.settle();
    }

    private static int photos(RecyclerView rv) {
        // Counts only photo rows, not the header or footer.
        return ((HeaderAndFooterRecyclerViewAdapter) rv.getAdapter()).getInnerItemCount();
    }

    private static View holder(RecyclerView rv, int position) {
        // A 1080 by 1080 layout gives the grid room to bind the positions the tests look up;
        // without it the view holder would be null.
        int spec = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        rv.measure(spec, spec);
        rv.layout(0, 0, 1080, 1080);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
