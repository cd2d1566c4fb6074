/*
 * Hosts the app's five-tab main screen, drives the unread badge for private chats, connects to the
 * Rong IM server and checks the server for a newer app version. Tabs are built in initViews from
 * three parallel arrays read at the same position, and each tab's label is also its tag, which the
 * change listener matches to restyle the header. The activity registers itself as Rong's
 * unread-count observer in initViews and removes itself in onDestroy; onCountChanged updates the
 * badge view captured while inflating the fourth tab. initData connects with the stored Rong
 * token, and update shows a blocking dialog that offers an APK download when the server reports a
 * higher version.
 */
package com.privolia.tangxinapp;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTabHost;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.fragment.FragmentAppointment;
import com.privolia.tangxinapp.fragment.FragmentHome;
import com.privolia.tangxinapp.fragment.FragmentMessage2;
import com.privolia.tangxinapp.fragment.FragmentMine;
import com.privolia.tangxinapp.fragment.FragmentPublishShanLiao;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.imageload.ImageLoader;
import com.privolia.tangxinapp.model.UserBean;
import com.privolia.tangxinapp.model.VersionBean;
import com.privolia.tangxinapp.ui.DragPointView;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.APKVersionCodeUtils;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.appupdateutil.ApkDownLoad;
import com.cysara.appupdateutil.DownloadService;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;

public class MainActivity extends BaseActivity implements IUnReadMessageObserver, DragPointView.OnDragListencer {

