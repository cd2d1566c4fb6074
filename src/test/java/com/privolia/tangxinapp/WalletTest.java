/*
 * Robolectric tests of recharge, VIP purchase, withdrawal, bank cards and the blacklist, all run
 * as member 1. setUp keeps member 1's store record in me so tests read score and level straight
 * from the backend after each action. Screens are opened through open(), which builds, sets up and
 * settles. row() lays a RecyclerView out and returns null past the last data row, which is how
 * tests check a list's length. Payment answers are driven by the test: the Alipay path is polled
 * until its failure toast, and a WeChat success is delivered by calling WXPayEntryActivity.onResp
 * directly.
 */
package com.privolia.tangxinapp;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TabHost;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.privolia.tangxinapp.activity.*;
import com.privolia.tangxinapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import static com.privolia.tangxinapp.Backend.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Recharge, VIP, withdraw, bank cards, blacklist (member 1, 小美, 1000 糖币). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * The same JSONObject the store holds for member 1, so server-side changes show up here
     * without fetching it again.
     */
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.login("13800000001", "123456");
        // Member 1 starts each test with 1000 糖币, which the expected balances below count from.
        me = Backend.server.store.members.get(1);
    }

    @Test
    public void rechargeAlipayAnswersUnpaidAndAPaidWeChatAnswerCreditsTheScore() throws Exception {
        RechargeActivity a = open(RechargeActivity.class);
        AdapterView<?> gv = a.findViewById(R.id.gv_recharge);
        assertEquals(6, gv.getAdapter().getCount());
        Backend.click(a, R.id.bt_sure);
        assertEquals("请选择充值套餐", ShadowToast.getTextOfLatestToast());
        // Position 1 selects the second of the six packages.
        gv.performItemClick(null, 1, 1); // 300糖币 ¥30
        Backend.click(a, R.id.rl_alipay);
        Backend.click(a, R.id.bt_sure);
        // 支付宝 SDK 在子线程里作答（未安装支付宝：未支付）
        for (int i = 0; i < 100 && !"充值失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            Backend.settle();
        }
        assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
        Backend.click(a, R.id.rl_wxpay);
        Backend.click(a, R.id.bt_sure); // 微信未安装：sendReq 什么也不做
        // Neither attempt changed the balance, so it is still 1000.
        assertEquals(1000, me.getIntValue("score"));
        assertEquals("1000", text(a, R.id.tv_score));
        // 由测试扮演微信：把支付成功的回应交给 WXPayEntryActivity
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp paid = new PayResp();
        paid.errCode = 0;
        wx.onResp(paid);
        Backend.settle();
        assertEquals(1300, me.getIntValue("score"));
        assertEquals("1300", text(a, R.id.tv_score));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        RecyclerView rv = open(RechargeListActivity.class).findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList("300糖币", "¥30"), texts(row(rv, 0), R.id.tv_score, R.id.tv_price));
        // Only the paid recharge is listed; the failed Alipay attempt left no record.
        assertNull(row(rv, 1));
    }

    @Test
    public void vipTooDearGetsTheServerMessageThenBuyingSetsLevelAndMineShowsTheBadge() {
        VIPActivity a = open(VIPActivity.class);
        AdapterView<?> lv = a.findViewById(R.id.lv_vip);
        assertEquals(4, lv.getAdapter().getCount());
        assertEquals("当前：普通会员", text(a, R.id.tv_level));
        // VIP3 costs 1500, more than the 1000 held, so the server's refusal message is shown.
        lv.performItemClick(null, 2, 2); // VIP3 1500糖币
        confirm();
        assertEquals("糖币不足，请先充值", ShadowToast.getTextOfLatestToast());
        lv.performItemClick(null, 1, 1); // VIP2 800糖币
        confirm();
        long expiry = me.getLongValue("level_last_time");
        // VIP2 costs 800: 1000 − 800 = 200 left, and level becomes "2".
        assertEquals(Arrays.asList(200, "2"), Arrays.asList(me.getIntValue("score"), me.getString("level")));
        // level_last_time is in seconds, about 30 days (30 × 86400 s) after now, allowing 60 s of
        // slack.
        assertTrue(Math.abs(expiry - System.currentTimeMillis() / 1000 - 30 * 86400) < 60);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(expiry * 1000));
        assertEquals("当前：VIP2，" + date + "到期", text(a, R.id.tv_level));
        MainActivity main = open(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        Backend.settle();
        ImageView badge = main.findViewById(R.id.iv_vip);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(R.mipmap.vip2, shadowOf(badge.getDrawable()).getCreatedFromResId());
        assertEquals(date + "到期", text(main, R.id.tv_time));
    }

    @Test
    public void withdrawToAChosenCardIsCheckedAgainstTheBalanceAndListed() {
        // A card with bank index 3 is added first, so the bank list has a row to choose.
        addCard("李四", "6222020000001234", 3);
        WithdrawActivity a = open(WithdrawActivity.class);
        assertEquals("提现比例：10:1", text(a, R.id.tv_scale));
        Backend.click(a, R.id.tv_bank);
        // WithdrawActivity asks BankListActivity for a result. The test builds that activity from
        // the same intent, taps row 0 and hands the result back through receiveResult.
        Intent request = shadowOf(a).getNextStartedActivity();
        BankListActivity banks = Robolectric.buildActivity(BankListActivity.class, request).setup().get();
        Backend.settle();
        row((RecyclerView) banks.findViewById(R.id.recyclerview), 0).performClick();
        shadowOf(a).receiveResult(request, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("李四", text(a, R.id.tv_bank));
        // At the 10:1 rate, 200 needs 2000 糖币, more than the 1000 held.
        Backend.type(a, R.id.et_money, "200"); // 2000糖币 > 1000
        Backend.click(a, R.id.bt_sure);
        assertEquals("糖币余额不足", ShadowToast.getTextOfLatestToast());
        // 50 needs 500 糖币, leaving 1000 − 500 = 500.
        Backend.type(a, R.id.et_money, "50");
        Backend.click(a, R.id.bt_sure);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals(500, me.getIntValue("score"));
        RecyclerView rv = open(WithdrawListActivity.class).findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList("500糖币", "¥50"), texts(row(rv, 0), R.id.tv_score, R.id.tv_price));
        assertNull(row(rv, 1));
    }

    @Test
    public void addedBankCardShowsInTheListWithItsBanksName() {
        // The controller is kept so the list can be paused and resumed after a card is added.
        ActivityController<BankListActivity> c = Robolectric.buildActivity(BankListActivity.class).setup();
        Backend.settle();
        BankListActivity list = c.get();
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // A new member has no cards, so the list starts empty.
        assertEquals(0, rv.getAdapter().getItemCount());
        Backend.click(list, R.id.tv_right);
        assertEquals(AddBankActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        AddBankActivity add = addCard("张三", "6228480000005678", 1);
        assertTrue(add.isFinishing());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        c.pause().resume(); // 回到列表：onResume 重新加载
        Backend.settle();
        // Bank index 1 shows as "中国农业银行", and the number is masked down to its last four digits,
        // 5678.
        assertEquals(Arrays.asList("中国农业银行  张三", "**** 5678"), texts(row(rv, 0), R.id.tv_name, R.id.tv_account));
    }

    @Test
    public void blacklistLongPressAndYesUnblocksOnServerAndScreen() {
        // Member 1 starts with members 2 and 4 blocked, in that list order.
        Backend.server.store.blacks.put(1, new HashSet<>(Arrays.asList(2, 4)));
        BlackListActivity a = open(BlackListActivity.class);
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        assertEquals("阿杰", texts(row(rv, 0), R.id.tv_name).get(0));
        assertEquals("大伟", texts(row(rv, 1), R.id.tv_name).get(0));
        // Long-pressing the first row and confirming unblocks member 2, leaving only member 4 in
        // the store and on screen.
        row(rv, 0).performLongClick();
        confirm();
        assertEquals("移出成功", ShadowToast.getTextOfLatestToast());
        assertEquals(new HashSet<>(Arrays.asList(4)), Backend.server.store.blacks.get(1));
        assertEquals("大伟", texts(row(rv, 0), R.id.tv_name).get(0));
        assertNull(row(rv, 1));
    }

    /** Adds a card through AddBankActivity: holder, number, bank (index in AppConfig.bank_array). */
    private static AddBankActivity addCard(String name, String number, int bank) {
        AddBankActivity a = open(AddBankActivity.class);
        Backend.type(a, R.id.et_name, name);
        Backend.type(a, R.id.et_num, number);
        Backend.click(a, R.id.tv_bank);
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) ((ViewGroup) shadowOf(d).getView()).getChildAt(0)).setValue(bank);
        d.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.settle();
        Backend.click(a, R.id.bt_sure);
        return a;
    }

    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Backend.settle();
    }

    private static <T extends Activity> T open(Class<T> c) {
        T a = Robolectric.buildActivity(c).setup().get();
        Backend.settle();
        return a;
    }


    /**
     * Returns the texts of the given view ids, in the order the ids are passed.
     */
    private static java.util.List<String> texts(View v, int... ids) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int id : ids) out.add(((TextView) v.findViewById(id)).getText().toString());
        return out;
    }

    /** The item view at an adapter position after a layout pass, or null when there is no such row. */
    private static View row(RecyclerView rv, int position) {
        // An exact 1080x1920 measure and layout bind holders, since
        // findViewHolderForAdapterPosition only finds laid-out rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        // && binds before ||: the result is null when there is no holder, or when the holder has
        // neither tv_name nor tv_score. Header and footer holders therefore count as no row, so
        // with one record row(rv, 1) gives null.
        return h == null || h.itemView.findViewById(R.id.tv_name) == null && h.itemView.findViewById(R.id.tv_score) == null
                ? null : h.itemView;
    }
}
