/*
 * Collects a titled feedback message with up to three pictures and submits it. Pictures chosen
 * through ImagePicker are appended to imgList, compressed into fileList and uploaded one at a time
 * by uploadMutliFiles; its shared uploadIndex advances after each success, and each returned URL
 * is appended to fileUrlList. On submit, processClick checks the title and content, joins
 * fileUrlList with commas and passes the result to feedback, which posts a signed request and
 * closes the screen on success. ImgGridAdapter renders imgList plus a trailing add tile, and its
 * delete button removes that index from imgList, fileList and fileUrlList wherever the index
 * exists.
 */
package com.privolia.tangxinapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.HttpUtils;
import com.privolia.tangxinapp.httputils.T;
import com.privolia.tangxinapp.imageload.GlideImageLoader;
import com.privolia.tangxinapp.imageload.ImageLoader;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.compresshelper.CompressHelper;
import com.cysara.andbrickslib.views.GridViewForScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {
    private GridViewForScrollView gv_pic;
    private EditText et_content;
     private ImagePicker imagePicker;
     /**
      * Picked images in display order; the grid's add tile always sits at index imgList.size().
      */
     final  ArrayList<ImageItem> imgList = new ArrayList<>();

    /**
     * Matched in onActivityResult to recognise results coming back from the picker launched here.
     */
    private static final int REQUEST_CODE=1024;
    private ImgGridAdapter adapter;
    private EditText et_title;
    private Button bt_sure;
    /**
     * Compressed copies of the latest picked batch only; cleared before each new batch is
     * compressed.
     */
    private ArrayList<File> fileList=new ArrayList<>();
    /**
     * URLs returned by the upload service, appended in upload order and comma-joined into
     * images_url on submit.
     */
    private ArrayList<String> fileUrlList=new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_feedback_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText(getResources().getString(R.string.feedback));
        gv_pic= findView(R.id.gv_pic);
        et_content= findView(R.id.et_content);
        et_title= findView(R.id.et_title);
        bt_sure= findView(R.id.bt_sure);
        imagePicker=ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setMultiMode(true);
        // Initial cap; the grid's click handler lowers it to the slots still free before each
        // pick.
        imagePicker.setSelectLimit(3);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(400);
        imagePicker.setOutPutY(400);
        adapter=new ImgGridAdapter(this);
        gv_pic.setAdapter(adapter);

        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the trailing add tile reacts to taps; with one image already picked, the
                // limit becomes 3 - 1 = 2.
                if(position==imgList.size()) {
                    imagePicker.setSelectLimit(3-imgList.size());
                    Intent intent = new Intent(FeedBackActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        bt_sure.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()){
            case R.id.bt_sure:
                String title=et_title.getText().toString();
                if(TextUtils.isEmpty(title)){
                    mToatUtils.showSingletonToast("请输入标题");
                    return;
                }
                String content=et_content.getText().toString();
                if (TextUtils.isEmpty(content)){
                    mToatUtils.showSingletonToast("请输入投诉内容");
                    return;
                }

                // Joins the uploaded URLs: with "a" and "b" the builder holds "a,b," and the
                // trailing comma is cut below to give "a,b".
                StringBuilder sb=new StringBuilder();
                for(String img:fileUrlList){
                    sb.append(img).append(",");
                }

                // 去掉末尾的逗号，没有图片时为空串
                feedback(title,content,sb.length()>0?sb.substring(0,sb.length()-1).toString():"");

                break;
            case R.id.tv_left:
                finish();
                break;

        }
    }

    @Override
    protected void onErrorPageClick() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results carrying the expected request code and a non-null intent are
        // handled.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_CODE) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                if (images != null && images.size() > 0) {
                    imgList.addAll(images);
                    adapter.notifyDataSetChanged();
                    // fileList is rebuilt from this batch alone and uploadIndex restarts at 0, so
                    // indexes refer to the new batch; URLs from earlier batches stay in
                    // fileUrlList.
                    fileList.clear();
                    for(ImageItem item:images){
                        fileList.add(CompressHelper.getDefault(this).compressToFile(new File(item.path)));
                    }
                    uploadIndex=0;
                    uploadMutliFiles(fileList, new UploadMutliListener() {
                        @Override
                        public void onUploadMutliSuccess() {
                            Log.d("FeedBackUpload","全部上传成功");
                            if(progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onUploadMutliFail(Error error) {
                            if(progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            mToatUtils.showSingletonToast(error.getMessage());
                            // 没传上的图片移出列表，图片与地址一一对应
                            imgList.subList(fileUrlList.size(), imgList.size()).clear();
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    /**
     * Uploads one file as the multipart field "file" with type=1 and reads the url field from the
     * JSON reply; a parse or transport error is reported as an Error whose message starts with the
     * failure text.
     */
    private void uploadImageMobile(File imgFile,final UploadListener uploadListener){

        HashMap<String,String> params=new HashMap<>();
        params.put("type","1");
        HashMap<String,File> paramsFile=new HashMap<>();
        paramsFile.put("file",imgFile);
        mHttpUtils.uploadFiles("https://api.example/?service=App.Photo.UploadImg",params, new HttpUtils.UploadCallBack(){

            @Override
            public void onSuccess(String res, String msg) {
                try {
                    String photoUrl = new JSONObject(res).optString("url");
                    uploadListener.onUploadSuccess(photoUrl);

                } catch (JSONException e) {
                    e.printStackTrace();
                    uploadListener.onUploadFail(new Error("上传失败"+e.getMessage()));
                }
            }

            @Override
            public void onFail(String s) {
                uploadListener.onUploadFail(new Error("上传失败"+s));
            }

            @Override
            public void onProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        },paramsFile);
    }

    /**
     * Cursor into the running batch, shared by the upload callbacks; the caller resets it before
     * each batch and it advances only on a successful upload.
     */
    int uploadIndex=0;

    /**
     * Shows the progress dialog, then uploads files in order: each success stores the URL,
     * advances uploadIndex and schedules the next file, and after the last one
     * onUploadMutliSuccess is called. A failure ends the chain at that file and hands the error to
     * the batch listener, which is responsible for dismissing the dialog.
     */
    public void uploadMutliFiles(final List<File> files, final UploadMutliListener uploadMutliListener) {
        progressDialog.setTitleText("正在上传...");
        progressDialog.show();
        if (files != null && files.size() > 0) {

            File imgFile = files.get(uploadIndex);
            uploadImageMobile(imgFile, new UploadListener() {
                @Override
                public void onUploadSuccess(String url) {
                    Log.d("FeedBackUpload","第"+(uploadIndex + 1)+"张:"+ url+"\t上传成功!");
                    fileUrlList.add(url);
                    uploadIndex++;
                    if (uploadIndex < files.size()) {
                        // The same anonymous listener is passed on to every later upload, so each
                        // file in the batch goes through this success and failure handling.
                        final UploadListener listener=this;
                        // 间隔一秒再上传下一张
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                uploadImageMobile(files.get(uploadIndex),listener);
                            }
                        }, 1000);
                    } else {
                        uploadMutliListener.onUploadMutliSuccess();
                    }
                }

                @Override
                public void onUploadFail(Error error) {
                    // uploadIndex is not advanced on failure, so it still names the file that
                    // failed.
                    Log.d("FeedBackUpload","第"+(uploadIndex + 1) + "张上传失败!" + files.get(uploadIndex));
                    uploadMutliListener.onUploadMutliFail(error);
                }
            });
        }
    }

    /**
     * 提交意见反馈
     */
    private void feedback(String title,String content,String images_url){
        HashMap<String,String> params=new HashMap<>();
        params.put("member_id", MainApp.theApp.userId+"");
        params.put("title",title);
        params.put("content",content);
        params.put("images_url",images_url);
        // Signed after all four fields are in the map, so title, content and image URLs are
        // included in code_sign.
        params.put("code_sign",mSignUtils.getCodeSign(params,"App.FeedBack.Submit"));
        mHttpUtils.doPost("https://api.example/?service=App.FeedBack.Submit",params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                T.show("提交成功，等待回复");
                // Closes the screen only after the server accepts the feedback; on failure the
                // form stays filled for another try.
                finish();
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
     * Grid adapter over imgList that adds one add tile until three images are present.
     */
    public class ImgGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ImgGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Zero images gives 1 cell (the add tile alone), two give 3, and three give 3 with no
            // add tile because the limit is reached.
            return imgList.size() != 3 ? imgList.size() + 1 : 3;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder  holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gv_item_img, parent, false);
                holder = new ViewHolder();
                holder.image = convertView.findViewById(R.id.iv);
                holder.iv_del = convertView.findViewById(R.id.iv_del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FrameLayout.LayoutParams lp= (FrameLayout.LayoutParams) holder.image.getLayoutParams();
            // Square tile size is the screen width minus three x20 gaps, split three ways: for a
            // width of 1080 and gaps of 20 that is (1080 - 60) / 3 = 340.
            lp.width=(int)(MainApp.theApp.width-3*(getResources().getDimension(R.dimen.x20)))/3;
            lp.height=lp.width;
            holder.image.setLayoutParams(lp);
            // The cell at index imgList.size() is the add tile: a centred icon with the delete
            // button hidden.
            if (position == imgList.size()) {
                holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.setImageViewById(FeedBackActivity.this,R.mipmap.details_success_add,holder.image);
                holder.iv_del.setVisibility(View.GONE);
            } else {
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.setImageViewByUrl(FeedBackActivity.this,imgList.get(position).path,holder.image);
                holder.iv_del.setVisibility(View.VISIBLE);
            }

            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each list is checked separately because their lengths can differ, for
                    // example while an upload is running fileUrlList holds fewer entries than
                    // imgList.
                    if(imgList.size()>position){
                        imgList.remove(position);
                    }
                    if(fileList.size()>position){
                        fileList.remove(position);
                    }
                    if(fileUrlList.size()>position){
                        fileUrlList.remove(position);
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
            public ImageView iv_del;
        }
    }


    /**
     * Result of a single-file upload from uploadImageMobile.
     */
    public interface UploadListener{
        void onUploadSuccess(String url);

        void onUploadFail(Error error);
    }

    /**
     * Result of a whole batch from uploadMutliFiles, reported once per batch.
     */
    public interface UploadMutliListener{
        void onUploadMutliSuccess();

        void onUploadMutliFail(Error error);
    }


}
