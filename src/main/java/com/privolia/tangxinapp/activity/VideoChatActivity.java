/*
 * Shows one member's video-chat profile, selected by the "member_id" intent extra, and lets the
 * logged-in user buy timed video service from that member. initData fires three independent signed
 * POSTs: profile details fill the header views, evaluations fill the comment list, and the price
 * list builds a bottom pay dialog. Tapping ll_video opens that dialog once it exists, a tier tap
 * sets the minutes, and confirming posts the purchase. After a successful purchase the user's own
 * member info is refreshed into shared preferences and VideoServiceActivity opens with the
 * returned order number, while tapping the cover plays the profile video in an external app.
 */
package com.privolia.tangxinapp.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.adapter.PingLunAdapter;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.T;
import com.privolia.tangxinapp.imageload.ImageLoader;
import com.privolia.tangxinapp.model.PingLunBean;
import com.privolia.tangxinapp.model.UserBean;
import com.privolia.tangxinapp.model.VideoDetailBean;
import com.privolia.tangxinapp.model.VideoPriceBean;
import com.privolia.tangxinapp.ui.ListViewForScrollView;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks reach processClick through the listeners registered on this activity in initListener, and
 * the network callbacks update the views.
 */
public class VideoChatActivity extends BaseActivity {

    private LinearLayout ll_video;
    private ImageView iv_video;
    private ImageView iv_photo;
    private ImageView iv_sex;
    private TextView tv_name;
    private TextView tv_status;
    private TextView tv_age;
    private TextView tv_vip;
    private TextView tv_renzheng;
    private TextView tv_ordernum;
    private TextView tv_price;
    private TextView tv_desc;
    private TextView tv_eva_count;
    private TextView tv_eva;
    private RatingBar rb;
    private FrameLayout fl_video;
    private ListViewForScrollView lv_pinglun;
    /**
     * Stays null until the price request succeeds and showPayDialog builds it, so processClick
     * must check it before showing.
     */
    MaterialDialog dialog;
    /**
     * These views belong to the pay dialog's inflated layout, not to the activity layout, and are
     * assigned only in showPayDialog.
     */
    TextView tv_15,tv_30,tv_60,tv_total,tv_tang;
    Button bt_sure;
    /**
     * Minutes of the chosen tier, sent as "minutes" by buyVideoService; the default 15 matches the
     * total shown from vpList entry 0 when the dialog is first built.
     */
    private int time=15;

    /**
     * Read by index in showPayDialog: entry 0 is the 15-minute tier, 1 the 30-minute tier and 2
     * the 60-minute tier, so the list needs at least three entries in that order.
     */
    private ArrayList<VideoPriceBean> vpList;//视频收费列表
    private ArrayList<PingLunBean> pinglunList=new ArrayList<>();
    private PingLunAdapter pingLunAdapter;

    /**
     * The profile being viewed; it keys the profile and evaluation requests, becomes
     * service_member_id in the purchase, and is passed on as mTargetId.
     */
    private String member_id;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Read from getIntent() directly rather than from the extras argument.
        member_id=getIntent().getStringExtra("member_id");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_video_chat_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("视频聊天");
        ll_video= findView(R.id.ll_video);
        iv_video= findView(R.id.iv_video);
        iv_photo= findView(R.id.iv_photo);
        iv_sex= findView(R.id.iv_sex);
        tv_name= findView(R.id.tv_name);
        tv_status= findView(R.id.tv_status);
        tv_age= findView(R.id.tv_age);
        tv_vip= findView(R.id.tv_vip);
        tv_renzheng= findView(R.id.tv_renzheng);
        tv_ordernum= findView(R.id.tv_ordernum);

        tv_price= findView(R.id.tv_price);
        tv_desc= findView(R.id.tv_desc);

        tv_eva_count= findView(R.id.tv_eva_count);
        tv_eva= findView(R.id.tv_eva);
        rb= findView(R.id.rb);
        fl_video= findView(R.id.fl_video);

