/*
 * Shows one member's profile, chosen by the integer id in the launching intent, and lets the
 * viewer change a mood choice and upload a video. initData starts two signed POST requests: one
 * fills the name, avatar, membership expiry, body stats, mood text, level badge and video icon
 * from the returned member_info, and the other adds photo URLs to the list behind the grid. The
 * mood field is shared state. It is seeded from the server, changed by tag taps, and sent back
 * only when the tag editor is closed with a different value. Picking a video shows its thumbnail
 * and starts a multipart upload of the file and that thumbnail.
 */
package com.privolia.tangxinapp.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.adapter.ImgAdapter;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.HttpUtils;
import com.privolia.tangxinapp.httputils.T;
import com.privolia.tangxinapp.imageload.ImageLoader;
import com.privolia.tangxinapp.model.PhotoBean;
import com.privolia.tangxinapp.model.UserBean;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.StringUtils;
import com.cysara.andbrickslib.utils.TimeUtil;
import com.cysara.andbrickslib.views.GridViewForScrollView;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PeopleInfoActivity extends BaseActivity {

    private ImageView iv_photo;
    private ImageView iv_back;
    private ImageView iv_vip;
    private ImageView iv_edit;
    private ImageView iv_video;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_desc;
    private TextView tv1;
    private TextView tv2;
    /**
     * Labels for mood positions, loaded from a string array resource. A mood value is used
     * directly as an index into this array, both for the description text and for the tag list.
     */
    private String[] partyArray;
    private TagFlowLayout id_flowlayout;
    LayoutInflater mInflater;
    private LinearLayout ll_bg;
    private GridViewForScrollView gv_pic;
    /**
     * Photo URLs shown by gv_pic. imgAdapter is built over this same list, so the list is filled
     * in place and the adapter notified rather than replaced.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    private ImgAdapter imgAdapter;
    /**
     * The last video selection, passed back to the picker as its checked list so that a reopened
     * picker starts from it. Only element 0 is uploaded.
     */
    private ArrayList<AlbumFile> mAlbumFiles = new ArrayList<>();
    /**
     * The member whose profile is shown; it stays 0 when the intent carries no "id" extra.
     */
    private int id;
    /**
     * The mood index being edited: set from the server reply, overwritten by tag taps, and
     * compared with userBean's mood when the tag editor closes.
     */
    private int mood;
    /**
     * Null until a MemberInfo reply parses; the edit handler checks it before comparing moods.
     */
    UserBean userBean;
    /**
     * Filled from the upload reply's "url" object; empty until an upload succeeds.
     */
    private String videoUrl = "";
    private String video_cover = "";

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Reads the launching intent directly instead of the extras argument.
        id = getIntent().getIntExtra("id", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_people_info_layout;
    }

    @Override
    protected void initViews() {
        partyArray = getResources().getStringArray(R.array.yue_array);
        iv_photo = findView(R.id.iv_photo);
        iv_back = findView(R.id.iv_back);
        iv_vip = findView(R.id.iv_vip);
        iv_edit = findView(R.id.iv_edit);
        iv_video = findView(R.id.iv_video);
        tv_name = findView(R.id.tv_name);
        tv_time = findView(R.id.tv_time);
        tv_desc = findView(R.id.tv_desc);
        tv1 = findView(R.id.tv1);
        tv2 = findView(R.id.tv2);
        mInflater = LayoutInflater.from(this);
        id_flowlayout = findView(R.id.id_flowlayout);
        // Each label in partyArray becomes a tag view inflated from tag_tv_layout, so a tag's
        // position equals the mood index it stands for.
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
                // Only records the tapped position; nothing is sent until the editor is closed in
                // processClick.
                mood = position;
                return false;
            }
        });
        ll_bg = findView(R.id.ll_bg);
        gv_pic = findView(R.id.gv_pic);
        imgAdapter = new ImgAdapter(this, R.layout.list_item_img, imgList);
        gv_pic.setAdapter(imgAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume rather than once at creation.
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initListener() {
        iv_edit.setOnClickListener(this);
        iv_video.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The second request starts without waiting for the first, so their callbacks may finish
        // in either order, and each one dismisses the shared progress dialog.
        MemberInfo();
        getPhotos();
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_edit:
                // The edit icon toggles the tag editor. Closing it swaps the icon back and submits
                // the mood only if it differs from the loaded one. For example, with mood 2
                // loaded, tapping tag 2 and then closing sends nothing, while tapping tag 4 calls
                // updateMood(4).
                if (id_flowlayout.getVisibility() == View.VISIBLE) {
                    id_flowlayout.setVisibility(View.GONE);
                    iv_edit.setImageResource(R.mipmap.icon_edit);
                    if (userBean != null && mood != userBean.getMood()) {
                        updateMood(mood);
                    }
                } else {
                    // Opening the editor only shows the tags and changes the icon; mood keeps its
                    // current value.
                    id_flowlayout.setVisibility(View.VISIBLE);
                    iv_edit.setImageResource(R.mipmap.icon_edit_wancheng);
                }
                break;
            case R.id.iv_video:
                selectVideo();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }

    //获取个人信息
    private void MemberInfo() {
        // Asks for member id's profile as seen by the logged-in user. code_sign is computed from
        // the map before it is added to it, so the signature covers member_id and visit_member_id
        // plus the service name; parameters added after this line would not be covered.
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", "" + id);
        params.put("visit_member_id", "" + MainApp.theApp.userId);
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.Member.MemberInfo"));
        mHttpUtils.doPost("https://api.service.example/?service=App.Member.MemberInfo", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                setNormalView();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    userBean = FastJsonTools.getJson(jsonObject.optString("member_info"), UserBean.class);
                    if (userBean != null) {
                        tv_name.setText(userBean.getUsername());
                        ImageLoader.setCircleImageView(PeopleInfoActivity.this, userBean.getAvatar(), iv_photo, R.mipmap.head_portrait);
                        if (!StringUtils.isEmpty(userBean.getLevel_last_time())) {
                            // level_last_time holds seconds as a string and is multiplied by 1000
                            // to give milliseconds for formatting, so "60" becomes 60000.
                            String time = TimeUtil.getDatebyLong(Long.parseLong(userBean.getLevel_last_time()) * 1000, "yyyy-MM-dd");
                            tv_time.setText(time + "到期");
                        } else {
                            tv_time.setText("普通会员");
                        }
                        StringBuilder sb = new StringBuilder();
                        // For age 25, height 170 and weight 55 this gives "25", the R.string.old
                        // text, then "  •  170cm  •  55kg".
                        sb.append(userBean.getAge()).append(getResources().getString(R.string.old))
                                .append("  •  ").append(userBean.getHeight()).append("cm")
                                .append("  •  ").append(userBean.getWeight()).append("kg");
                        tv1.setText(sb.toString());
                        // Seeding mood here means that closing the editor without tapping a tag
                        // sends no update.
                        mood = userBean.getMood();
                        tv_desc.setText(partyArray[userBean.getMood()]);
                        // The level strings "1" to "4" pick the matching badge. Any other value,
                        // including null, falls back to the vip1 badge.
                        if ("1".equals(userBean.getLevel())) {
                            iv_vip.setImageResource(R.mipmap.vip1);
                        } else if ("2".equals(userBean.getLevel())) {
                            iv_vip.setImageResource(R.mipmap.vip2);
                        } else if ("3".equals(userBean.getLevel())) {
                            iv_vip.setImageResource(R.mipmap.vip3);
                        } else if ("4".equals(userBean.getLevel())) {
                            iv_vip.setImageResource(R.mipmap.vip4);
                        } else {
                            iv_vip.setImageResource(R.mipmap.vip1);
                        }
                        // The icon shows whether the profile already has a video URL; null and
                        // empty both count as none.
                        if (TextUtils.isEmpty(userBean.getVideo())) {
                            iv_video.setImageResource(R.mipmap.video_weishangchuan);
                        } else {
                            iv_video.setImageResource(R.mipmap.video_tonguo);
                        }
                    }
                } catch (JSONException e) {
                    // On a parse error the views keep their previous content; the dialog was
                    // already dismissed above.
                    e.printStackTrace();
                }
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onFail(int errno, String s) {
                T.show(s);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    //获取图片列表
    private void getPhotos() {
        HashMap<String, String> params = new HashMap<>();
        // Here the logged-in user is member_id and the viewed profile is target_member_id, the
        // reverse of the roles member_id plays in MemberInfo.
        params.put("member_id", "" + MainApp.theApp.userId);
        params.put("target_member_id", "" + id);
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.Member.GetPhotos"));
        mHttpUtils.doPost("https://api.service.example/?service=App.Member.GetPhotos", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(res);
                    ArrayList<PhotoBean> temp = (ArrayList<PhotoBean>) FastJsonTools.getArrayJson
                            (json.optString("photos"), PhotoBean.class);
                    // Each photo's img_url is appended to imgList. A null parse result adds
                    // nothing, but the adapter is still notified.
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
                T.show(s);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void selectVideo() {
        // Sets up the picker for at most one video in a two-column grid, with camera capture
        // allowed and mAlbumFiles preselected. The chosen file and its thumbnail go on to
        // upLoadFile.
        Album.video(this)
                .multipleChoice()
                .requestCode(200)
                .columnCount(2)
                .selectCount(1)
                .camera(true)
                .checkedList(mAlbumFiles)
                .widget(
                        Widget.newDarkBuilder(this)
                                .title("视频")
                                .build()
                )
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(int requestCode, @NonNull ArrayList<AlbumFile> result) {
                        if (result != null) {
                            // The result is the full current selection, so replace the old one
                            mAlbumFiles.clear();
                            mAlbumFiles.addAll(result);
                        }
                        // Only the first selected file is used, and with selectCount(1) the list
                        // holds at most one. The thumbnail is shown in iv_video before uploading,
                        // so the icon reflects the pick whether or not the upload later succeeds.
                        if (mAlbumFiles != null && mAlbumFiles.size() > 0) {
                            AlbumFile file = mAlbumFiles.get(0);
                            ImageLoader.setImageViewByUrl(PeopleInfoActivity.this, file.getThumbPath(), iv_video);
                            progressDialog.setTitleText("正在上传...");
                            progressDialog.show();
                            upLoadFile(new File(file.getPath()), new File(file.getThumbPath()));
                        }
                    }
                })
                .onCancel(new Action<String>() {
                    // Cancelling leaves mAlbumFiles and the video icon unchanged.
                    @Override
                    public void onAction(int requestCode, @NonNull String result) {
                    }
                })
                .start();
    }

    //上传视频
    private void upLoadFile(File file, File cover) {
        progressDialog.setTitleText("正在上传...");
        progressDialog.show();
        // type "1" and member_id are sent as form fields, and the two files go under the part
        // names video_file and cover.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("member_id", "" + MainApp.theApp.userId);
        HashMap<String, File> paramsFile = new HashMap<>();
        paramsFile.put("video_file", file);
        paramsFile.put("cover", cover);
        mHttpUtils.uploadFiles("https://api.service.example/?service=App.Member.UploadVideo", params, new HttpUtils.UploadCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                // The success message and dismissal happen before parsing. A reply without a "url"
                // object still reports success, but getJSONObject throws, which is caught, and
                // videoUrl and video_cover stay unchanged.
                T.show("上传成功");
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    JSONObject jsonurlObject = jsonObject.getJSONObject("url");
                    videoUrl = jsonurlObject.optString("video_url");
                    video_cover = jsonurlObject.optString("video_cover_url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String s) {
                // On failure the dialog closes with no message, and the picked thumbnail stays in
                // iv_video.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        }, paramsFile);
    }

    //设置心情
    private void updateMood(final int mood) {
        // The parameter is final so the callback can read it; it shadows the field but holds the
        // same value that is sent.
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", "" + MainApp.theApp.userId);
        params.put("mood", mood + "");
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.Member.UpdateMood"));
        mHttpUtils.doPost("https://api.service.example/?service=App.Member.UpdateMood", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                T.show("此刻心情修改成功");
                // The text and userBean change only after the server confirms. After a failed
                // request, tv_desc still shows the old mood while the mood field holds the tapped
                // value, so the next close of the editor sees a difference from userBean and sends
                // again. userBean is non-null here because processClick checks it before calling.
                tv_desc.setText(partyArray[mood]);
                userBean.setMood(mood);
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onFail(int errno, String s) {
                T.show(s);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
