/*
 * Shows the logged-in user's photos in a three-column grid, adds photos by picking up to three
 * images, compressing them and uploading them one by one, and removes a photo after a long press.
 * MemberInfo fetches the member record and rebuilds photoList (beans with server ids) and dataList
 * (their URLs, in the same order), which the adapter shows; initData, pull-to-refresh and the end
 * of each upload batch all call it. Uploads are chained through the shared uploadIndex, which must
 * be reset to zero before a batch starts. Deleting relies on both lists sharing positions.
 */
package com.privolia.tangxinapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.adapter.ImageGirdAdapter;
import com.privolia.tangxinapp.base.BaseListActivity;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.HttpUtils;
import com.privolia.tangxinapp.httputils.T;
import com.privolia.tangxinapp.imageload.GlideImageLoader;
import com.privolia.tangxinapp.model.PhotoBean;
import com.privolia.tangxinapp.ui.PicSpaceItemDecoration;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderAndFooterRecyclerViewAdapter;
import com.cysara.andbrickslib.baseadapter.headandfooter.HeaderSpanSizeLookup;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.cysara.andbrickslib.compresshelper.CompressHelper;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.dialog.MaterialDialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoListActivity extends BaseListActivity {
    private ImageGirdAdapter adapter;
    private ImagePicker imagePicker;
    /**
     * Passed to the picker; onActivityResult ignores results that come back under any other
     * request code.
     */
    private static final int REQUEST_CODE = 1024;
    /**
     * Image URLs shown by the grid and handed to ShowImgActivity; entry i is the URL of photoList
     * entry i.
     */
    private ArrayList<String> dataList = new ArrayList<>();
    /**
     * Photo beans from the last MemberInfo reply; delPhoto reads the server id from here by grid
     * position.
     */
    private ArrayList<PhotoBean> photoList = new ArrayList<>();
    /**
     * Compressed copies of the most recently picked batch; cleared each time the picker returns
     * images.
     */
    private ArrayList<File> fileList = new ArrayList<>();

    /**
     * One server URL per successful upload, in upload order; cleared when a new batch starts.
     */
    private ArrayList<String> fileUrlList = new ArrayList<>();

    private MaterialDialog materialDialog;
    private View btnDialog;
    private Button bt_set;
    private Button bt_del;
    /**
     * Index into the current batch of the file being uploaded; read and advanced by the listener
     * in uploadMutliFiles.
     */
    int uploadIndex = 0;

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initOtherView() {
        tv_title.setText(getResources().getString(R.string.xiancge));
        tv_right.setText(getResources().getString(R.string.submit_photo));
        tv_right.setVisibility(View.VISIBLE);
        // The adapter is built over dataList; MemberInfo and delPhoto change that list and then
        // call notifyDataSetChanged on this adapter.
        adapter = new ImageGirdAdapter(mRecyclerView, R.layout.grid_item_pic, dataList);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        PicSpaceItemDecoration space = new PicSpaceItemDecoration((int) getResources().getDimension(R.dimen.x6), 3);
        mRecyclerView.addItemDecoration(space);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        // The lookup is given the wrapping adapter and the span count of 3, so header and footer
        // rows can be sized apart from the one-column photo cells.
        manager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) mRecyclerView.getAdapter(),
                manager.getSpanCount()));
        mRecyclerView.setLayoutManager(manager);

        // ImagePicker is a shared instance, so these settings are what ImageGridActivity uses when
        // tv_right opens it: a camera entry and multi-select capped at three images.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());

        imagePicker.setShowCamera(true);
        imagePicker.setMultiMode(true);
        imagePicker.setSelectLimit(3);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(400);
        imagePicker.setOutPutY(400);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                Intent intent = new Intent(PhotoListActivity.this, ShowImgActivity.class);
                // The viewer gets the whole URL list plus the tapped index, so it can page through
                // every photo.
                intent.putStringArrayListExtra("imgs", dataList);
                intent.putExtra("position", position);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // The position is captured now and reused by the delete button, so it refers to
                // the grid as it was at the time of the long press.
                initDialog(position);
                return true;
            }
        });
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
            case R.id.tv_right:
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        MemberInfo();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker item result for REQUEST_CODE is handled; a cancelled pick or an empty
        // selection does nothing.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE) {

                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    fileList.clear();
                    fileUrlList.clear();
                    for (ImageItem item : images) {
                        // The compressed file, not the picked file, is what gets uploaded.
                        fileList.add(CompressHelper.getDefault(this).compressToFile(new File(item.path)));
                    }
                    // A previous batch leaves uploadIndex at its size or at the failed file, so it
                    // must start from zero again.
                    uploadIndex = 0;
                    uploadMutliFiles(fileList, new UploadMutliListener() {
                        @Override
                        public void onUploadMutliSuccess() {
                            Log.d("haijiang", "全部上传成功");
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // 重新取列表：photoList 要有新照片的 id，删除时才对得上
                            MemberInfo();
                        }

                        @Override
                        public void onUploadMutliFail(Error error) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            T.show(error.getMessage());
                            // 已上传的照片照样显示出来
                            MemberInfo();
                        }
                    });
                }
            }
        }
    }


    /**
     * Sends one file as a multipart upload with type 2 and the member id, then reads "url" from
     * the JSON reply and passes it to the listener. A reply without "url" still counts as success
     * with an empty string; a reply that is not JSON is reported as a failure.
     */
    private void upLoadFile(File file, final UploadListener uploadListener) {
        progressDialog.setTitleText("正在上传...");
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("member_id", "" + MainApp.theApp.userId);
        HashMap<String, File> paramsFile = new HashMap<>();
        paramsFile.put("file", file);
        mHttpUtils.uploadFiles("https://api.service.example/?service=App.Member.UploadImg", params, new HttpUtils.UploadCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                T.show("上传成功");
                // The dialog is hidden after each file; for a multi-file batch the next upLoadFile
                // shows it again after the delay.
                progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(res);
                    String photoUrl = json.optString("url");
                    uploadListener.onUploadSuccess(photoUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                    uploadListener.onUploadFail(new Error("上传失败" + e.getMessage()));
                }
            }

            @Override
            public void onFail(String s) {
                uploadListener.onUploadFail(new Error("上传失败" + s));
            }

            @Override
            public void onProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        }, paramsFile);
    }

    /**
     * Uploads files[uploadIndex]; on success it stores the URL, advances the index and, after 1000
     * ms, uploads the next file with the same listener. For three files: 0 succeeds → index 1,
     * wait, 1 succeeds → index 2, wait, 2 succeeds → index 3 equals size → onUploadMutliSuccess.
     * The only caller passes a non-empty list.
     */
    public void uploadMutliFiles(final List<File> files, final UploadMutliListener uploadMutliListener) {
        progressDialog.setTitleText("正在上传...");
        progressDialog.show();
        if (files != null && files.size() > 0) {
            File imgFile = files.get(uploadIndex);
            upLoadFile(imgFile, new UploadListener() {
                @Override
                public void onUploadSuccess(String url) {
                    Log.d("haijiang", "第" + (uploadIndex + 1) + "张:" + url + "\t上传成功!");

                    fileUrlList.add(url);
                    uploadIndex++;
                    if (uploadIndex < files.size()) {
                        // Reusing this listener makes every later file loop back into the same
                        // success and failure handling.
                        final UploadListener listener = this;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                upLoadFile(files.get(uploadIndex), listener);
                            }
                        }, 1000);
                    } else {
                        uploadMutliListener.onUploadMutliSuccess();
                    }
                }

                @Override
                public void onUploadFail(Error error) {
                    // uploadIndex is only advanced on success, so here it still points at the file
                    // that failed.
                    Log.d("haijiang", "第" + (uploadIndex + 1) + "张上传失败!" + files.get(uploadIndex));
                    uploadMutliListener.onUploadMutliFail(error);
                }
            });
        }
    }

    /**
     * Reports once for a whole batch: either every file uploaded or the first failure.
     */
    public interface UploadMutliListener {
        void onUploadMutliSuccess();

        void onUploadMutliFail(Error error);
    }

    /**
     * Reports the result of one file: its server URL or an Error.
     */
    public interface UploadListener {
        void onUploadSuccess(String url);

        void onUploadFail(Error error);
    }


    /**
     * 会员详情
     */
    private void MemberInfo() {
        // Asks for the logged-in user's own member record. code_sign is computed over the
        // parameters already in the map, so it has to be added last.
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", "" + MainApp.theApp.userId);
        params.put("visit_member_id", "" + MainApp.theApp.userId);
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.Member.MemberInfo"));
        mHttpUtils.doPost("https://api.service.example/?service=App.Member.MemberInfo", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                setNormalView();
                mPtrFrame.refreshComplete();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                JSONObject js = null;
                try {
                    js = new JSONObject(res);
                    // The "photos" field of the reply is parsed into PhotoBean objects.
                    ArrayList<PhotoBean> temp = (ArrayList) FastJsonTools.getArrayJson(js.optString("photos"), PhotoBean.class);
                    // If the photos cannot be parsed (temp is null), both lists keep their old
                    // contents and the grid is still notified.
                    if (temp != null) {
                        // Both lists are cleared and refilled in one pass so that their indices
                        // stay aligned.
                        dataList.clear();
                        photoList.clear();
                        photoList.addAll(temp);
                        for (PhotoBean photoBean : photoList) {
                            dataList.add(photoBean.getImg_url());
                        }
                    }
                    adapter.notifyDataSetChanged();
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

    @Override
    protected void onRefresh() {
        MemberInfo();
    }

    @Override
    protected void onLoadMore() {

    }

    private void initDialog(final int position) {
        // A fresh button view is inflated for every long press, so each dialog's delete button is
        // bound to its own position.
        btnDialog = LayoutInflater.from(this).inflate(R.layout.dialog_button_layout, null);
        bt_set = btnDialog.findViewById(R.id.bt_set);
        bt_del = btnDialog.findViewById(R.id.bt_del);
        bt_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        bt_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the request is sent.
                materialDialog.dismiss();
                delPhoto(position);
            }
        });
        materialDialog = MaterialDialogUtils.showCustomDialog(this, getResources().getString(R.string.caozuo), btnDialog);
        materialDialog.show();
    }

    private void delPhoto(final int position) {
        HashMap<String, String> params = new HashMap<>();
        // The server id comes from photoList at the grid position, which is why photos uploaded in
        // this session must come back through MemberInfo before they can be deleted.
        params.put("index_id", "" + photoList.get(position).getId());
        params.put("type", "2");
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.Photo.DelPhoto"));
        mHttpUtils.doPost("https://api.service.example/?service=App.Photo.DelPhoto", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The same index is removed from both lists so that they stay aligned without a
                // reload.
                dataList.remove(position);
                photoList.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.setTitleText("正在删除...");
                progressDialog.show();
            }

            @Override
            public void onFail(int errno, String s) {
                // On failure both lists are left unchanged, so the photo stays in the grid.
                T.show(s);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
