/*
 * Shows the signed-in member's profile page: on each resume it posts a signed request for the
 * member's info and fills in name, membership expiry, VIP badge, score, avatar and current mood.
 * One click handler opens the related activities from the menu rows, toggles a tag list for
 * picking a mood, and starts an image picker for the avatar. The mood chosen in the tag list is
 * held in the mood field and is sent to the server only when editing is closed and it differs from
 * the loaded user's mood. A picked avatar is compressed and uploaded right after it is displayed.
 */
package com.privolia.tangxinapp.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.activity.BankListActivity;
import com.privolia.tangxinapp.activity.BlackListActivity;
import com.privolia.tangxinapp.activity.FriendListActivity;
import com.privolia.tangxinapp.activity.MyInfoActivity;
import com.privolia.tangxinapp.activity.OrderActivity;
import com.privolia.tangxinapp.activity.PeopleInfoActivity;
import com.privolia.tangxinapp.activity.PhotoListActivity;
import com.privolia.tangxinapp.activity.RechargeActivity;
import com.privolia.tangxinapp.activity.SettingActivity;
import com.privolia.tangxinapp.activity.VIPActivity;
import com.privolia.tangxinapp.activity.VideoManageActivity;
import com.privolia.tangxinapp.activity.WithdrawActivity;
import com.privolia.tangxinapp.base.BaseFragment;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.HttpUtils;
import com.privolia.tangxinapp.httputils.T;
import com.privolia.tangxinapp.imageload.GlideImageLoader;
import com.privolia.tangxinapp.imageload.ImageLoader;
import com.privolia.tangxinapp.model.UserBean;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.compresshelper.CompressHelper;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.StringUtils;
import com.cysara.andbrickslib.utils.TimeUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views registered in initListener pass this fragment as their click listener. mHttpUtils,
 * mSignUtils and progressDialog are inherited fields that all three requests below use.
 */
public class FragmentMine extends BaseFragment {
    private LinearLayout ll_recharge, ll_tixian, ll_vip, ll_bank, ll_friend, ll_set, ll_info, ll_black, ll_photo, ll_edit, ll_order, ll_homepage, ll_vm;
    private ImageView iv_photo, iv_edit,iv_vip;
    private TextView tv_name, tv_time, tv_desc, tv_edit, tv_tang_count;
    /**
     * Compressed copy of the last picked avatar; this is the file upLoadFile sends.
     */
    private File photoFile;
    /**
     * Set from the url field of a successful upload response.
     */
    private String photoUrl;
    private ImagePicker imagePicker;
    /**
     * onActivityResult checks this request code so it handles only results from the picker started
     * by tapping iv_photo.
     */
    private static final int REQUEST_CODE = 1024;
    /**
     * Mood labels from R.array.yue_array. A mood value is used directly as an index into this
     * array, both for the tag list and for tv_desc.
     */
    private String[] partyArray;
    /**
     * Index of the mood tag last tapped. Each successful member-info load resets it to the
     * server's mood, and it is compared with the user's mood when editing ends.
     */
    private int mood;

    /**
     * Last member parsed from GetMemberInfo. It stays null until the first successful load, which
     * is why the mood edit checks it before comparing.
     */
    UserBean user;