        lv_pinglun= findView(R.id.lv_pinglun);
        pingLunAdapter=new PingLunAdapter(this,R.layout.list_item_pinglun,pinglunList);
        lv_pinglun.setAdapter(pingLunAdapter);

    }

    @Override
    protected void initListener() {
        ll_video.setOnClickListener(this);
        fl_video.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The three responses can arrive in any order; only the pay dialog depends on a response,
        // the price list.
        getData(member_id);
        getVideoPrice();
        getPinglun();
    }

    @Override
    protected void onErrorPageClick() {

    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()){
            case R.id.tv_left:
                finish();
                break;
            case R.id.ll_video:
                // A tap before the price list has loaded, or after that request failed, does
                // nothing.
                if (dialog == null)
                    break;
                // Reread on every open because a purchase refreshes the stored user info in
                // getMemberInfo, so the balance may have changed since the dialog was built.
                tv_tang.setText("剩余糖果："+MainApp.theApp.mSharedPreferencesUtil.getUserInfo().getScore()+"枚");
                dialog.show();
                break;
            case R.id.fl_video:
                // Null until the profile response arrives, so taps on the cover before then are
                // ignored.
                if (videoDetailBean != null)
                    play(videoDetailBean.getVideo_url());
                break;
        }
    }

    /**
     * Builds the dialog once from vpList and wires the tier buttons to time and tv_total. Example:
     * entry 0 with price "150" and service_minutes "15" shows 150 as the total and 150/15 = 10 in
     * tv_price; the integer division truncates, so "100" over "15" shows 6.
     */
    private void showPayDialog(){
        View view= LayoutInflater.from(this).inflate(R.layout.dialog_video_layout,null);
        bt_sure= view.findViewById(R.id.bt_sure);
        tv_15= view.findViewById(R.id.tv_15);
        tv_30= view.findViewById(R.id.tv_30);
        tv_60= view.findViewById(R.id.tv_60);
        tv_total= view.findViewById(R.id.tv_total);
        tv_tang= view.findViewById(R.id.tv_tang);
        tv_tang.setText("剩余糖果："+MainApp.theApp.mSharedPreferencesUtil.getUserInfo().getScore()+"枚");
        tv_total.setText(vpList.get(0).getPrice());
        // tv_price is an activity view, so the per-minute rate on the page is only set once prices
        // load.
        tv_price.setText((Integer.parseInt(vpList.get(0).getPrice())/Integer.parseInt(vpList.get(0).getService_minutes()))+"");
        // Each tier listener highlights its own button pink with white text, resets the other two
        // to white with gray text, and shows that tier's total.
        tv_15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                time=15;
                tv_15.setBackgroundResource(R.drawable.shape_pink_bg);
                tv_15.setTextColor(getResources().getColor(R.color.white));

                tv_30.setBackgroundResource(R.drawable.shape_white_bg);
                tv_30.setTextColor(getResources().getColor(R.color.dark_gray_txt));
                tv_60.setBackgroundResource(R.drawable.shape_white_bg);
                tv_60.setTextColor(getResources().getColor(R.color.dark_gray_txt));
                tv_total.setText(vpList.get(0).getPrice());
            }
        });
        tv_30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                time=30;
                tv_15.setBackgroundResource(R.drawable.shape_white_bg);
                tv_15.setTextColor(getResources().getColor(R.color.dark_gray_txt));

                tv_30.setBackgroundResource(R.drawable.shape_pink_bg);
                tv_30.setTextColor(getResources().getColor(R.color.white));
                tv_60.setBackgroundResource(R.drawable.shape_white_bg);
                tv_60.setTextColor(getResources().getColor(R.color.dark_gray_txt));
                tv_total.setText(vpList.get(1).getPrice());
            }
        });
        tv_60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                time=60;
                tv_15.setBackgroundResource(R.drawable.shape_white_bg);
                tv_15.setTextColor(getResources().getColor(R.color.dark_gray_txt));

                tv_30.setBackgroundResource(R.drawable.shape_white_bg);
                tv_30.setTextColor(getResources().getColor(R.color.dark_gray_txt));
                tv_60.setBackgroundResource(R.drawable.shape_pink_bg);
                tv_60.setTextColor(getResources().getColor(R.color.white));
                tv_total.setText(vpList.get(2).getPrice());
            }
        });
        // Uses whichever tier was tapped last, or 15 if none was.
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyVideoService(time);
            }
        });

        // The second customView argument is MaterialDialogs' wrap-in-scroll-view flag, so the
        // layout is used without a scroll wrapper.
        dialog= new MaterialDialog.Builder(this)
                .customView(view, false).build();
        // Width comes from the app-wide screen width, and with bottom gravity, zero decor padding
        // and a white background the dialog appears as a full-width bottom sheet.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = MainApp.theApp.width;
        Window window=dialog.getWindow();
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dialog);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setBackgroundColor(Color.WHITE);

    }
    /**
     * Set by getData's callback and read by the fl_video click to find the video URL.
     */
    VideoDetailBean videoDetailBean;
    private void getData(String member_id){
        HashMap<String ,String> params=new HashMap<>();
        params.put("member_id",member_id);
        // The signature is computed over the map as it stands, so code_sign has to be put after
        // every other parameter; the same pattern holds in each request here.
        params.put("code_sign",mSignUtils.getCodeSign(params,"App.VideoService.GetMemberVideoInfo"));
        mHttpUtils.doPost("https://api.videochat.example/?service=App.VideoService.GetMemberVideoInfo",params, CacheMode.DEFAULT, true,new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // A response that does not parse leaves the bean null and the header views
                // unchanged.
                videoDetailBean=FastJsonTools.getJson(res,VideoDetailBean.class);
                if(videoDetailBean!=null){
                    ImageLoader.setImageViewByUrl(VideoChatActivity.this,videoDetailBean.getVideo_cover(),iv_video);
                    ImageLoader.setImageViewByUrl(VideoChatActivity.this,videoDetailBean.getAvatar(),iv_photo);
                    tv_name.setText(videoDetailBean.getUsername());
                    // Sex 1 picks icon_video_nan, and any other value picks icon_video_nv.
                    if(videoDetailBean.getSex()==1){
                        iv_sex.setImageResource(R.mipmap.icon_video_nan);
                    }else{
                        iv_sex.setImageResource(R.mipmap.icon_video_nv);
                    }
                    tv_age.setText(videoDetailBean.getAge()+"");
                    tv_vip.setText("VIP"+videoDetailBean.getLevel());
                    // An is_authentication of 0 gets the unverified label, and any other value
                    // gets the verified one.
                    if(videoDetailBean.getIs_authentication()==0){
                        tv_renzheng.setText("未认证");
                    }else{
                        tv_renzheng.setText("认证");
                    }
                    tv_ordernum.setText("接单（"+videoDetailBean.getOrder_count()+")");
                    tv_eva_count.setText("("+videoDetailBean.getEvaluate_count()+")");
                    tv_desc.setText(videoDetailBean.getDescription());
                    // The same evaluate_score drives both the star bar and its number text.
                    rb.setRating(videoDetailBean.getEvaluate_score());
                    tv_eva.setText(videoDetailBean.getEvaluate_score()+"");
                }
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onFail(int errno, String s) {
                T.show(s);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * The buyer is the logged-in user from MainApp, and the seller is the viewed member.
     */
    private void buyVideoService(int time){
        HashMap<String ,String> params=new HashMap<>();
        params.put("member_id",""+MainApp.theApp.userId);
        params.put("service_member_id",member_id);
        params.put("minutes",""+time);
        params.put("code_sign",mSignUtils.getCodeSign(params,"App.VideoService.BuyService"));
        mHttpUtils.doPost("https://api.videochat.example/?service=App.VideoService.BuyService",params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                T.show("购买成功");
                // The dialog is known to exist here because the confirm button that triggers this
                // request lives inside it.
                dialog.dismiss();
                // Runs asynchronously and is not awaited, so the next screen may open before the
                // stored balance has been updated.
                getMemberInfo();
                Intent intent=new Intent(VideoChatActivity.this,VideoServiceActivity.class);
                intent.putExtra("mTargetId",member_id);
                // The raw response body is passed on as the order number.
                intent.putExtra("order_no",res);
                startActivity(intent);

            }

            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onFail(int errno, String s) {
                T.show(s);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * The only parameter is the signature, and the response's "value" field holds the price array
     * as a JSON string that is parsed a second time.
     */
    private void getVideoPrice(){
        HashMap<String ,String> params=new HashMap<>();
        params.put("code_sign",mSignUtils.getCodeSign(params,"App.System.GetVideoPrice"));
        mHttpUtils.doPost("https://api.videochat.example/?service=App.System.GetVideoPrice",params, CacheMode.DEFAULT, true,new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                try {
                    JSONObject jsonObject=new JSONObject(res);
                    String value=jsonObject.optString("value");
                    vpList= (ArrayList<VideoPriceBean>) FastJsonTools.getArrayJson(value,VideoPriceBean.class);
                    // Reached only after parsing succeeds; on a JSONException or onFail the dialog
                    // stays null and ll_video taps are ignored.
                    showPayDialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onFail(int errno, String s) {
                T.show(s);
            }
        });
    }

    /**
     * A null parse keeps the previous comments, the adapter is notified either way, and failures
     * are silent.
     */
    private void getPinglun(){
        HashMap<String ,String> params=new HashMap<>();
        params.put("member_id",member_id);
        params.put("code_sign",mSignUtils.getCodeSign(params,"App.VideoService.GetMemberEvaluate"));
        mHttpUtils.doPost("https://api.videochat.example/?service=App.VideoService.GetMemberEvaluate",params, CacheMode.DEFAULT, true,new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                // Fills pinglunList in place instead of replacing it, because the adapter was
                // built around that same list instance.
                ArrayList<PingLunBean> temp= (ArrayList<PingLunBean>) FastJsonTools.getArrayJson(res,PingLunBean.class);
                if(temp!=null){
                    pinglunList.clear();
                    pinglunList.addAll(temp);
                }
                pingLunAdapter.notifyDataSetChanged();
            }

            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onFail(int errno, String s) {

            }
        });
    }

    private void play(String url) {
        // The MIME type is guessed from the URL's extension; an unknown extension yields a null
        // type, and the intent then carries only the URI.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
        mediaIntent.setDataAndType(Uri.parse(url),mimeType);
        try {
            startActivity(mediaIntent);
        } catch (ActivityNotFoundException e) {
            T.show("无法播放该视频");
        }
    }

    /**
     * Holds the last parsed member info, and is null if that field did not parse.
     */
    UserBean user;
    private void getMemberInfo(){
        HashMap<String ,String> params=new HashMap<>();
        params.put("member_id",""+MainApp.theApp.userId);
        params.put("code_sign",mSignUtils.getCodeSign(params,"App.Member.GetMemberInfo"));
        // Runs without a loading indicator: its showLoadingDialog is empty, and it passes false
        // where the other requests here pass true.
        mHttpUtils.doPost("https://api.videochat.example/?service=App.Member.GetMemberInfo",params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                try {
                    JSONObject jsonObject=new JSONObject(res);
                    user=FastJsonTools.getJson(jsonObject.optString("member_info"),UserBean.class);
                    if(user!=null){
                        // Saving the raw member_info JSON under the user id is what lets the next
                        // dialog open read the new balance through getUserInfo.
                        MainApp.theApp.mSharedPreferencesUtil.saveLoginInfo(user.getId(),jsonObject.optString("member_info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onFail(int errno, String s) {
                T.show(s);
            }
        });
    }
}
