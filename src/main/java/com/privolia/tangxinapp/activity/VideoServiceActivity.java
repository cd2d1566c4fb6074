/*
 * Shows a video-service order screen: a private chat fragment with the order's other party, the
 * order's time, its service minutes and a four-step status bar, plus two buttons whose labels and
 * actions depend on the order status (0 to 3). getOrderInfo fetches the order into orderDetailBean
 * and redraws everything from it. startService, endService and a REFRESH_LIUCHENG event all end by
 * calling it again, so the view follows the server's status. The first successful fetch also loads
 * the quick-phrase list and builds the bottom dialog that sends a chosen phrase into the chat.
 */
package com.privolia.tangxinapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.adapter.KuaiJieAdapter;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.common.AppConfig;
import com.privolia.tangxinapp.fragment.FragmentConversationEx;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.T;
import com.privolia.tangxinapp.model.EventMessage;
import com.privolia.tangxinapp.model.KuaijieBean;
import com.privolia.tangxinapp.model.OrderDetailBean;
import com.welberix.stateprogress.StateProgressView;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.StringUtils;
import com.cysara.andbrickslib.utils.TimeUtil;

import io.rong.callkit.RongCallKit;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with EventBus from onCreate to onDestroy so that eventComing can receive refresh
 * requests while the screen exists.
 */
public class VideoServiceActivity extends BaseActivity {
    private LinearLayout ll_quick, ll_video;
    private TextView tv_time, tv_taocan, bt_one, bt_two;
    private StateProgressView spv;
    /**
     * Order number taken from the intent; each order request in this class sends it as order_no.
     */
    private String order_no;
    /**
     * Last order parsed by getOrderInfo; null until a fetch succeeds, and processClick skips every
     * order action while it is null.
     */
    private OrderDetailBean orderDetailBean;
    /**
     * Labels for the status bar, in the order of status codes 0 to 3 that getOrderInfo passes to
     * spv.startAnim.
     */
    private ArrayList<String> statusList = new ArrayList<>();

    /**
     * Quick-phrase dialog; stays null until getKuaiJieData succeeds, which keeps ll_quick taps
     * inert and tells getOrderInfo whether the phrases still need fetching.
     */
    MaterialDialog dialog;
    TextView tv_close;
    ListView lv_kuaijie;
    private KuaiJieAdapter kuaiJieAdapter;
    /**
     * Shared with KuaiJieAdapter: refilled in place on each successful phrase fetch and read by
     * position when a phrase is tapped.
     */
    private ArrayList<KuaijieBean> kuaijieBeans = new ArrayList<>();
    FragmentConversationEx conversationFragment;
    /**
     * Chat partner id from the intent, used for the conversation fragment, the sent phrases and
     * the video call.
     */
    private String mTargetId;

