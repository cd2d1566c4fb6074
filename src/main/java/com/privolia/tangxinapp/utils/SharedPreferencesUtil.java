/*
 * Wraps two SharedPreferences files. The login_user file holds the user JSON, the user ID and the
 * push registration ID, and a separate firstInfo file holds a first-use flag. Each method reopens
 * its file through the stored Context and writes with commit(), which completes the write before
 * returning. Logging out clears only the login fields, so the push ID and the first-use flag
 * survive it.
 */
package com.privolia.tangxinapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.model.UserBean;
import com.cysara.andbrickslib.utils.FastJsonTools;

public class SharedPreferencesUtil {

    public static final String SP_LOGIN_USER_KEY = "login_user";
    /**
     * Context used for every getSharedPreferences lookup, kept for the object's lifetime.
     */
    private Context mContext;

    public SharedPreferencesUtil(Context context) {
        mContext = context;
    }


    /**
     * 保存登录信息
     */
    public void saveLoginInfo(int userId, String userInfo) {

        SharedPreferences mysp = mContext.getSharedPreferences(SP_LOGIN_USER_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mysp.edit();

        // Both values go through one editor, so a single commit stores them together.
        editor.putString("userInfo", userInfo);
        editor.putInt("userId", userId);

        editor.commit();

    }

    /**
     * 获取用户信息
     */
    public UserBean getUserInfo() {
        SharedPreferences mysp = mContext.getSharedPreferences(SP_LOGIN_USER_KEY, Context.MODE_PRIVATE);
        String text = mysp.getString("userInfo", "");

        // When nothing has been saved, or after logout, an empty string is passed on, and the
        // result then depends on FastJsonTools.
        return FastJsonTools.getJson(text, UserBean.class);

    }

    /**
     * 获取用户ID
     */
    public int getUserId() {

        SharedPreferences mysp = mContext.getSharedPreferences(SP_LOGIN_USER_KEY, Context.MODE_PRIVATE);

        // 0 is both the default for a never-saved ID and the value exitLogin writes, so callers
        // cannot tell those two cases apart.
        int userId = mysp.getInt("userId", 0);
        return userId;
    }

    /**
     * save jpush
     */
    public void saveJpush(String jpushId) {

        SharedPreferences mysp = mContext.getSharedPreferences(SP_LOGIN_USER_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mysp.edit();


        editor.putString("jpushId", jpushId);

        editor.commit();

    }
    /**
     * 获取jpush
     */
    public String getJpushId() {

        SharedPreferences mysp = mContext.getSharedPreferences(SP_LOGIN_USER_KEY, Context.MODE_PRIVATE);

        // Empty string until a registration broadcast has saved an ID.
        String jpushId = mysp.getString("jpushId", "");
        return jpushId;
    }

    /**
     * 退出登录
     */
    public void exitLogin() {

        SharedPreferences mysp = mContext.getSharedPreferences(SP_LOGIN_USER_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mysp.edit();

        editor.putString("user", "");
        editor.putString("userInfo", "");
        editor.putInt("userId", 0);
        editor.commit();
        // Keeps the in-memory userId on MainApp in step with the cleared stored value.
        MainApp.theApp.userId = 0;

    }


    /**
     * 保存是否是第一次使用APP
     */
    public void saveFirstUse(int flag) {

        SharedPreferences mysp = mContext.getSharedPreferences("firstInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mysp.edit();

        editor.putInt("firstUse", flag);

        editor.commit();

    }

    /**
     * 获取是否是第一次使用APP
     */
    public int getFirstUse() {

        SharedPreferences mysp = mContext.getSharedPreferences("firstInfo", Context.MODE_PRIVATE);

        // Returns 0 until saveFirstUse has stored a flag.
        int firstUse = mysp.getInt("firstUse", 0);
        return firstUse;
    }
}