    LayoutInflater mInflater;
    TagFlowLayout id_flowlayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_layout;
    }

    @Override
    protected void initViews() {

        // Configures the picker returned by getInstance for a single image: camera allowed, crop
        // frame 800 by 800, output scaled to 400 by 400.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setMultiMode(false);
        imagePicker.setSelectLimit(1);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(400);
        imagePicker.setOutPutY(400);

        partyArray = getResources().getStringArray(R.array.yue_array);
        ll_recharge = findView(R.id.ll_recharge);
        ll_tixian = findView(R.id.ll_tixian);
        ll_vip = findView(R.id.ll_vip);
        ll_bank = findView(R.id.ll_bank);
        ll_friend = findView(R.id.ll_friend);
        ll_set = findView(R.id.ll_set);
        ll_info = findView(R.id.ll_info);
        ll_photo = findView(R.id.ll_photo);
        ll_black = findView(R.id.ll_black);
        iv_photo = findView(R.id.iv_photo);
        iv_vip = findView(R.id.iv_vip);
        iv_edit = findView(R.id.iv_edit);
        tv_name = findView(R.id.tv_name);
        tv_time = findView(R.id.tv_time);
        tv_desc = findView(R.id.tv_desc);
        tv_edit = findView(R.id.tv_edit);
        ll_edit = findView(R.id.ll_edit);
        ll_order = findView(R.id.ll_order);
        ll_homepage = findView(R.id.ll_homepage);
        ll_vm = findView(R.id.ll_vm);
        tv_tang_count = findView(R.id.tv_tang_count);

        mInflater = LayoutInflater.from(getActivity());
        id_flowlayout = findView(R.id.id_flowlayout);
        // Each tag is a TextView inflated with attachToRoot false, so the returned view is the
        // TextView itself. Position i shows partyArray[i].
        id_flowlayout.setAdapter(new TagAdapter<String>(partyArray) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tag_tv_layout,
                        id_flowlayout, false);
                tv.setText(s);
                return tv;
            }
        });
        id_flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Only records the tapped position; nothing is sent until the edit row is tapped
                // again.
                mood = position;
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the member on every resume, so values changed in the opened activities appear
        // when the user returns here.
        getMemberInfo();
    }

    @Override
    protected void initListener() {
        ll_recharge.setOnClickListener(this);
        ll_tixian.setOnClickListener(this);
        ll_vip.setOnClickListener(this);
        ll_bank.setOnClickListener(this);
        ll_friend.setOnClickListener(this);
        ll_set.setOnClickListener(this);
        ll_info.setOnClickListener(this);
        ll_black.setOnClickListener(this);
        ll_photo.setOnClickListener(this);
        ll_edit.setOnClickListener(this);
        ll_homepage.setOnClickListener(this);
        iv_photo.setOnClickListener(this);
        ll_order.setOnClickListener(this);
        ll_vm.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_recharge://充值
                // This intent variable is declared in the first case and reused by the later
                // cases, because all cases of a switch share one scope.
                Intent intent = new Intent(getActivity(), RechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_photo:
                intent = new Intent(getActivity(), ImageGridActivity.class);
                // Started for a result so that onActivityResult receives the picked image under
                // REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.ll_tixian://提现
                intent = new Intent(getActivity(), WithdrawActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_vip://VIP
                intent = new Intent(getActivity(), VIPActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_bank://我的银行卡
                intent = new Intent(getActivity(), BankListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_friend:
                intent = new Intent(getActivity(), FriendListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_set:
                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_info: //基本信息
                intent = new Intent(getActivity(), MyInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_black: //黑名单
                intent = new Intent(getActivity(), BlackListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_photo: //相册列表
                intent = new Intent(getActivity(), PhotoListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_vm://视频管理
                intent = new Intent(getActivity(), VideoManageActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_edit://编辑此刻状态
                // Works as a toggle. If the tag list is visible, editing is in progress, so this
                // tap closes the list and may save; otherwise the tap opens the list.
                if (id_flowlayout.getVisibility() == View.VISIBLE) {
                    id_flowlayout.setVisibility(View.GONE);
                    iv_edit.setImageResource(R.mipmap.icon_bianji);
                    tv_edit.setText("编辑此刻状态");
                    // Skips the request when no member has loaded yet or the chosen index equals
                    // the stored one, for example when mood 2 is picked while the user's mood is
                    // already 2.
                    if (user != null && mood != user.getMood()){
                        //修改此刻心情
                        updateMood(mood);
                    }
                } else {
                    id_flowlayout.setVisibility(View.VISIBLE);
                    iv_edit.setImageResource(R.mipmap.icon_bianjiwancheng);
                    tv_edit.setText("编辑完成");
                }
                break;
            case R.id.ll_order: //我的订单
                intent = new Intent(getActivity(), OrderActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_homepage://我的主页

                intent = new Intent(getActivity(), PeopleInfoActivity.class);
                // Opens the profile page with the signed-in user's own id.
                intent.putExtra("id", MainApp.theApp.userId);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only picker results: the result code must be RESULT_CODE_ITEMS, data must be
        // non-null and the request code must be this fragment's.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    // Only the first image is used. The avatar view shows the original path at
                    // once, while the compressed file is the one uploaded.
                    photoFile = CompressHelper.getDefault(getActivity()).compressToFile(new File(images.get(0).path));
                    ImageLoader.setCircleImageView(getActivity(), images.get(0).path, iv_photo, R.mipmap.head_portrait);
                    upLoadFile(photoFile);
                }
            }
        }
    }

    @Override
    protected void onErrorPagerClick() {
    }

    /**
     * Posts member_id plus a code_sign computed over the params and the service name. code_sign is
     * added after signing, so it is not part of the signed values. showLoadingDialog is empty
     * here, so this reload on resume shows no dialog.
     */
    private void getMemberInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", "" + MainApp.theApp.userId);
        String code_sign = mSignUtils.getCodeSign(params, "App.Member.GetMemberInfo");
        params.put("code_sign", code_sign);

        mHttpUtils.doPost("https://api.service.example/?service=App.Member.GetMemberInfo", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onSuccess(String res, String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String info = jsonObject.optString("member_info");
                    // member_info is a nested JSON string parsed into a UserBean. A null result
                    // leaves every view as it was.
                    user = FastJsonTools.getJson(info, UserBean.class);
                    if (user != null) {
                        mood = user.getMood();
                        // Stores the raw member JSON under the user's id through saveLoginInfo.
                        MainApp.theApp.mSharedPreferencesUtil.saveLoginInfo(user.getId(), jsonObject.optString("member_info"));
                        tv_name.setText(user.getUsername());
                        if (!StringUtils.isEmpty(user.getLevel_last_time())){
                            // level_last_time holds seconds, so it is multiplied by 1000 to get
                            // milliseconds before it is formatted as year-month-day.
                            String time = TimeUtil.getDatebyLong(Long.parseLong(user.getLevel_last_time()) * 1000, "yyyy-MM-dd");
                            tv_time.setText(time + "到期");
                            tv_time.setVisibility(View.VISIBLE);
                        }else {
                            tv_time.setText("普通会员");
                            tv_time.setVisibility(View.INVISIBLE);
                        }
                        // The mood number indexes the label array directly, the same mapping the
                        // tag list uses.
                        tv_desc.setText(partyArray[user.getMood()]);
                        tv_tang_count.setText(""+user.getScore());
                        ImageLoader.setCircleImageView(getActivity(), user.getAvatar(), iv_photo, R.mipmap.head_portrait);
                        // Levels "1" to "4" each pick a badge and show both the badge and the
                        // expiry text. Any other value hides both, overriding the visibility set
                        // from level_last_time above.
                        if ("1".equals(user.getLevel())) {
                            iv_vip.setImageResource(R.mipmap.vip1);
                            tv_time.setVisibility(View.VISIBLE);
                            iv_vip.setVisibility(View.VISIBLE);
                        } else if ("2".equals(user.getLevel())) {
                            iv_vip.setImageResource(R.mipmap.vip2);
                            tv_time.setVisibility(View.VISIBLE);
                            iv_vip.setVisibility(View.VISIBLE);
                        } else if ("3".equals(user.getLevel())) {
                            iv_vip.setImageResource(R.mipmap.vip3);
                            tv_time.setVisibility(View.VISIBLE);
                            iv_vip.setVisibility(View.VISIBLE);
                        } else if ("4".equals(user.getLevel())) {
                            iv_vip.setImageResource(R.mipmap.vip4);
                            tv_time.setVisibility(View.VISIBLE);
                            iv_vip.setVisibility(View.VISIBLE);
                        }else {
                            tv_time.setVisibility(View.INVISIBLE);
                            iv_vip.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errno, String s) {
                // Shows the server's message. The fields keep whatever the previous load put in
                // them.
                T.show(s);
            }
        });


    }


    /**
     * The mood parameter shadows the field, so the callback uses the value that was sent, not
     * whatever the field holds when the response arrives.
     */
    private void updateMood(final int mood) {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", "" + MainApp.theApp.userId);
        params.put("mood", "" + mood);
        String code_sign = mSignUtils.getCodeSign(params, "App.Member.UpdateMood");
        params.put("code_sign", code_sign);

        mHttpUtils.doPost("https://api.service.example/?service=App.Member.UpdateMood", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                // Unlike getMemberInfo, this request shows the progress dialog; both result
                // callbacks dismiss it if it is showing.
                progressDialog.show();
            }

            @Override
            public void onSuccess(String res, String msg) {
                if (progressDialog.isShowing()) progressDialog.dismiss();

                T.show("此刻心情修改成功");
                // The label and the cached user change only after the server accepts. On failure
                // the field still differs from the user's mood, so closing the editor again
                // resends it.
                tv_desc.setText(partyArray[mood]);
                user.setMood(mood);
            }

            @Override
            public void onFail(int errno, String s) {
                T.show(s);
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }
        });
    }


    /**
     * Shows the dialog before posting because UploadCallBack has no loading hook. type "1" and
     * member_id go as form fields, and the file goes under the key "file".
     */
    private void upLoadFile(File file) {
        progressDialog.setTitleText("正在上传...");
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("member_id", "" + MainApp.theApp.userId);
        HashMap<String, File> paramsFile = new HashMap<>();
        paramsFile.put("file", file);

        mHttpUtils.uploadFiles("https://api.service.example/?service=App.Member.UploadImg", params, new HttpUtils.UploadCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                T.show("上传成功");
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // The returned url is kept in photoUrl; the avatar view already shows the
                    // local image.
                    photoUrl = jsonObject.optString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String s) {
                T.show(s);
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }

            @Override
            public void onProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        }, paramsFile);
    }


}
