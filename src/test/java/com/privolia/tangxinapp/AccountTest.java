/*
 * Robolectric tests that drive the account screens end to end against an in-process server, which
 * Backend.start resets to its seed data before each test. Each test types into fields and clicks
 * through Backend helpers that wait for the app's HTTP calls to finish, then checks toasts,
 * started activities, saved preferences and the server's stored member records. Each later screen
 * is built from the intent the previous one started, so every step depends on the step before it
 * having navigated. Login, registration with an avatar and an area, password reset, the agreement
 * pages and logout are covered.
 */
package com.privolia.tangxinapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.privolia.tangxinapp.activity.LoginActivity;
import com.privolia.tangxinapp.activity.RegisterOneActivity;
import com.privolia.tangxinapp.activity.RegisterTwoActivity;
import com.privolia.tangxinapp.activity.ResetOneActivity;
import com.privolia.tangxinapp.activity.ResetTwoActivity;
import com.privolia.tangxinapp.activity.SettingActivity;
import com.privolia.tangxinapp.activity.SubmitInfoActivity;
import com.privolia.tangxinapp.activity.WebAgreementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import static com.privolia.tangxinapp.Backend.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner gives each test a fresh Android environment, including the MainApp
 * preferences used below.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so changes made by one test, such as a registration or a new
        // password, do not carry into the next.
        Backend.start();
    }

    /** The activity that the given one started last, or null. */
    private static String started(Activity a) {
        // getNextStartedActivity removes the intent it returns, so a second call on the same
        // activity gives the next one or null.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void seededMemberLogsInAndWrongPasswordShowsServerMessage() throws Exception {
        // Member 13800000001 with password 123456 is in the seed and has user id 1.
        assertEquals(MainActivity.class.getName(), started(Backend.login("13800000001", "123456")));
        assertEquals(1, MainApp.theApp.mSharedPreferencesUtil.getUserId());
        // Backend.sent records the URL the app built, before the request is redirected to the
        // local server.
        assertEquals("https://api.server.example/?service=App.Member.Login", Backend.sent.get(0).toString());
        // A wrong password starts no activity; the toast carries the server's message.
        assertNull(started(Backend.login("13800000001", "654321")));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // After down every request fails; the loading dialog must be dismissed and the screen must
        // not navigate.
        Backend.down();
        LoginActivity a = Backend.login("13800000001", "123456");
        assertFalse(Backend.loading(a));
        assertNull(started(a));
    }

    @Test
    public void newUserRegistersWithAvatarAndLogsIn() throws Exception {
        RegisterOneActivity one = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
        Backend.type(one, R.id.et_phone, "13900000000");
        // Asks the server for an SMS code; the server keeps it in smsCodes, keyed by mobile.
        Backend.click(one, R.id.tv_code);
        Backend.type(one, R.id.et_code, "x");
        Backend.click(one, R.id.bt_sure);
        // A wrong code shows a toast and starts nothing, so the next step would have no intent.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        Backend.type(one, R.id.et_code, Backend.server.store.smsCodes.get("13900000000"));
        Backend.click(one, R.id.bt_sure);
        Activity two = Robolectric.buildActivity(RegisterTwoActivity.class, shadowOf(one).getNextStartedActivity()).setup().get();
        Backend.type(two, R.id.et_name, "新人");
        Backend.type(two, R.id.et_pwd, "abc123");
        Backend.click(two, R.id.bt_sure);
        // Must run before SubmitInfoActivity loads the areas, so the province without cities is
        // listed first.
        Backend.provinceWithoutCities();
        Activity info = Robolectric.buildActivity(SubmitInfoActivity.class, shadowOf(two).getNextStartedActivity()).setup().get();
        // Waits for the areas request to answer before the area picker is opened.
        Backend.settle();
        // 头像：相册里放一张图，经 ImageGridActivity 选中
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        info.findViewById(R.id.tv_upload).performClick();
        Backend.pickImages(info, Backend.png("me.png"));
        // Column values are indexes: province 0 is the one without cities, so nothing is chosen
        // and the field stays empty.
        pick(info, R.id.tv_area, 0, 0);  // 没有城市的省份：不选
        assertEquals("", Backend.text(info, R.id.tv_area));
        pick(info, R.id.tv_area, 2, 1);
        // The field shows the English city name, while the saved member gets the Chinese city_name
        // checked below.
        assertEquals("Ningbo", Backend.text(info, R.id.tv_area));
        pick(info, R.id.tv_sex, 1);
        pick(info, R.id.tv_orientation, 1);
        // Orientation index 1 shows this label and is saved as 1.
        assertEquals("男", Backend.text(info, R.id.tv_orientation));
        // Height, weight and age are picker indexes; the assertion below expects them saved as
        // 170, 55 and 25.
        pick(info, R.id.tv_height, 30);
        pick(info, R.id.tv_weight, 20);
        pick(info, R.id.tv_age, 24);
        Backend.click(info, R.id.bt_sure);
        JSONObject m = Backend.server.store.memberByMobile("13900000000");
        assertEquals("新人 宁波", m.getString("username") + " " + m.getString("city_name"));
        // Province index 2 becomes province_id 2 and city index 1 becomes city_id 4, as the server
        // stores them.
        assertEquals("[4, 2, 1, 1, 170, 55, 25]", "[" + m.get("city_id") + ", " + m.get("province_id") + ", " + m.get("sex")
                + ", " + m.get("orientation")
                + ", " + m.get("height") + ", " + m.get("weight") + ", " + m.get("age") + "]");
        // The uploaded avatar is saved as a path under the server's files location.
        assertTrue(m.getString("avatar").contains("/files/"));
        assertTrue(info.isFinishing());
        // The new password works at once for a login.
        assertEquals(MainActivity.class.getName(), started(Backend.login("13900000000", "abc123")));
    }

    @Test
    public void resetPasswordMakesOnlyTheNewOneWork() {
        ResetOneActivity one = Robolectric.buildActivity(ResetOneActivity.class).setup().get();
        Backend.type(one, R.id.et_phone, "13800000002");
        Backend.click(one, R.id.tv_code);
        Backend.type(one, R.id.et_code, Backend.server.store.smsCodes.get("13800000002"));
        Backend.click(one, R.id.bt_sure);
        Activity two = Robolectric.buildActivity(ResetTwoActivity.class, shadowOf(one).getNextStartedActivity()).setup().get();
        Backend.type(two, R.id.et_pwd, "newpass");
        // The confirmation differs from the password by one letter.
        Backend.type(two, R.id.et_pwd2, "newpas");
        Backend.click(two, R.id.bt_sure);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // A mismatch keeps the screen open so the user can correct it.
        assertFalse(two.isFinishing());
        Backend.type(two, R.id.et_pwd2, "newpass");
        Backend.click(two, R.id.bt_sure);
        assertTrue(two.isFinishing());
        // The old seed password fails after the reset, and the new one works.
        assertNull(started(Backend.login("13800000002", "123456")));
        assertEquals(MainActivity.class.getName(), started(Backend.login("13800000002", "newpass")));
    }

    @Test
    public void eachAgreementShowsItsHtml() {
        String[] titles = {"约会协议", "隐私协议", "充值协议"};
        // from runs 1 to 3 and picks titles[from - 1]; each page loads its HTML from the server.
        for (int from = 1; from <= 3; from++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebAgreementActivity.class).putExtra("from", from);
            Activity a = Robolectric.buildActivity(WebAgreementActivity.class, intent).setup().get();
            // The HTML comes from a request, so the test waits before reading the WebView.
            Backend.settle();
            // Reads the data last passed to loadDataWithBaseURL.
            String html = shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
            assertTrue(html, html.contains("<h3>糖心" + titles[from - 1] + "</h3>"));
        }
    }

    @Test
    public void logoutReturnsToLoginWithSavedUserCleared() {
        // Logging in first saves a user id, so the logout has something to clear.
        Backend.login("13800000001", "123456");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Backend.click(a, R.id.bt_exit);
        assertEquals(LoginActivity.class.getName(), started(a));
        // Logout resets the saved user id to 0 and removes the saved user info.
        assertEquals(0, MainApp.theApp.mSharedPreferencesUtil.getUserId());
        assertNull(MainApp.theApp.mSharedPreferencesUtil.getUserInfo());
        assertTrue(a.isFinishing());
    }
}