    @Override
    protected void getBundleExtras(Bundle extras) {
        mTargetId = getIntent().getStringExtra("mTargetId");
        order_no = getIntent().getStringExtra("order_no");
        // Filled here so the list is ready when initViews hands it to spv.setItems.
        statusList.add("待确认");
        statusList.add("已确认");
        statusList.add("进行中");
        statusList.add("已结束");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventComing(EventMessage<String> msg) {
        // Only REFRESH_LIUCHENG events trigger a re-fetch; other event types arriving here are
        // ignored.
        if (msg.getType() == AppConfig.REFRESH_LIUCHENG) {
            getOrderInfo(order_no);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and unregistered in onDestroy, so this screen stops
        // receiving events once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_video_service_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("直播间");
        ll_quick = findView(R.id.ll_quick);
        ll_video = findView(R.id.ll_video);
        tv_time = findView(R.id.tv_time);
        tv_taocan = findView(R.id.tv_taocan);
        bt_one = findView(R.id.bt_one);
        bt_two = findView(R.id.bt_two);
        spv = findView(R.id.spv);
        spv.setItems(statusList);
        // The chat fragment is attached before any order data arrives, so the conversation shows
        // even if the order request fails.
        enterFragment(Conversation.ConversationType.PRIVATE, mTargetId);
    }

    @Override
    protected void initListener() {
        ll_quick.setOnClickListener(this);
        bt_one.setOnClickListener(this);
        bt_two.setOnClickListener(this);
        ll_video.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getOrderInfo(order_no);
    }

    @Override
    protected void onErrorPageClick() {

    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.ll_quick:
                // Null until the phrase list has loaded, so taps before that are ignored.
                if (dialog != null)
                    dialog.show();
                break;
            case R.id.bt_one:
                if (orderDetailBean == null)
                    break;
                // getOrderInfo labels bt_one 催单 for status 0 and 2 and 立即开始 for status 1; at
                // status 3 bt_one is hidden, so no branch handles it.
                if (orderDetailBean.getStatus() == 0 || orderDetailBean.getStatus() == 2) {//待确认或进行中
                    Reminder();
                } else if (orderDetailBean.getStatus() == 1) {
                    startService(order_no);
                }
                break;
            case R.id.bt_two:
                if (orderDetailBean == null)
                    break;
                // bt_two reacts only to status 2, ending the service, and status 3, opening the
                // review screen for this order.
                if (orderDetailBean.getStatus() == 2)//进行中
                    endService(order_no);
                else if (orderDetailBean.getStatus() == 3) {//已结束
                    Intent intent = new Intent(this, VideoCommandActivity.class);
                    intent.putExtra("order_no", order_no);
                    startActivity(intent);
                }
                break;
            case R.id.ll_video:

                // A video call starts only when the order is in progress (status 2); before the
                // first fetch or in any other status the user gets a prompt instead.
                if (orderDetailBean != null && orderDetailBean.getStatus() == 2)
                    RongCallKit.startSingleCall(this, mTargetId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
                else
                    T.show("请先点击立即开始按钮后进行视频聊天");
                break;
            default:
                break;
        }
    }

    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {
        conversationFragment = new FragmentConversationEx();
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();
        conversationFragment.setUri(uri);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rong_content, conversationFragment);
        // commitAllowingStateLoss does not throw if the activity state has already been saved; the
        // added fragment may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }


    /**
     * Builds, but does not show, the bottom sheet listing the quick phrases; ll_quick shows it
     * later. Tapping a row sends that phrase as a private text message to mTargetId and closes the
     * dialog.
     */
    private void showSendDialog() {
        View view = LayoutInflater.from(VideoServiceActivity.this).inflate(R.layout.dialog_kuaijie_layout, null);
        tv_close = view.findViewById(R.id.tv_close);
        lv_kuaijie = view.findViewById(R.id.lv_kuaijie);
        kuaiJieAdapter = new KuaiJieAdapter(this, R.layout.list_item_kuaijie, kuaijieBeans);
        lv_kuaijie.setAdapter(kuaiJieAdapter);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lv_kuaijie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sendMessage(kuaijieBeans.get(position).getText(), mTargetId);
                dialog.dismiss();
            }
        });

