/*
 * Final registration step. It collects avatar, region, sex, orientation, age, height and weight,
 * then posts them together with the phone, username and password passed in from the earlier steps.
 * Choosing an avatar compresses it, previews it and uploads it at once; the returned URL goes into
 * photoUrl, and register refuses to submit until that is set. Region choices come from a request
 * started in initViews, and the region picker is built only when that response arrives. Height,
 * weight and age pickers come from fixed integer ranges, while sex and orientation share one
 * string array and a picker rebuilt on every tap. A successful submit closes both earlier
 * registration screens and this one.
 */
package com.privolia.tangxinapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.HttpUtils;
import com.privolia.tangxinapp.httputils.T;
import com.privolia.tangxinapp.imageload.GlideImageLoader;
import com.privolia.tangxinapp.imageload.ImageLoader;
import com.privolia.tangxinapp.model.CityBean;
import com.privolia.tangxinapp.model.ProvinceBean;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.compresshelper.CompressHelper;
import com.cysara.andbrickslib.utils.ActivityManager;
import com.cysara.andbrickslib.utils.FastJsonTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitInfoActivity extends BaseActivity {

    private ImageView iv_photo;
    private TextView tv_upload;
    private TextView tv_country;
    private TextView tv_area;
    private TextView tv_sex;
    private TextView tv_height;
    private TextView tv_weight;
    private TextView tv_orientation;
    private Button bt_sure;
    private ImagePicker imagePicker;
    /**
     * Ties the image-grid result to this screen in onActivityResult.
     */
    private static final int REQUEST_CODE = 1024;
    private String phone;
    private String username;
    private String pwd;
    /**
     * Compressed copy of the chosen image; it is the file that gets uploaded, not the original.
     */
    private File photoFile;
    /**
     * URL returned by the avatar upload; register treats null or empty as no avatar and blocks
     * submission.
     */
    private String photoUrl;
    private String country = "中国";
    /**
     * City id of the chosen region, sent as city_id; 0 until a city is picked.
     */
    private int area;
    /**
     * Index of the chosen entry in sex_array, not its text; 0 until chosen, which is the array's
     * first entry.
     */
    private int sex;
    /**
     * Index into the same sex_array, set through the shared picker with flag 2.
     */
    private int orientation;
    OptionsPickerView areaOptions;
    OptionsPickerView sexOptions;
    OptionsPickerView heightOptions;
    OptionsPickerView weightOptions;
    OptionsPickerView ageOptions;
    String[] sexArray;
    private int province_id;
    private int height;
    ArrayList<Integer> heightList = new ArrayList<>();
    ArrayList<Integer> weightList = new ArrayList<>();
    ArrayList<Integer> ageList = new ArrayList<>();
    private TextView tv_age;
    /**
     * Starts at 1, the first value of the age range, so an untouched age field submits 1, while
     * untouched height and weight submit 0.
     */
    private int age = 1;
    private int weight;
    /**
     * Province beans from the area response; their order matches options1Items, so picker indexes
     * map straight back to these beans.
     */
    private ArrayList<ProvinceBean> areaList = new ArrayList<>();
    private ArrayList<String> options1Items = new ArrayList<>();
    /**
     * Entry i holds the city names of province i, kept index-aligned with options1Items and
     * areaList.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle extras) {
        phone = getIntent().getStringExtra("phone");
        username = getIntent().getStringExtra("username");
        pwd = getIntent().getStringExtra("pwd");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_info_complete_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText(getResources().getString(R.string.improve_info));
        iv_photo = findView(R.id.iv_photo);
        tv_upload = findView(R.id.tv_upload);
        tv_country = findView(R.id.tv_country);
        tv_area = findView(R.id.tv_area);
        tv_sex = findView(R.id.tv_sex);
        tv_height = findView(R.id.tv_height);
        tv_weight = findView(R.id.tv_weight);
        tv_orientation = findView(R.id.tv_orientation);
        bt_sure = findView(R.id.bt_sure);
        tv_age = findView(R.id.tv_age);
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);//显示拍照按钮
        // Single-image mode; only the first returned item is used anyway.
        imagePicker.setMultiMode(false);
        imagePicker.setSelectLimit(1);
        imagePicker.setFocusWidth(800);//裁剪框的宽度。单位像素
        imagePicker.setFocusHeight(800);//裁剪框的高度。单位像素
        imagePicker.setOutPutX(400);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(400);
        initHeightPicker();
        initWeightPicker();
        initAgePicker();
        getArea();
    }

    @Override
    protected void initListener() {
        tv_area.setOnClickListener(this);
        tv_sex.setOnClickListener(this);
        tv_height.setOnClickListener(this);
        tv_weight.setOnClickListener(this);
        tv_orientation.setOnClickListener(this);
        tv_upload.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        tv_age.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.bt_sure:
                //直接注册
                register();
                break;
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_upload:
                // 打开图片选择
                Intent intent = new Intent(this, ImageGridActivity.class);
                // The chosen image comes back in onActivityResult under REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.tv_area:
                // 地区数据加载完成前选择器尚未创建
                if (areaOptions != null) {
                    areaOptions.show();
                }
                break;
            case R.id.tv_sex:
                // Flag 1 stores the choice in sex and tv_sex; flag 2 stores it in orientation and
                // tv_orientation.
                initSexPicker(1);
                break;
            case R.id.tv_height:
                // Height, weight and age pickers are built in initViews, so they exist before any
                // tap.
                heightOptions.show();
                break;
            case R.id.tv_weight:
                weightOptions.show();
                break;
            case R.id.tv_orientation:
                initSexPicker(2);
                break;
            case R.id.tv_age:
                ageOptions.show();
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择结果的回调
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && requestCode == REQUEST_CODE) {
            if (data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // Only the first selected image is used, matching the selection limit of 1.
                if (images != null && images.size() > 0) {
                    //对图片进行压缩处理
                    photoFile = CompressHelper.getDefault(this).compressToFile(new File(images.get(0).path));
                    // The preview shows the original file while the upload sends the compressed
                    // one.
                    ImageLoader.setCircleImageView(this, images.get(0).path, iv_photo, R.mipmap.head_portrait);
                    upLoadFile(photoFile);
                }
            }
        }
    }


    /**
     * 初始化地区选择
     */
    private void initAreaPicker() {
        areaOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (areaList.get(options1).getCitys() == null)
                    return;
                // The ids come from the beans at the same indexes as the display lists; for
                // example, options1=2 and option2=0 picks the first city of the third province.
                area = areaList.get(options1).getCitys().get(option2).getId();
                province_id = (areaList.get(options1).getId());
                // Uses the same language-prefix rule as getArea, so the displayed city name
                // matches the picker labels.
                if (MainApp.theApp.cur_lan.startsWith("zh"))
                    tv_area.setText(areaList.get(options1).getCitys().get(option2).getCity_name());
                else
                    tv_area.setText(areaList.get(options1).getCitys().get(option2).getCity_name_en());
            }
        })
                .build();
        areaOptions.setPicker(options1Items, options2Items);//二级选择器
    }

    /**
     * 初始化性别选择
     */
    private void initSexPicker(final int flag) {
        // The array is reloaded and the picker rebuilt on each tap, so the listener captures the
        // flag passed for that tap.
        sexArray = getResources().getStringArray(R.array.sex_array);
        sexOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (flag == 1) {
                    sex = options1;
                    tv_sex.setText(sexArray[options1]);
                } else if (flag == 2) {
                    orientation = options1;
                    tv_orientation.setText(sexArray[options1]);
                }
            }
        })
                .build();
        sexOptions.setPicker(Arrays.asList(sexArray));
        sexOptions.show();
    }

    /**
     * 初始化身高选择
     */
    private void initHeightPicker() {

        // 140 to 250 inclusive gives 111 entries; picker index 0 maps to 140 cm and index 30 to
        // 170 cm.
        for (int i = 140; i <= 250; i++) {
            heightList.add(i);
        }
        heightOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                height = heightList.get(options1);
                tv_height.setText(height + "cm");
            }
        })
                .build();
        heightOptions.setPicker(heightList);
    }

    /**
     * 初始化体重选择
     */
    private void initWeightPicker() {
        // 35 to 100 inclusive gives 66 entries; index 0 maps to 35 kg.
        for (int i = 35; i <= 100; i++) {
            weightList.add(i);
        }
        weightOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                weight = weightList.get(options1);
                tv_weight.setText(weight + "kg");
            }
        })
                .build();
        weightOptions.setPicker(weightList);
    }

    /**
     * 初始化年龄选择
     */
    private void initAgePicker() {
        // 1 to 100 inclusive; a picker index i maps to age i+1.
        for (int i = 1; i <= 100; i++) {
            ageList.add(i);
        }
        ageOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                age = ageList.get(options1);
                tv_age.setText(age + "");
            }
        })
                .build();
        ageOptions.setPicker(ageList);
    }

    /**
     * 注册请求
     */
    private void register() {
        // Submission is blocked until an avatar upload has set a non-empty photoUrl.
        if (TextUtils.isEmpty(photoUrl)) {
            T.show("请上传头像");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", phone);
            params.put("username", username);
            params.put("password", pwd);
            // Numeric choices are sent as decimal strings; any field never picked sends its
            // starting value.
            params.put("city_id", "" + area);
            params.put("province_id", "" + province_id);
            params.put("sex", "" + sex);
            params.put("orientation", "" + orientation);
            params.put("age", "" + age);
            params.put("height", "" + height);
            params.put("weight", "" + weight);
            params.put("avatar", photoUrl);
            // The signature is computed over all preceding fields before code_sign is added to the
            // map.
            params.put("code_sign", mSignUtils.getCodeSign(params, "App.Member.Register"));
            mHttpUtils.doPost("https://api.service.example/?service=App.Member.Register", params, CacheMode.DEFAULT, true, new HttpCallBack() {
                @Override
                public void onSuccess(String res, String msg) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Closes the two earlier registration steps held by the activity manager, then
                    // this screen.
                    ActivityManager.getActivityManager().finishActivity(RegisterOneActivity.class);
                    ActivityManager.getActivityManager().finishActivity(RegisterTwoActivity.class);
                    finish();
                }

                @Override
                public void showLoadingDialog() {
                    progressDialog.setTitleText("正在提交...");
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

    /**
     * 上传文件
     */
    private void upLoadFile(File file) {
        // The dialog is shown here because the upload callback has no showLoadingDialog hook.
        progressDialog.setTitleText("正在上传...");
        progressDialog.show();
        final HashMap<String, String> params = new HashMap<>();
        // Text field "type" set to "1" is sent alongside the file part named "file".
        params.put("type", "1");
        HashMap<String, File> paramsFile = new HashMap<>();
        paramsFile.put("file", file);
        mHttpUtils.uploadFiles("https://api.service.example/?service=App.Member.UploadImg", params, new HttpUtils.UploadCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                T.show("上传成功");
                // Closes the dialog without first checking that it is showing, unlike the failure
                // path.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // optString yields an empty string when "url" is absent, which register still
                    // treats as no avatar.
                    photoUrl = jsonObject.optString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String s) {
                T.show(s);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        }, paramsFile);
    }

    /**
     * 获取所有的地区
     */
    private void getArea() {
        final HashMap<String, String> params = new HashMap<>();
        // The signature is computed over an empty map, because this request carries no other
        // parameters.
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.Area.GetArea"));
        mHttpUtils.doPost("https://api.service.example/?service=App.Area.GetArea", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                // The whole response body is parsed as a province array; a null result skips
                // setup, leaving areaOptions null so region taps do nothing.
                ArrayList<ProvinceBean> temp = (ArrayList<ProvinceBean>) FastJsonTools.getArrayJson(res, ProvinceBean.class);
                if (temp != null) {
                    areaList.clear();
                    areaList.addAll(temp);
                    for (ProvinceBean p : areaList) {
                        if (MainApp.theApp.cur_lan.startsWith("zh"))
                            options1Items.add(p.getProvince_name());
                        else
                            options1Items.add(p.getProvince_name_en());
                        // An empty city list is added even for a province without cities, which
                        // keeps options2Items index-aligned with options1Items.
                        ArrayList<String> cityTemp = new ArrayList<>();
                        if (p.getCitys() != null) {
                            for (CityBean c : p.getCitys()) {
                                if (MainApp.theApp.cur_lan.startsWith("zh"))
                                    cityTemp.add(c.getCity_name());
                                else
                                    cityTemp.add(c.getCity_name_en());
                            }
                        }
                        options2Items.add(cityTemp);
                    }
                    // The picker is built only after both display lists are filled.
                    initAreaPicker();
                }

            }

            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onFail(int errno, String s) {
                // A failure only shows the message; the region picker is never built on this
                // screen.
                T.show(s);
            }
        });
    }
}
