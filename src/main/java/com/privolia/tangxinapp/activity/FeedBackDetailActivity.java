/*
 * Shows one feedback entry with its reply and attached images, looked up by the id passed in the
 * starting intent. getBundleExtras stores that id, initViews binds the views and attaches a grid
 * adapter, and initData calls getContent, which posts a signed request and fills the views from
 * the parsed response. imgList is shared state: getContent fills it, ImgGridAdapter draws from it,
 * and the grid's click handler passes it to the image viewer.
 */
package com.privolia.tangxinapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.imageload.ImageLoader;
import com.privolia.tangxinapp.model.FeedbackDetailBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.StringUtils;
import com.cysara.andbrickslib.utils.TimeUtil;
import com.cysara.andbrickslib.views.GridViewForScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class FeedBackDetailActivity extends BaseActivity {

    private TextView                tv_fb_title;
    private TextView                tv_time;
    private TextView                tv_answer;
    private TextView                tv_answer_time;
    private GridViewForScrollView   gv_pic;
    private ArrayList<String>       imgList = new ArrayList<>();
    ImgGridAdapter              adapter;

    private int id;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Reads from the activity intent rather than the extras argument; a missing extra gives 0,
        // which is still sent as feedback_id.
        id = getIntent().getIntExtra("id", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_feedback_detail_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        // Placeholder heading only; onSuccess overwrites tv_title with the feedback title.
        tv_title.setText(getResources().getString(R.string.feedbac_notice));

        tv_fb_title = findView(R.id.tv_fb_title);
        tv_time = findView(R.id.tv_time);
        tv_answer = findView(R.id.tv_answer);
        tv_answer_time = findView(R.id.tv_answer_time);
        gv_pic = findView(R.id.gv_pic);

        // The adapter reads imgList directly, so the grid stays empty until getContent's response
        // adds image URLs.
        adapter = new ImgGridAdapter(this);
        gv_pic.setAdapter(adapter);

        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid has no header cells, so the clicked index i is also the index into
                // imgList; the viewer gets the whole list plus that index to open on the tapped
                // image.
                Intent intent = new Intent(FeedBackDetailActivity.this, ShowImgActivity.class);
                intent.putStringArrayListExtra("imgs", imgList);
                intent.putExtra("position", i);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        getContent();
    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    protected void onErrorPageClick() {

    }

    /**
     * Builds the request map, signs it, and posts it; the loading dialog is shown through
     * showLoadingDialog and dismissed in both onFail and onSuccess.
     */
    private void getContent() {
        HashMap<String, String> params = new HashMap<>();
        params.put("feedback_id", id+"");
        // Language is chosen by prefix: "zh" or "zh-CN" sends "cn", any other language sends "en".
        if (MainApp.theApp.cur_lan.startsWith("zh")) {
            params.put("lang", "cn");
        } else {
            params.put("lang", "en");
        }
        // The signature is computed from the map as it stands here, so it must be added after
        // every other parameter; anything put later would not be covered by it.
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.FeedBack.GetFeedBack"));
        mHttpUtils.doPost("https://api.appserver.example/?service=App.FeedBack.GetFeedBack", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onFail(int errno, String s) {
                if (progressDialog.isShowing())progressDialog.dismiss();
            }

            @Override
            public void onSuccess(String res, String msg) {
                if (progressDialog.isShowing())progressDialog.dismiss();
                // The result is used as-is below, so each field read depends on this parse
                // succeeding.
                FeedbackDetailBean bean = FastJsonTools.getJson(res, FeedbackDetailBean.class);
                tv_title.setText(bean.getTitle());
                tv_fb_title.setText(bean.getContent());
                if (!StringUtils.isEmpty(bean.getCreate_time())) {
                    // create_time is taken as seconds: "1700000000" becomes 1700000000000 ms, is
                    // formatted as "yyyy-MM-dd HH:mm:ss", and that string is turned into relative
                    // text.
                    tv_time.setText(TimeUtil.getTimeFriendly(TimeUtil.getDatebyLong(Long.parseLong(bean.getCreate_time())*1000, "yyyy-MM-dd HH:mm:ss")));
                } else {
                    // An empty or missing timestamp falls back to fixed text instead of being
                    // parsed.
                    tv_time.setText("刚刚");
                }

                if (!StringUtils.isEmpty(bean.getReply_time())) {
                    tv_answer_time.setText(TimeUtil.getTimeFriendly(TimeUtil.getDatebyLong(Long.parseLong(bean.getReply_time())*1000, "yyyy-MM-dd HH:mm:ss")));
                } else {
                    tv_answer_time.setText("刚刚");
                }

                tv_answer.setText(bean.getReply_content());

                // Images arrive as one comma-separated string, e.g. "a.jpg,b.jpg" gives two
                // entries; when it is empty the list and grid are left unchanged.
                if (!TextUtils.isEmpty(bean.getImages())) {
                    String[] imgs = bean.getImages().split(",");
                    if (imgs != null) {
                        // Cleared before adding so a repeated load replaces the images rather than
                        // appending duplicates.
                        imgList.clear();
                        imgList.addAll(Arrays.asList(imgs));
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Inner class so it can read the activity's imgList and resources; the item count is imgList's
     * size and the item id is the position.
     */
    public class ImgGridAdapter extends BaseAdapter {

        private LayoutInflater inflater;


        public ImgGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows inflate the cell and cache its two image views in a tag; recycled rows take
            // them back from the tag.
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gv_item_img,
                        parent, false);
                holder = new ViewHolder();
                holder.image = convertView.findViewById(R.id.iv);
                holder.iv_del = convertView.findViewById(R.id.iv_del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
            // Three cells per row: screen width minus three x20 gaps, divided by three, e.g. (1080
            // - 3 * 20) / 3 = 340 px.
            lp.width = (int) ( MainApp.theApp.width - 3 * getResources().getDimension(R.dimen.x20)) / 3;
            // Height equals width, so every cell is square.
            lp.height = lp.width;
            holder.image.setLayoutParams(lp);
            // The shared cell layout has a delete icon; it is hidden here because this screen only
            // displays images.
            holder.iv_del.setVisibility(View.GONE);

            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.setImageViewByUrl(FeedBackDetailActivity.this, imgList.get(position), holder.image);

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
            public ImageView iv_del;
        }
    }
}