        // customView(view, false) embeds the layout without a wrapping scroll view; the window is
        // then set to the app's stored width, pinned to the bottom and stripped of padding.
        dialog = new MaterialDialog.Builder(this).customView(view, false).build();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = MainApp.theApp.width;
        Window window = dialog.getWindow();
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.bottom_dialog);  //添加动画
        window.getDecorView().setPadding(0, 0, 0, 0);//消除边距
        window.getDecorView().setBackgroundColor(Color.WHITE);//设置window背景
    }

    /**
     * Fetches the quick phrases for one role, then builds the dialog; getOrderInfo passes 2 when
     * the current user is the order's service member and 1 otherwise.
     */
    private void getKuaiJieData(int type) {// 1 客户 2 服务者
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type + "");
        // The signature is computed from the map as it stands, so every request parameter has to
        // be put before this line.
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.MemberMessage.GetQuickPhraseList"));
        mHttpUtils.doPost("https://api.app.example/?service=App.MemberMessage.GetQuickPhraseList", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                // A null parse keeps the previous phrases; the dialog is built either way,
                // possibly with an empty list.
                ArrayList<KuaijieBean> temp = (ArrayList<KuaijieBean>) FastJsonTools.getArrayJson(res, KuaijieBean.class);
                if (temp != null) {
                    kuaijieBeans.clear();
                    kuaijieBeans.addAll(temp);
                }
                showSendDialog();
            }

            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A failed phrase fetch leaves dialog null, so the next successful getOrderInfo
                // tries again.
                setErrorView();
            }
        });
    }

    // 发送消息
    private void sendMessage(String content, String mTargetId) {
        // Wraps the text in a private-conversation message for mTargetId; push content and push
        // data are passed as null and the three send callbacks are empty, so the send result is
        // not acted on.
        TextMessage myTextMessage = TextMessage.obtain(content);
        Message myMessage = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, myTextMessage);

        RongIM.getInstance().sendMessage(myMessage, null, null, new
                IRongCallback.ISendMessageCallback() {

                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode
                            errorCode) {
                        //发送消息失败
                    }
                });
    }

    /**
     * Sends a hurry-up request for this order; success only shows a toast and does not re-fetch
     * the order.
     */
    private void Reminder() {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_no", order_no);
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.VideoService.Reminder"));
        mHttpUtils.doPost("https://api.app.example/?service=App.VideoService.Reminder", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                progressDialog.dismiss();
                T.show("催单成功，请稍等");
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the order and redraws the screen from it: title, relative creation time, minutes,
     * buttons and status bar. Its showLoadingDialog is empty, so these refreshes run without a
     * progress dialog.
     */
    private void getOrderInfo(String order_no) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_no", order_no);
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.VideoService.GetOrderByOrderNO"));
        mHttpUtils.doPost("https://api.app.example/?service=App.VideoService.GetOrderByOrderNO", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                // A null parse leaves the views as they were but sets orderDetailBean to null,
                // which blocks the buttons and the video entry until the next successful fetch.
                orderDetailBean = FastJsonTools.getJson(res, OrderDetailBean.class);
                if (orderDetailBean != null) {
                    tv_title.setText(orderDetailBean.getUsername() + "直播间");

                    if (!StringUtils.isEmpty(orderDetailBean.getCreate_time())) {
                        // create_time is in seconds and is scaled to milliseconds before
                        // formatting and conversion to a relative phrase, e.g. "1500" becomes
                        // 1500000 ms.
                        String time = TimeUtil.getTimeFriendly(TimeUtil.getDatebyLong(Long.parseLong(orderDetailBean.getCreate_time()) * 1000, "yyyy-MM-dd HH:mm:ss"));
                        tv_time.setText(time);
                    } else
                        tv_time.setText("刚刚");

                    tv_taocan.setText(orderDetailBean.getService_minutes() + "分钟");

                    // Button layout per status: 0 shows only bt_one (催单); 1 shows both (立即开始, 完成);
                    // 2 shows both (催单, 完成); 3 shows only bt_two (评价). Any other status leaves the
                    // buttons as they were.
                    if (orderDetailBean.getStatus() == 0) {
                        bt_one.setVisibility(View.VISIBLE);
                        bt_two.setVisibility(View.GONE);
                        bt_one.setText("催单");
                    } else if (orderDetailBean.getStatus() == 1) {
                        bt_one.setVisibility(View.VISIBLE);
                        bt_two.setVisibility(View.VISIBLE);
                        bt_one.setText("立即开始");
                        bt_two.setText("完成");
                    } else if (orderDetailBean.getStatus() == 2) {
                        bt_one.setVisibility(View.VISIBLE);
                        bt_two.setVisibility(View.VISIBLE);
                        bt_one.setText("催单");
                        bt_two.setText("完成");
                    } else if (orderDetailBean.getStatus() == 3) {
                        bt_one.setVisibility(View.GONE);
                        bt_two.setVisibility(View.VISIBLE);
                        bt_two.setText("评价");
                    }
                    // Status 0 to 3 lines up with the four labels in statusList.
                    spv.startAnim(orderDetailBean.getStatus(), 500);
                    // Phrases are loaded only once: after the dialog exists, later refreshes skip
                    // this.
                    if (dialog == null) {
                        if (String.valueOf(MainApp.theApp.userId).equals(orderDetailBean.getService_member_id()))//服务者
                            getKuaiJieData(2);
                        else
                            getKuaiJieData(1);
                    }
                    // Runs after the status branch so that, for the service member, both buttons
                    // end up hidden whatever the status.
                    if (String.valueOf(MainApp.theApp.userId).equals(orderDetailBean.getService_member_id())) {
                        //服务提供者
                        bt_one.setVisibility(View.GONE);
                        bt_two.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onFail(int errCode, String errMsg) {
                T.show(errMsg);
            }
        });
    }

    /**
     * Asks the server to start the service; on success it re-fetches the order so the buttons and
     * status bar reflect the new status. A failure only closes the progress dialog.
     */
    private void startService(final String order_no) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_no", order_no);
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.VideoService.StartService"));
        mHttpUtils.doPost("https://api.app.example/?service=App.VideoService.StartService", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                progressDialog.dismiss();
                getOrderInfo(order_no);
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Ends the service, re-fetches the order and opens VideoCommandActivity with the same order
     * number, the same screen bt_two opens at status 3.
     */
    private void endService(final String order_no) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_no", order_no);
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.VideoService.EndService"));
        mHttpUtils.doPost("https://api.app.example/?service=App.VideoService.EndService", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                progressDialog.dismiss();
                // The re-fetch is asynchronous, so VideoCommandActivity is started before this
                // screen has redrawn.
                getOrderInfo(order_no);

                Intent intent = new Intent(VideoServiceActivity.this, VideoCommandActivity.class);
                intent.putExtra("order_no", order_no);
                startActivity(intent);
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                progressDialog.dismiss();
            }
        });
    }
}
