/*
 * A read-only profile of the member whose id arrives in the id extra. initData and taps on the
 * error page both call memberInfo, which posts the member id and the visitor id signed by
 * mSignUtils. On success it hides the progress dialog, switches to the normal view, fills the
 * header through showUser and replaces the photo grid with each photo's URL. On failure it shows
 * the error view instead.
 */
package com.privolia.tangxinapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.adapter.ImgAdapter;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.imageload.ImageLoader;
import com.privolia.tangxinapp.model.PhotoBean;
import com.privolia.tangxinapp.model.UserBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.views.GridViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人主页：头像、昵称、年龄身高体重、地区、此刻心情、相册（只读）
 */
public class TaPeopleInfoActivity extends BaseActivity {

    private ImageView iv_photo;
    private ImageView iv_vip;
    private TextView tv_name;
    private TextView tv1;
    private TextView tv2;
    private TextView tv_desc;
    private GridViewForScrollView gv_pic;
    private ArrayList<String> imgList = new ArrayList<>();
    private ImgAdapter imgAdapter;
    private String[] partyArray;
    private int id;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Defaults to 0 when the extra is missing, and 0 is then sent as member_id.
        id = extras.getInt("id", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_ta_people_info_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("TA的主页");
        initMulitiStatusView(R.id.fl_content);
        // Loaded once here; showUser uses the member's mood value as an index into this array.
        partyArray = getResources().getStringArray(R.array.yue_array);
        iv_photo = findView(R.id.iv_photo);
        iv_vip = findView(R.id.iv_vip);
        tv_name = findView(R.id.tv_name);
        tv1 = findView(R.id.tv1);
        tv2 = findView(R.id.tv2);
        tv_desc = findView(R.id.tv_desc);
        gv_pic = findView(R.id.gv_pic);
        imgAdapter = new ImgAdapter(this, R.layout.list_item_img, imgList);
        gv_pic.setAdapter(imgAdapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        memberInfo();
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {
        memberInfo();
    }

    /**
     * Writes the username to both the top-bar title and the name field, so the title replaces its
     * initial text once data arrives.
     */
    private void showUser(UserBean user) {
        tv_title.setText(user.getUsername());
        tv_name.setText(user.getUsername());
        ImageLoader.setCircleImageView(this, user.getAvatar(), iv_photo, R.mipmap.head_portrait);
        // For age 25, height 170 and weight 55, this reads 25, then the R.string.old text, then "
        // •  170cm  •  55kg".
        tv1.setText(user.getAge() + getResources().getString(R.string.old)
                + "  •  " + user.getHeight() + "cm" + "  •  " + user.getWeight() + "kg");
        tv2.setText(user.getCity_name());
        tv_desc.setText(partyArray[user.getMood()]);
        // Levels "1" to "4" each pick a badge image; any other value, including null, hides the
        // badge.
        if ("1".equals(user.getLevel())) {
            iv_vip.setImageResource(R.mipmap.vip1);
        } else if ("2".equals(user.getLevel())) {
            iv_vip.setImageResource(R.mipmap.vip2);
        } else if ("3".equals(user.getLevel())) {
            iv_vip.setImageResource(R.mipmap.vip3);
        } else if ("4".equals(user.getLevel())) {
            iv_vip.setImageResource(R.mipmap.vip4);
        } else {
            iv_vip.setVisibility(View.GONE);
        }
    }

    //获取他人资料与相册（visit_member_id 为访客即自己）
    private void memberInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", "" + id);
        params.put("visit_member_id", "" + MainApp.theApp.userId);
        // code_sign is computed from the map as it stands, so it is put last, after every field it
        // should cover.
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.Member.MemberInfo"));
        mHttpUtils.doPost("https://api.app.example/?service=App.Member.MemberInfo", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                // Guarded by isShowing, so this works whether or not showLoadingDialog ran first.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                setNormalView();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    UserBean user = FastJsonTools.getJson(jsonObject.optString("member_info"), UserBean.class);
                    // A null bean from FastJsonTools leaves the header as it was, but the photos
                    // are still handled.
                    if (user != null) {
                        showUser(user);
                    }
                    ArrayList<PhotoBean> temp = (ArrayList<PhotoBean>) FastJsonTools.getArrayJson(jsonObject.optString("photos"), PhotoBean.class);
                    // Clearing before adding means a retry replaces the photos rather than
                    // appending duplicates; with no photos the grid empties.
                    imgList.clear();
                    if (temp != null) {
                        for (PhotoBean photoBean : temp) {
                            imgList.add(photoBean.getImg_url());
                        }
                    }
                    imgAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onFail(int errno, String s) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                setErrorView();
            }
        });
    }
}
