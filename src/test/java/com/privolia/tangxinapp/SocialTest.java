/*
 * Robolectric tests of the dates, likes, blocking, lightning-date, topics, messages and private
 * chat flows. setUp starts Backend and keeps its Store in st, so tests seed and check server data
 * directly. main() logs member 1 in before opening MainActivity on a tab, while open() keeps
 * whoever is logged in. Rows are reached by searching the fragment tree for a fragment class,
 * laying out its RecyclerView and taking the holder at an adapter position. started() turns the
 * next started intent into a class name, adding the chat target for intents that carry no
 * component.
 */
package com.privolia.tangxinapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.privolia.tangxinapp.activity.ConversationActivity;
import com.privolia.tangxinapp.activity.FeedBackDetailActivity;
import com.privolia.tangxinapp.activity.FriendListActivity;
import com.privolia.tangxinapp.activity.PublishShanLiaoActivity;
import com.privolia.tangxinapp.activity.RechargeActivity;
import com.privolia.tangxinapp.activity.TaPeopleInfoActivity;
import com.privolia.tangxinapp.activity.VideoChatActivity;
import com.privolia.tangxinapp.activity.WebDetailActivity;
import com.privolia.tangxinapp.fragment.FragmentBeiAppointment;
import com.privolia.tangxinapp.fragment.FragmentConversationEx;
import com.privolia.tangxinapp.fragment.FragmentMsgList;
import com.privolia.tangxinapp.fragment.FragmentMyAppointment;
import com.privolia.tangxinapp.fragment.FragmentRecordList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import io.rong.imkit.fragment.ConversationListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    /**
     * The store behind the started backend; tests change its members, parties and blacks before
     * opening screens, and read them after actions.
     */
    private Store st;

    @Before
    public void setUp() throws Exception {
        // Backend.start() returns an object whose store is kept for direct seeding and checks.
        st = Backend.start().store;
    }

    /** Member 1 logged in, MainActivity on the given tab. */
    private static MainActivity main(int tab) {
        // The login must come first: open() builds MainActivity, which loads its tabs for whoever
        // is logged in at that point.
        Backend.login("13800000001", "123456");
        return open(tab);
    }

    private static MainActivity open(int tab) {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) m.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        // Settling after switching tabs lets the selected tab's fragments load their lists before
        // any row is read.
        Backend.settle();
        return m;
    }

    /**
     * Depth-first search through each fragment and its child fragment manager that returns the
     * first instance of c, or null when none is attached. Callers call getView() on the result
     * right away.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> c) {
        for (Fragment f : fm.getFragments()) {
            T t = c.isInstance(f) ? c.cast(f) : find(f.getChildFragmentManager(), c);
            if (t != null) return t;
        }
        return null;
    }

    private static RecyclerView list(View root) {
        RecyclerView rv = (RecyclerView) root.findViewById(R.id.recyclerview);
        // The exact 480x1600 measure and layout make the RecyclerView bind holders, since
        // findViewHolderForAdapterPosition only finds laid-out rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv;
    }

    private static View row(MainActivity m, Class<? extends Fragment> c, int i) {
        return row(find(m.getSupportFragmentManager(), c).getView(), i);
    }

    private static View row(View root, int i) {
        // Position i must be among the rows laid out by list(); this does no check of its own.
        return list(root).findViewHolderForAdapterPosition(i).itemView;
    }

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        Backend.settle();
        return a;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void click(View v, int id) {
        v.findViewById(id).performClick();
        Backend.settle();
    }

    private static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Explicit intents give the class name. Implicit ones, such as a chat URI, are resolved
        // through the PackageManager and the URI's targetId is appended, so a chat with member 3
        // reads as the ConversationActivity name followed by "3".
        return i.getComponent() != null ? i.getComponent().getClassName()
                : a.getPackageManager().resolveActivity(i, 0).activityInfo.name + i.getData().getQueryParameter("targetId");
    }

    private static int status(Store st, int partyId) {
        for (JSONObject p : st.parties) if (p.getIntValue("id") == partyId) return p.getIntValue("status");
        // 99 is returned when no party has that id, and no assertion here expects it.
        return 99;
    }

    @Test
    public void datesTabsAcceptRefuseChatAndVideo() {
        // Tab 1 holds both date lists: the dates member 1 asked for (FragmentMyAppointment) and
        // the ones member 1 received (FragmentBeiAppointment).
        MainActivity m = main(1);
        assertEquals("子豪", text(row(m, FragmentMyAppointment.class, 0), R.id.tv_name));
        View got = row(m, FragmentBeiAppointment.class, 0);
        assertEquals("琳琳", text(got, R.id.tv_name));
        assertEquals("逛街", text(got, R.id.tv_type));
        click(got, R.id.bt_accept);
        // Accepting the first received date sets party 2's status to 1 in the store.
        assertEquals(1, status(st, 2));
        // The row is looked up again so the checks read the row as laid out after the accept.
        got = row(m, FragmentBeiAppointment.class, 0);
        assertEquals(View.VISIBLE, got.findViewById(R.id.bt_chat).getVisibility());
        click(got, R.id.bt_chat);
        assertEquals(ConversationActivity.class.getName() + "3", started(m));
        click(got, R.id.bt_video);
        assertEquals(VideoChatActivity.class.getName(), started(m));
        // Refusing the second received date sets party 1's status to -1, and its row then shows
        // the refused label.
        click(row(m, FragmentBeiAppointment.class, 1), R.id.bt_refuse);
        assertEquals(-1, status(st, 1));
        assertEquals(View.VISIBLE, row(m, FragmentBeiAppointment.class, 1).findViewById(R.id.tv_refused).getVisibility());
    }

    @Test
    public void peopleWhoLikeMeChatAndBlock() {
        Backend.login("13800000001", "123456");
        FriendListActivity a = start(FriendListActivity.class, null);
        View root = a.getWindow().getDecorView();
        assertEquals("阿杰", text(row(root, 0), R.id.tv_name));
        row(root, 0).performClick();
        assertEquals(ConversationActivity.class.getName() + "2", started(a));
        while (shadowOf(a).getNextStartedActivity() != null) ;  // 清掉之前启动的
        Backend.longPress(row(root, 1));
        assertNull(shadowOf(a).getNextStartedActivity());  // 长按只弹拉黑框，不进聊天
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Backend.settle();
        assertEquals("拉黑成功", ShadowToast.getTextOfLatestToast());
        // blacks maps a member id to the set of ids that member blocked, so member 4 is now in
        // member 1's set.
        assertTrue(st.blacks.get(1).contains(4));
        // The blocked member leaves the list at once, leaving one data row.
        assertEquals(1, ((HeaderAndFooterRecyclerViewAdapter) list(root).getAdapter()).getInnerItemCount());
    }

    @Test
    public void lightningDateTakesScoreAndBelow500LeadsToRecharge() throws Exception {
        // The score is set to 600 before the screen opens so the page shows it. After two
        // invitations tv_count reads 100, so 500 was taken, and with only 100 left the next send
        // leads to the recharge dialog.
        st.members.get(1).put("score", 600);
        // Seeds province index 0 without cities, which the first pick below relies on.
        Backend.provinceWithoutCities();
        MainActivity m = main(2);
        // Sending before a date type is chosen only shows a toast.
        Backend.click(m, R.id.bt_sure);
        assertEquals("请选择约会类型", ShadowToast.getTextOfLatestToast());
        ViewGroup tags = (ViewGroup) m.findViewById(R.id.id_flowlayout);
        tags.getChildAt(2).performClick();
        Backend.pick(m, R.id.ll_address, 0, 0);  // 没有城市的省份：不选
        assertEquals("", ((TextView) m.findViewById(R.id.tv_address)).getText().toString());
        Backend.pick(m, R.id.ll_address, 2, 1);
        m.findViewById(R.id.ll_time).performClick();
        // Accepting the time dialog's default value is enough to fill tv_time.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle();
        assertTrue(((TextView) m.findViewById(R.id.tv_time)).getText().length() > 0);
        Backend.click(m, R.id.bt_sure);
        assertEquals("已成功发出邀请，等待应答", ShadowToast.getTextOfLatestToast());
        assertEquals("100", ((TextView) m.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("Ningbo", ((TextView) m.findViewById(R.id.tv_address)).getText().toString());
        int dates = 0;
        // Counts member 1's lightning dates (party_type 3) carrying exactly the time shown on
        // screen, so parties from other tests or times are not counted.
        for (JSONObject p : st.parties) if (p.getIntValue("member_id") == 1 && p.getIntValue("party_type") == 3
                && p.getString("time").equals(((TextView) m.findViewById(R.id.tv_time)).getText().toString())) dates++;
        assertEquals(2, dates);  // 宁波的两位会员
        // The second send with 100 left opens a MaterialDialog, and confirming it starts
        // RechargeActivity.
        Backend.click(m, R.id.bt_sure);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(RechargeActivity.class.getName(), started(m));
    }

    @Test
    public void topicsPageShowsItsTags() {
        // A null intent works because the topics page needs no extras.
        PublishShanLiaoActivity a = start(PublishShanLiaoActivity.class, null);
        ViewGroup tags = (ViewGroup) a.findViewById(R.id.id_flowlayout);
        // The tag layout holds seven tags, with "聊美食" first.
        assertEquals(7, tags.getChildCount());
        assertEquals("聊美食", ((TextView) tags.getChildAt(0)).getText().toString());
    }

    @Test
    public void messagesTabNewsFeedbackReplyAndVisitors() {
        // Member 3 logs in first and opens member 1's profile, which is what later puts member 3
        // on member 1's visitors list; main(3) then switches to member 1.
        Backend.login("13800000003", "123456");
        Intent visit = new Intent();
        visit.putExtra("id", 1);
        start(TaPeopleInfoActivity.class, visit);
        MainActivity m = main(3);
        View news = find(m.getSupportFragmentManager(), FragmentMsgList.class).getView();
        // Row 1 is an unread news item, so its dot shows. Clicking it starts WebDetailActivity,
        // which the test builds from that same intent.
        assertEquals("Welcome to Tangxin", text(row(news, 1), R.id.tv_title));
        assertEquals(View.VISIBLE, row(news, 1).findViewById(R.id.v_dot).getVisibility());
        row(news, 1).performClick();
        WebDetailActivity web = start(WebDetailActivity.class, shadowOf(m).getNextStartedActivity());
        assertEquals("Welcome to Tangxin", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The body is checked through the WebView shadow's last loadDataWithBaseURL call, since
        // the page is loaded from data.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data.contains("Complete your profile"));
        // Row 0 is the feedback reply, which opens FeedBackDetailActivity showing the answer text.
        row(news, 0).performClick();
        FeedBackDetailActivity fb = start(FeedBackDetailActivity.class, shadowOf(m).getNextStartedActivity());
        assertEquals("您好，问题已修复，请重新打开试试。", text(fb.getWindow().getDecorView(), R.id.tv_answer));
        // A new MainActivity on the same tab reloads the list, so both dots must now be gone after
        // each item was opened once.
        news = find(open(3).getSupportFragmentManager(), FragmentMsgList.class).getView();
        assertEquals(View.GONE, row(news, 0).findViewById(R.id.v_dot).getVisibility());
        assertEquals(View.GONE, row(news, 1).findViewById(R.id.v_dot).getVisibility());
        // The visitors list is read from the first MainActivity, m, whose fragments are still
        // attached.
        View visits = find(m.getSupportFragmentManager(), FragmentRecordList.class).getView();
        assertEquals("琳琳", text(row(visits, 0), R.id.tv_name));
        assertEquals("婷婷", text(row(visits, 1), R.id.tv_name));
    }

    /** The rows of the conversation list on an open 消息 tab. */
    private static ViewGroup conversations(MainActivity m) {
        // The first child of the fragment's view holds one TextView per conversation, with text of
        // the form "name（n条未读）\nlast message".
        return (ViewGroup) ((ViewGroup) find(m.getSupportFragmentManager(), ConversationListFragment.class).getView()).getChildAt(0);
    }

    @Test
    public void privateChatReachesTheOtherMemberUnreadAndTheReplyComesBack() {
        // Member 3 sends two messages to member 4 before member 4 logs in, so both should arrive
        // as unread.
        Backend.chat("13800000003", "4", "在吗？", "周末有空吗");
        Backend.login("13800000004", "123456");
        MainActivity m = open(3);
        // The tab badge shows the unread total, 2.
        assertEquals("2", Backend.badge(m).getText().toString());
        assertEquals("琳琳（2条未读）\n周末有空吗", ((TextView) conversations(m).getChildAt(0)).getText().toString());
        conversations(m).getChildAt(0).performClick();
        // The controller is kept so the chat can be paused before the login switches.
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(m).getNextStartedActivity()).setup();
        // Opening the conversation hides the badge.
        assertEquals(View.GONE, Backend.badge(m).getVisibility());
        ViewGroup root = (ViewGroup) find(chat.get().getSupportFragmentManager(), FragmentConversationEx.class).getView();
        // The message list is the first child of the fragment root's first child; the input bar is
        // the root's second child, holding the EditText and then the send button.
        ViewGroup shown = (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        assertEquals("琳琳：在吗？", ((TextView) shown.getChildAt(0)).getText().toString());
        assertEquals("琳琳：周末有空吗", ((TextView) shown.getChildAt(1)).getText().toString());
        ViewGroup bar = (ViewGroup) root.getChildAt(1);
        ((EditText) bar.getChildAt(0)).setText("在的");
        bar.getChildAt(1).performClick();
        // The chat is paused before member 3 logs in and reopens the main screen.
        chat.pause();
        Backend.login("13800000003", "123456");
        m = open(3);
        // Member 3 sees the single reply as one unread message from member 4.
        assertEquals("1", Backend.badge(m).getText().toString());
        assertEquals("大伟（1条未读）\n在的", ((TextView) conversations(m).getChildAt(0)).getText().toString());
    }
}
