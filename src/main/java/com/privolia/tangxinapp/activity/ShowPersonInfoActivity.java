/*
 * Shows another member's photos in a swipeable, zoomable pager, with a like counter and buttons
 * that open that member's profile or a video chat. The launch intent supplies the target member
 * id, the starting like count and the video switch. initViews attaches an adapter that reads
 * imgList. initData then fetches the photos, appends their URLs to imgList, and refreshes both the
 * adapter and the "n/total" counter. The same response sets is_support, which gates the like
 * action; a successful like updates the count and icon locally instead of fetching them again.
 */
package com.privolia.tangxinapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.T;
import com.privolia.tangxinapp.imageload.ImageLoader;
import com.privolia.tangxinapp.model.PhotoBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.views.HackyViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class ShowPersonInfoActivity extends BaseActivity {

    private HackyViewPager mViewPager;
    private ImgPagerAdapter adapter;
    /**
     * Index of the page on screen, updated by onPageSelected; it is 0 when initViews calls
     * setCurrentItem.
     */
    private int position;
    /**
     * Image URLs backing the pager adapter; only the photo response fills it, so the pager stays
     * empty until that response arrives.
     */
    private ArrayList<String> imgList=new ArrayList<>();
    private Button bt_person;
    private int target_member_id;
    private TextView tv_count;
    /**
     * Like count shown in tv_count_zan; it starts from the launch extra and goes up by one after
     * each successful like request.
     */
    private int support_number;
    private TextView tv_count_zan;
    /**
     * Video switch from the launch intent; only the exact string "1" makes the video button act,
     * so null or any other value leaves it inert.
     */
    private String is_open;
    private LinearLayout ll_good;
    private ImageView iv_good;
    /**
     * True once the current user has liked the target, taken from the photo response or set after
     * a successful like; while true, taps on the like area send nothing.
     */
    boolean is_support;
    private LinearLayout ll_video;
    private int index;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing extra falls back to 0 for each int value and to null for is_open.
        target_member_id=getIntent().getIntExtra("target_member_id",0);
        support_number=getIntent().getIntExtra("support_number",0);
        is_open=getIntent().getStringExtra("is_open");
        index=getIntent().getIntExtra("index",0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base setup and resizes the window to full width with a height that wraps
        // its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_img_viewpager;
    }

    @Override
    protected void initViews() {
        ll_video = findView(R.id.ll_video);
        ll_good = findView(R.id.ll_good);
        bt_person = findView(R.id.bt_person);
        iv_good = findView(R.id.iv_good );
        mViewPager = findView(R.id.view_pager);
        tv_count = findView(R.id.tv_count);
        tv_count_zan = findView(R.id.tv_count_zan);
        adapter = new ImgPagerAdapter();
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int page) {
                position=page;
                // The counter is 1-based; selecting page index 2 of 5 images shows "3/5".
                tv_count.setText((page+1) + "/" + imgList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tv_count = findViewById(R.id.tv_count);
        mViewPager.setCurrentItem(position);
        // The int is joined to a string first, because setText with a bare int would be read as a
        // string resource id.
        tv_count_zan.setText(""+support_number);
    }

    @Override
    protected void initListener() {
        bt_person.setOnClickListener(this);
        ll_video.setOnClickListener(this);
        ll_good.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getPhotos();
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.bt_person:
                // The user's own id opens the own-profile screen; any other id opens the
                // other-member profile screen, and both receive the id under "id".
                if(target_member_id==MainApp.theApp.userId){
                    Intent intent=new Intent(this,PeopleInfoActivity.class);
                    intent.putExtra("id",target_member_id);
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(this,TaPeopleInfoActivity.class);
                    intent.putExtra("id",target_member_id);
                    startActivity(intent);
                }
             break;
            case R.id.ll_good:
             // Likes are only sent while is_support is false, so a member already liked cannot be
             // liked again from here.
             if(!is_support){
                 Support();
             }

                break;
            case R.id.ll_video:
              if("1".equals(is_open)){
                  Intent intent=new Intent(this, VideoChatActivity.class);
                  intent.putExtra("member_id",""+target_member_id);
                  startActivity(intent);
              }
               break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }
    /**
     * Builds one zoomable PhotoView per URL in imgList when the pager needs that page, and removes
     * the view when the pager discards it.
     */
    class ImgPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.setImageViewByUrl_fit(ShowPersonInfoActivity.this,imgList.get(position),photoView);
            container.addView(photoView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough to match them.
            return view == object;
        }
    }

    /**
     *获取成员照片
     */
    private void getPhotos() {
        HashMap<String,String> params=new HashMap<>();
        params.put("member_id",""+MainApp.theApp.userId);
        params.put("target_member_id",""+target_member_id);
        // The signature is computed over the two ids before code_sign is added, so code_sign
        // itself is not part of the signed data.
        params.put("code_sign",mSignUtils.getCodeSign(params,"App.Member.GetPhotos"));
        mHttpUtils.doPost("https://api.service.example/?service=App.Member.GetPhotos",params, CacheMode.DEFAULT,true,new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                try {
                    JSONObject jsonObject=new JSONObject(res);
                    is_support=jsonObject.optBoolean("is_support");
                    // Parses the "photos" field into PhotoBean items; a null result leaves imgList
                    // unchanged.
                    ArrayList<PhotoBean> temp=(ArrayList<PhotoBean>)FastJsonTools.getArrayJson(jsonObject.optString("photos"),PhotoBean.class);
                    if(temp!=null) {
                        for (PhotoBean photoBean : temp) {
                        imgList.add(photoBean.getImg_url());
                    }}
                    // Resets the counter to the first page; with no photos it reads "1/0".
                    tv_count.setText("1/"+imgList.size());
                    // Must follow the appends so that getCount matches the new list size before
                    // the pager asks for pages.
                    adapter.notifyDataSetChanged();
                    if(is_support){
                      iv_good.setImageResource(R.mipmap.icon_yi_zan);
                    }else {
                        iv_good.setImageResource(R.mipmap.icon_zan);
                    }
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
                // A failure only shows the message and closes the dialog; photos and like state
                // stay as they were.
                T.show(s);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

            }
        });
    }

    /**
     *点赞
     */
    private void Support() {
        HashMap<String,String> params=new HashMap<>();
        params.put("member_id",""+MainApp.theApp.userId);
        params.put("support_member_id",""+target_member_id);
        params.put("code_sign",mSignUtils.getCodeSign(params,"App.Member.Support"));
        mHttpUtils.doPost("https://api.service.example/?service=App.Member.Support",params, CacheMode.DEFAULT,true,new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                iv_good.setImageResource(R.mipmap.icon_yi_zan);
                // The count is raised locally instead of being read back from the server; for
                // example, 12 becomes 13.
                support_number=support_number+1;
                is_support=true;
                tv_count_zan.setText(""+support_number);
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
}