    private LayoutInflater mLayoutInfater;
    private FragmentTabHost mTabHost;
    /**
     * Tab order is fixed by this array, and mIcons and mTextArray are read at the same position,
     * so all three need at least fragments.length entries.
     */
    private Class[] fragments = {FragmentHome.class, FragmentAppointment.class,
            FragmentPublishShanLiao.class, FragmentMessage2.class, FragmentMine.class};
    private int[] mIcons = {R.drawable.menu1, R.drawable.menu2, R.drawable.menu2, R.drawable.menu4, R.drawable.menu5};
    /**
     * These labels are also the tab tags, and onTabChanged compares against the third and fifth
     * strings, so changing them changes the header styling.
     */
    private String[] mTextArray = {"首页", "申请", "闪聊", "消息", "我的"};
    /**
     * Badge on the message tab; it stays null until getTabItemView builds position 3, which is why
     * onCountChanged checks for null.
     */
    private DragPointView mUnreadNumView;
    /**
     * Tab selected at start, read from the launching intent; 0 is the first tab.
     */
    private int index = 0;
    private boolean isLogin = false;
    /**
     * Time of the last back press that showed the exit hint; 0 means there has been none yet.
     */
    private long clickTime = 0;
    private ImageView main_image_center;
    private TextView tv_center_title;
    private DownloadService downloadService;
    ApkDownLoad load;
    MaterialDialog mdialog;
    RelativeLayout activity_main;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false when the launching intent has no isLogin extra.
        isLogin = getIntent().getBooleanExtra("isLogin",false);
    }

    protected void onDestroy() {
        // Undoes the registration made in initViews, so the IM kit stops calling back into an
        // activity that is being destroyed.
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(this);
        super.onDestroy();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Reads from the activity's own intent rather than the extras argument; a missing value
        // gives 0, the first tab.
        index = getIntent().getIntExtra("index",0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        //设置消息监听接收
        RongIM.getInstance().addUnReadMessageCountChangedObserver(this, Conversation.ConversationType.PRIVATE);
        activity_main = findView(R.id.activity_main);
        main_image_center = findView(R.id.main_image_center);
        ImageLoader.setImageViewById(this, R.drawable.icon_logo_gif, main_image_center);
        tv_center_title = findView(R.id.tv_center_title);
        mLayoutInfater = LayoutInflater.from(this);
        mTabHost = findViewById(android.R.id.tabhost);
        // setup must run before addTab; the tab fragments are placed in R.id.realtabcontent.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.setDrawingCacheEnabled(false);
        int count = fragments.length;
        for (int i = 0; i < count; i++) {
            // The label string becomes the tab tag, and that tag is what onTabChanged later
            // receives.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragments[i], null);
            mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.trans_white_bg);
            mTabHost.getTabWidget().setDividerPadding(0);
            mTabHost.getTabWidget().setDividerDrawable(null);
        }

        // The change listener is attached after this call, so its header styling runs on later tab
        // switches and not for this starting tab.
        mTabHost.setCurrentTab(index);

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                // Third tab: static selected icon, publish background, visible center title and a
                // transparent status bar.
                if ("闪聊".equals(s)) {
                    main_image_center.setImageResource(R.mipmap.menu3_select);
                    activity_main.setBackgroundResource(R.mipmap.bg_publish_top);
                    tv_center_title.setVisibility(View.VISIBLE);
                    StatusBarUtil.setTransparent(MainActivity.this);
                } else if ("我的".equals(s)) {
                    ImageLoader.setImageViewById(MainActivity.this, R.drawable.icon_logo_gif, main_image_center);
                    activity_main.setBackgroundResource(R.mipmap.bg_mine);
                    tv_center_title.setVisibility(View.GONE);
                    StatusBarUtil.setTransparent(MainActivity.this);
                } else {
                    // Every other tab restores the animated logo, hides the title and uses a white
                    // background and a white status bar.
                    ImageLoader.setImageViewById(MainActivity.this, R.drawable.icon_logo_gif, main_image_center);
                    tv_center_title.setVisibility(View.GONE);
                    activity_main.setBackgroundResource(R.color.white);
                    StatusBarUtil.setColor(MainActivity.this, getResources().getColor(R.color.white), 0);
                }
            }
        });

        update();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Uses the Rong token saved with the stored user profile; connect then decides whether
        // this process should connect.
        connect(MainApp.theApp.mSharedPreferencesUtil.getUserInfo().getRy_token());
    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    protected void onErrorPageClick() {

    }


    /**
     * 给Tab按钮设置图标和文字
     */
    private View getTabItemView(int index) {
        // Inflated with a null parent, so the layout's root parameters are ignored; setIndicator
        // attaches the view to the tab widget.
        View view = mLayoutInfater.inflate(R.layout.main_tab_item_view, null);
        ImageView imageView = view.findViewById(R.id.icon);
        TextView textView = view.findViewById(R.id.tv_text);

        imageView.setImageResource(mIcons[index]);
        textView.setText(mTextArray[index]);

        // Position 3 is the message tab, and its badge is the only one kept.
        if (index == 3) {
            mUnreadNumView = view.findViewById(R.id.unread_num);
        }

        return view;
    }


    /**
     * 监听返回--是否退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否退出应用
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a first press at 10000 ms shows the hint and stores 10000; a second press
            // at 11500 ms is 1500 ms later, within 2000, so the activity finishes; a press at
            // 12500 ms would show the hint again. Because clickTime starts at 0, the first press
            // always shows the hint.
            if (System.currentTimeMillis() - clickTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
                clickTime = System.currentTimeMillis();
            } else {
                finish(); // 退出应用
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        // Back presses return true, so the system's default back handling never runs here.
        return result;
    }

    /**
     * 连接融云服务器 使用Token
     *
     * @param token 融云 token
     */
    private void connect(String token) {

        // Connects only when running in the process named after the package, so another process of
        // the same app does not open a second IM connection.
        if (getApplicationInfo().packageName.equals(MainApp.getCurProcessName(getApplicationContext()))) {

            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {

                }

                /**
                 * 连接融云成功
                 * @param userid 当前用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    Log.d("rongyun", "--onSuccess" + userid);
                    UserBean userBean = MainApp.theApp.mSharedPreferencesUtil.getUserInfo();
                    // Builds the current user's display info from the stored profile's name and
                    // avatar URL, so the IM kit can show it.
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo(userid, userBean.getUsername(), Uri.parse(userBean.getAvatar())));
                    // Has the kit attach that user info to sent messages, so receivers can display
                    // the sender.
                    RongIM.getInstance().setMessageAttachedUserInfo(true);

                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.d("rongyun", "--onError" + errorCode.getMessage());
                }
            });
        }

    }


    @Override
    public void onCountChanged(int count) {

        // The badge view exists only after the message tab has been inflated.
        if (mUnreadNumView != null) {
            // Maps the count to the badge: 0 hides it, 1 to 99 shows the number (42 shows "42"),
            // and 100 or more shows "99+" (150 shows "99+").
            if (count == 0) {
                mUnreadNumView.setVisibility(View.GONE);
            } else if (count > 0 && count < 100) {
                mUnreadNumView.setVisibility(View.VISIBLE);
                mUnreadNumView.setText(String.valueOf(count));
            } else {
                mUnreadNumView.setVisibility(View.VISIBLE);
                mUnreadNumView.setText("99+");
            }
        }

    }

    @Override
    public void onDragOut() {
        // Only hides the badge and leaves the unread count unchanged, so the next nonzero count
        // change shows it again.
        mUnreadNumView.setVisibility(View.GONE);
    }

    private void update() {
        final HashMap<String, String> param = new HashMap<>();
        param.put("type", "1");
        // The signature is computed over the map while it holds only type, and the result is then
        // stored under code_sign.
        param.put("code_sign", mSignUtils.getCodeSign(param, "App.System.GetVersion"));
        mHttpUtils.doGet("https://api.example/?service=App.System.GetVersion", param, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(final String res, String msg) {
                final VersionBean version = FastJsonTools.getJson(res, VersionBean.class);
                float newVersion = version.getAndroid_version();

                // Both download helpers are created on every successful response, whether or not
                // an update is offered; the Update button uses them.
                downloadService = new DownloadService(MainActivity.this);
                load = new ApkDownLoad(MainActivity.this);
                // Compares as floats with the installed versionName: server 1.3 against local
                // "1.2" shows the dialog, and equal values do not.
                if (newVersion > Float.parseFloat(APKVersionCodeUtils.getVerName(MainActivity.this))) {
                    // The dialog cannot be cancelled or dismissed by touching outside it, so the
                    // user must choose Update or Cancel.
                    mdialog = new MaterialDialog.Builder(MainActivity.this)
                            .title("New version")
                            .content(Html.fromHtml(version.getAndroid_desc()))
                            .negativeText("Cancel")
                            .positiveText("Update")
                            .cancelable(false)
                            .canceledOnTouchOutside(false)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    mdialog.dismiss();
                                    // Downloads the APK from the URL the server sent, under a
                                    // fixed file name, and passes the app icon resource.
                                    load.download(version.getAndroid_url(), "wesugar_app.apk", R.mipmap.icon, true, downloadService);
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    super.onNegative(dialog);
                                    mdialog.dismiss();
                                }
                            })
                            .show();
                }


            }

            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onFail(int errno, String s) {

            }
        });
    }
}
