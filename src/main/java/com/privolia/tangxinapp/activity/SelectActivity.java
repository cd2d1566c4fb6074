/*
 * Filter screen for a home list. Five pickers set integer fields for sort, age, photo,
 * authentication and city. Confirming joins them into one comma-separated string, posts it on the
 * default EventBus with type REFRESH_HOME_GIRLS_SELECT, and closes. The sort, age, photo and
 * authentication pickers are built from string-array resources when data is initialised. The city
 * picker is built only after the province/city list arrives from the server, so it stays null
 * until then. Clearing resets every field and label, and nothing is sent until confirm.
 */
package com.privolia.tangxinapp.activity;

import android.os.Bundle;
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
import com.privolia.tangxinapp.common.AppConfig;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.model.CityBean;
import com.privolia.tangxinapp.model.EventMessage;
import com.privolia.tangxinapp.model.ProvinceBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class SelectActivity extends BaseActivity {

    private ImageView iv_close;
    private TextView tv_sort, tv_age, tv_photo, tv_city, tv_auth;
    private Button bt_clear, bt_sure;
    /**
     * Four of these are built synchronously in initData. areaOptions is built only when getArea
     * succeeds.
     */
    OptionsPickerView ageOptions, sortOptions, photoOptions, authOptions, areaOptions;
    String[] ageArray, sortArray, photoArray, authArray;
    /**
     * Parallel lists: index i of options1Items, options2Items and areaList all refer to the same
     * province. Within it, index j of the city-name list matches getCitys().get(j).
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ProvinceBean> areaList = new ArrayList<>();

    /**
     * All start at 0 and return to 0 on clear. Sort is stored as index + 1, so 0 differs from any
     * sort choice. The other three pickers store the raw index, so their first option also gives
     * 0. city holds a server city id, not an index.
     */
    private int sort, old, has_photo, is_authentication, city;


    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_select_layout;
    }

    @Override
    protected void initViews() {
        iv_close = findView(R.id.iv_close);
        tv_sort = findView(R.id.tv_sort);
        tv_age = findView(R.id.tv_age);
        tv_photo = findView(R.id.tv_photo);
        tv_city = findView(R.id.tv_city);
        tv_auth = findView(R.id.tv_auth);
        bt_clear = findView(R.id.bt_clear);
        bt_sure = findView(R.id.bt_sure);
    }

    @Override
    protected void initListener() {
        iv_close.setOnClickListener(this);
        tv_sort.setOnClickListener(this);
        tv_age.setOnClickListener(this);
        tv_photo.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        tv_auth.setOnClickListener(this);
        bt_clear.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // getArea returns before the response arrives, so the other pickers are ready before the
        // city picker exists.
        getArea();
        initAgePicker();
        initSortPicker();
        initAuthPicker();
        initPhotoPicker();

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_age:
                // Safe to show directly, because initData already built this picker from
                // resources.
                ageOptions.show();
                break;
            case R.id.tv_auth:
                authOptions.show();
                break;
            case R.id.tv_city:
                // the area picker exists only once the area list has loaded
                if (areaOptions != null) {
                    areaOptions.show();
                }
                break;
            case R.id.tv_photo:
                photoOptions.show();
                break;
            case R.id.tv_sort:
                sortOptions.show();
                break;

            case R.id.bt_clear:
                sort = 0;
                old = 0;
                has_photo = 0;
                is_authentication = 0;
                city = 0;
                tv_sort.setText("");
                tv_age.setText("");
                tv_photo.setText("");
                tv_city.setText("");
                tv_auth.setText("");
                break;
            case R.id.bt_sure:
                EventMessage<String> eventMessage = new EventMessage<>();
                // Field order is sort, age, photo, authentication, city. For example, second sort
                // entry (1 + 1 = 2), fourth age entry (3), no photo or auth choice, and city id
                // 110 give "2,3,0,0,110".
                eventMessage.setData(sort + "," + old + "," + has_photo + "," + is_authentication + "," + city);
                eventMessage.setType(AppConfig.REFRESH_HOME_GIRLS_SELECT);
                EventBus.getDefault().post(eventMessage);
                finish();
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }

    private void initSortPicker() {
        sortArray = getResources().getStringArray(R.array.sort_array);
        sortOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Offset by one: the first entry (index 0) stores 1, the second stores 2.
                sort = options1 + 1;
                tv_sort.setText(sortArray[options1]);
            }
        }).build();
        sortOptions.setPicker(Arrays.asList(sortArray));
    }

    private void initAgePicker() {
        ageArray = getResources().getStringArray(R.array.age_array);
        ageOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Stores the raw picker index, so the first age entry stores 0.
                old = options1;
                tv_age.setText(ageArray[options1]);
            }
        }).build();
        ageOptions.setPicker(Arrays.asList(ageArray));
    }

    private void initPhotoPicker() {
        photoArray = getResources().getStringArray(R.array.photo_array);
        photoOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                has_photo = options1;
                tv_photo.setText(photoArray[options1]);
            }
        }).build();
        photoOptions.setPicker(Arrays.asList(photoArray));
    }

    private void initAuthPicker() {
        authArray = getResources().getStringArray(R.array.auth_array);
        authOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                is_authentication = options1;
                tv_auth.setText(authArray[options1]);
            }
        }).build();
        authOptions.setPicker(Arrays.asList(authArray));
    }

    private void initAreaPicker() {

        areaOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // A province without cities has an empty second column, so the selection is
                // ignored and the previous city stays set.
                if (areaList.get(options1).getCitys() == null) {
                    return;
                }
                // option2 indexes getCitys() directly, which lines up with the names built for
                // options2Items in getArea.
                city = areaList.get(options1).getCitys().get(option2).getId();
                // Uses the same language test as getArea, so the label matches the name shown in
                // the picker.
                if (MainApp.theApp.cur_lan.startsWith("zh")) {
                    tv_city.setText(areaList.get(options1).getCitys().get(option2).getCity_name());
                } else {
                    tv_city.setText(areaList.get(options1).getCitys().get(option2).getCity_name_en());
                }

            }
        }).build();

        // Two linked columns: the second column shows options2Items.get(i) for the province chosen
        // at index i.
        areaOptions.setPicker(options1Items, options2Items);
    }

    private void getArea() {

        HashMap<String, String> params = new HashMap<>();
        // The request has no parameters, so the signature is computed over an empty map plus the
        // service name.
        String sign = mSignUtils.getCodeSign(params, "App.Area.GetArea");
        params.put("code_sign", sign);
        mHttpUtils.doPost("https://api.app-server.example/?service=App.Area.GetArea", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                ArrayList<ProvinceBean> temp = (ArrayList<ProvinceBean>) FastJsonTools.getArrayJson(res, ProvinceBean.class);
                // If parsing yields null the picker is never built, and tapping tv_city does
                // nothing.
                if (temp == null) {
                    return;
                }
                areaList.clear();
                areaList.addAll(temp);
                for (ProvinceBean p : areaList) {
                    if (MainApp.theApp.cur_lan.startsWith("zh")) {
                        options1Items.add(p.getProvince_name());
                    } else {
                        options1Items.add(p.getProvince_name_en());
                    }
                    ArrayList<String> cityTemp = new ArrayList<>();
                    if (p.getCitys() == null) {
                        // An empty list still gets added, so options2Items keeps one entry per
                        // province and the indexes stay aligned with areaList.
                        options2Items.add(cityTemp);
                        continue;
                    }

                    for (CityBean c : p.getCitys()) {
                        if (MainApp.theApp.cur_lan.startsWith("zh")) {
                            cityTemp.add(c.getCity_name());
                        } else {
                            cityTemp.add(c.getCity_name_en());
                        }

                    }
                    options2Items.add(cityTemp);
                }
                // Built only after both name lists are filled for every province.
                initAreaPicker();
            }

            @Override
            public void showLoadingDialog() {

            }

            // Failure is ignored: areaOptions stays null and the city filter cannot be chosen on
            // this visit.
            @Override
            public void onFail(int errno, String errorMsg) {

            }
        });

    }

}
