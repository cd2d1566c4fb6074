/*
 * Lets a member view and edit one profile video. On start it loads the member's saved video info
 * and fills the cover image, description and visibility switch, keeping the stored video and cover
 * URLs. Tapping the image picks one video, shows its thumbnail and uploads the video with that
 * thumbnail, then replaces the stored URLs with the ones the server returns. The confirm button
 * posts the visibility flag, the URLs and the description, and closes the screen on success. While
 * the loaded info has an is_open value of 2, both picking and saving are refused with a message.
 */
package com.privolia.tangxinapp.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.HttpUtils;
import com.privolia.tangxinapp.httputils.T;
import com.privolia.tangxinapp.imageload.ImageLoader;
import com.privolia.tangxinapp.model.VideoDetailBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoManageActivity extends BaseActivity {

    SwitchCompat sc_opem;
    ImageView iv_add;
    EditText et_content;
    Button bt_sure;
    /**
     * Null until the info request succeeds and parses; while null, neither picking nor saving is
     * blocked by the review check.
     */
    VideoDetailBean videoDetailBean;
    /**
     * Current gallery selection, handed back to the picker as its checked list so reopening it
     * shows the previous choice.
     */
    private ArrayList<AlbumFile> mAlbumFiles = new ArrayList<>();
    /**
     * Sent by VideoConfig together with video_cover; both start empty, are set from the loaded
     * info and are overwritten by a finished upload, so saving without a new upload resends the
     * old URLs.
     */
    private String videoUrl = "";
    String video_cover = "";
    /**
     * Visibility flag sent to the server, 1 for on and 0 for off; only the switch listener changes
     * it, and it defaults to 0.
     */
    private int is_open;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_video_manage_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("视频管理");
        sc_opem = findView(R.id.sc_opem);
        iv_add = findView(R.id.iv_add);
        et_content = findView(R.id.et_content);
        bt_sure = findView(R.id.bt_sure);

        // Keeps is_open in step with the switch; since getData calls setChecked, this also picks
        // up the loaded value when the state changes, e.g. a loaded is_open of 1 checks the switch
        // and sets the field to 1, while a loaded 0 leaves the switch unchanged and the field at
        // its default 0.
        sc_opem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    //开
                    is_open = 1;
                } else {
                    //关
                    is_open = 0;
                }
            }
        });
    }

    @Override
    protected void initListener() {
        bt_sure.setOnClickListener(this);
        iv_add.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Fetches the saved video info; its callback writes into the views found in initViews.
        getData();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure:
                // A loaded is_open of 2 blocks saving; with no loaded info the save goes ahead
                // with whatever URLs are held.
                if (videoDetailBean != null) {
                    if (videoDetailBean.getIs_open() == 2) {
                        T.show("您的信息正在审核中，请稍候！");
                    } else {
                        String content = et_content.getText().toString();
                        if (TextUtils.isEmpty(content)) {
                            content = "";
                        }
                        VideoConfig(is_open, video_cover, videoUrl, content);
                    }
                } else {
                    String content = et_content.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        content = "";
                    }
                    VideoConfig(is_open, video_cover, videoUrl, content);
                }
                break;
            // tv_left closes the screen without saving anything.
            case R.id.tv_left:
                finish();
                break;
            case R.id.iv_add:
                // Same review check as saving, applied before the picker opens.
                if (videoDetailBean!=null){
                    if (videoDetailBean.getIs_open()==2){
                        T.show("您的信息正在审核中，请稍候！");
                    }else {
                        selectVideo();
                    }
                }else {
                    selectVideo();
                }

                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }

    private void selectVideo() {
        // Video picker limited to one item in two columns, with camera capture and a dark themed
        // bar, preselecting the earlier choice from mAlbumFiles.
        Album.video(this)
                .multipleChoice().requestCode(200).columnCount(2).selectCount(1).camera(true).checkedList(mAlbumFiles)
                .widget(Widget.newDarkBuilder(this)
                        .title("视频")
                        .build()).onResult(new Action<ArrayList<AlbumFile>>() {
            public void onAction(int requestCode, @NonNull ArrayList<AlbumFile> result) {
                if (null != result){
                    // the result already contains the whole current selection
                    mAlbumFiles.clear();
                    mAlbumFiles.addAll(result);
                }
                // Only the first file is used; selectCount(1) keeps the selection to one item.
                if (mAlbumFiles != null && mAlbumFiles.size() > 0) {
                    AlbumFile file = mAlbumFiles.get(0);
                    ImageLoader.setImageViewByUrl(VideoManageActivity.this,file.getThumbPath(),iv_add);
                    progressDialog.setTitleText("正在上传...");
                    progressDialog.show();
                    // The thumbnail file doubles as the cover uploaded alongside the video.
                    upLoadFile(new File(file.getPath()), new File(file.getThumbPath()));

                }
            }
        }).onCancel(new Action<String>() {
            public void onAction(int requestCode, @NonNull String result) {
            }
        }).start();
    }

    /**
     * Sends the video under video_file and the thumbnail under cover as file parts, with type 2
     * and member_id as text fields.
     */
    private void upLoadFile(File file, File cover) {
        progressDialog.setTitleText("正在上传...");
        progressDialog.show();
        // 获取参数
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("member_id", MainApp.theApp.userId + "");
        // 获取文件
        HashMap<String, File> paramsFile = new HashMap<>();
        paramsFile.put("video_file", file);
        paramsFile.put("cover", cover);
        mHttpUtils.uploadFiles("https://api.videoapp.example/?service=App.Member.UploadVideo", params, new HttpUtils.UploadCallBack() {
            @Override
            public void onSuccess(String response, String message) {
                T.show("上传成功");
                progressDialog.dismiss();
                // Expects an object whose url field holds video_url and video_cover_url; optString
                // gives empty strings for missing keys, while a missing url object throws, is
                // caught here, and leaves the previous URLs in place.
                try {
                    JSONObject jsonRoot = new JSONObject(response);
                    JSONObject jsonurlObject = jsonRoot.getJSONObject("url");
                    videoUrl = jsonurlObject.optString("video_url");
                    video_cover = jsonurlObject.optString("video_cover_url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // A failed upload leaves videoUrl and video_cover unchanged, so a later save still
                // sends the earlier URLs.
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes, float progress, long networkSpeed) {
                //回调上传进度

            }
        }, paramsFile);
    }

    /**
     * The parameters share names with the fields they are filled from.
     */
    private void VideoConfig(int is_open, String video_cover, String video_url, String description){

        // 获取参数
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", "" + MainApp.theApp.userId);
        params.put("is_open", is_open + "");
        params.put("video_cover", video_cover);
        params.put("video_url", video_url);
        params.put("description", description);
        // code_sign is put after the other five fields, so the signature is computed from a map
        // that holds them and not itself.
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.VideoService.VideoConfig"));
        // Success shows a toast and finishes the activity; failure shows the server message and
        // keeps the screen open for another try.
        mHttpUtils.doPost("https://api.videoapp.example/?service=App.VideoService.VideoConfig", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String t, String msg) {
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                T.show("添加成功");
                finish();
            }

            @Override
            public void onFail(int failCode, String msg) {
                T.show(msg);
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void getData(){


        // 获取参数
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", "" + MainApp.theApp.userId);
        // Here the signature is computed from member_id alone, the only field in the map at that
        // point.
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.VideoService.GetMemberVideoInfo"));
        mHttpUtils.doPost("https://api.videoapp.example/?service=App.VideoService.GetMemberVideoInfo", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onSuccess(String t, String msg) {
                // This request's loading callback shows nothing, so the dialog is only closed if
                // something else left it open.
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // If parsing yields null, the views stay empty and the review check stays off.
                videoDetailBean = FastJsonTools.getJson(t,VideoDetailBean.class);
                if (null != videoDetailBean){
                    ImageLoader.setImageViewByUrl(VideoManageActivity.this,videoDetailBean.getVideo_cover(),iv_add);
                    et_content.setText(videoDetailBean.getDescription());
                    // Only 1 checks the switch; 0 and the in-review value 2 both leave it off.
                    sc_opem.setChecked(videoDetailBean.getIs_open() == 1);
                    // Keeps the stored URLs so a save without a new upload resends them.
                    videoUrl = videoDetailBean.getVideo_url();
                    video_cover = videoDetailBean.getVideo_cover();
                }
            }

            @Override
            public void onFail(int failCode, String msg) {
                T.show(msg);
            }
        });


    }
}
