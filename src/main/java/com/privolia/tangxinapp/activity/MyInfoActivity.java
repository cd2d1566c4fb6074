/*
 * Shows the signed-in member's profile and lets each field be edited through a wheel picker,
 * saving the whole profile after every change. initViews builds the age, height, weight and
 * orientation pickers from fixed lists and starts loading the province and city list. initData
 * then fetches the member record, which fills both the text views and the int fields that hold the
 * current values. Each picker callback updates one of those fields and its label, then
 * updateMemberInfo posts all of them together, so a field that has not been loaded yet goes out as
 * 0. The area picker exists only after the province list has arrived.
 */
package com.privolia.tangxinapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.T;
import com.privolia.tangxinapp.model.CityBean;
import com.privolia.tangxinapp.model.ProvinceBean;
import com.privolia.tangxinapp.model.UserBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity {

    private TextView tv_name, tv_age, tv_tizhong, tv_height, tv_address, tv_aihao;

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_my_info_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText(getResources().getString(R.string.my_info));
        tv_name = findView(R.id.tv_name);
        tv_age = findView(R.id.tv_age);
        tv_height = findView(R.id.tv_height);
        tv_tizhong = findView(R.id.tv_tizhong);
        tv_address = findView(R.id.tv_address);
        tv_aihao = findView(R.id.tv_aihao);

        // The fixed-list pickers are built synchronously here, while the area picker is built
        // later inside getArea's success callback.
        initSexPicker();
        initHeightPicker();
        initWeightPicker();
        initAgePicker();
        getArea();
    }

    @Override
    protected void initListener() {
        tv_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ageOptions.show();
            }
        });

        tv_aihao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sexOptions.show();
            }
        });

        tv_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                heightOptions.show();
            }
        });

        tv_tizhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weightOptions.show();
            }
        });

        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // areaOptions stays null until the area list has loaded, so taps on the address
                // before that do nothing.
                if (areaOptions != null)
                    areaOptions.show();
            }
        });
    }

    @Override
    protected void initData() {
        getMemberInfo();
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onErrorPageClick() {

    }

    /**
     * Loads the profile of MainApp.theApp.userId, caches the raw member_info JSON with the login
     * info, and copies its values into both the labels and the int fields that updateMemberInfo
     * later sends.
     */
    private void getMemberInfo() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("member_id", "" + MainApp.theApp.userId);
        // getCodeSign is given the map as filled so far, so member_id must be put before this line
        // and code_sign stays the last entry.
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.Member.GetMemberInfo"));
        mHttpUtils.doPost("https://api.backend.example/?service=App.Member.GetMemberInfo", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String s, String resMsg) {
                // The dialog is dismissed before parsing, so it closes even when the JSON turns
                // out to be malformed.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    UserBean userBean = FastJsonTools.getJson(jsonObject.optString("member_info"), UserBean.class);
                    // If member_info does not parse into a UserBean, nothing on screen or in the
                    // stored fields changes.
                    if (userBean != null) {
                        MainApp.theApp.mSharedPreferencesUtil.saveLoginInfo(userBean.getId(), jsonObject.optString("member_info"));
                        tv_name.setText(userBean.getUsername());
                        age = userBean.getAge();
                        height = userBean.getHeight();
                        weight = userBean.getWeight();
                        orientation = userBean.getOrientation();
                        area = userBean.getCity_id();
                        sex = userBean.getSex();
                        // province_id is read straight from the raw JSON with optInt, so a missing
                        // key gives 0.
                        province_id = jsonObject.optJSONObject("member_info").optInt("province_id");
                        tv_age.setText("" + userBean.getAge());
                        tv_height.setText(userBean.getHeight() + "cm");
                        tv_tizhong.setText(userBean.getWeight() + "kg");
                        // orientation is used as an index into sex_array, so the loaded value must
                        // lie between 0 and the array length minus one; the picker writes back the
                        // same kind of index.
                        tv_aihao.setText(sexArray[orientation]);
                        tv_address.setText(userBean.getCity_name());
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
            public void onFail(int i, String s) {
                T.show(s);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Labels from R.array.sex_array; the chosen position is stored in orientation, not sex, and
     * the same array turns a loaded orientation back into text.
     */
    String[] sexArray;
    OptionsPickerView sexOptions;

    private void initSexPicker() {
        sexArray = getResources().getStringArray(R.array.sex_array);
        sexOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                orientation = options1;
                tv_aihao.setText(sexArray[options1]);
                updateMemberInfo();
            }
        }).build();
        sexOptions.setPicker(Arrays.asList(sexArray));
    }

    ArrayList<Integer> heightList = new ArrayList<>();
    OptionsPickerView heightOptions;

    /**
     * Heights 140 to 250 inclusive give 111 entries, so picker position n maps to 140 + n cm; for
     * example position 30 is 170 cm.
     */
    private void initHeightPicker() {
        for (int i = 140; i <= 250; i++) {
            heightList.add(i);
        }
        heightOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                height = heightList.get(options1);
                tv_height.setText(height + "cm");
                updateMemberInfo();
            }
        }).build();
        heightOptions.setPicker(heightList);
    }

    ArrayList<Integer> weightList = new ArrayList<>();
    OptionsPickerView weightOptions;

    /**
     * Weights 35 to 100 inclusive give 66 entries, so position n is 35 + n kg; for example
     * position 15 is 50 kg.
     */
    private void initWeightPicker() {
        for (int i = 35; i <= 100; i++) {
            weightList.add(i);
        }
        weightOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                weight = weightList.get(options1);
                tv_tizhong.setText(weight + "kg");
                updateMemberInfo();
            }
        }).build();
        weightOptions.setPicker(weightList);
    }

    ArrayList<Integer> ageList = new ArrayList<>();
    OptionsPickerView ageOptions;

    /**
     * Ages 1 to 100 inclusive, so position n is age n + 1.
     */
    private void initAgePicker() {
        for (int i = 1; i <= 100; i++) {
            ageList.add(i);
        }
        ageOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                age = ageList.get(options1);
                tv_age.setText(age+"");
                updateMemberInfo();
            }
        }).build();
        ageOptions.setPicker(ageList);
    }

    /**
     * options1Items holds one display name per province and options2Items the matching city-name
     * list at the same index, both parallel to areaList, so picker indexes map straight back to
     * ProvinceBean and CityBean.
     */
    OptionsPickerView areaOptions;
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ProvinceBean> areaList = new ArrayList<>();

    private void initAreaPicker() {
        areaOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // A province whose city list is null got an empty column in getArea; choosing it
                // changes nothing and saves nothing.
                if (areaList.get(options1).getCitys() == null) {
                    return;
                }
                // Both ids are taken from the same selection before saving, so city_id and
                // province_id always come from one province.
                area = areaList.get(options1).getCitys().get(options2).getId();
                province_id = areaList.get(options1).getId();

                // A language starting with zh selects the Chinese name and any other the English
                // one, matching how getArea filled the lists.
                if (MainApp.theApp.cur_lan.startsWith("zh")){
                    tv_address.setText( areaList.get(options1).getCitys().get(options2).getCity_name());
                }else {
                    tv_address.setText( areaList.get(options1).getCitys().get(options2).getCity_name_en());
                }
                updateMemberInfo();
            }
        }).build();
        areaOptions.setPicker(options1Items, options2Items);
    }


    /**
     * Fetches the provinces with their nested cities, builds the display lists and then the area
     * picker; a failed request is ignored, which leaves taps on the address doing nothing.
     */
    private void getArea() {
        HashMap<String, String> params = new HashMap<>();
        // Only code_sign is sent, computed over the still-empty map.
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.Area.GetArea"));
        mHttpUtils.doPost("https://api.backend.example/?service=App.Area.GetArea", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String s, String resMsg) {
                ArrayList<ProvinceBean> temp = (ArrayList<ProvinceBean>) FastJsonTools.getArrayJson(s, ProvinceBean.class);
                if (temp != null) {
                    areaList.clear();
                    areaList.addAll(temp);
                    // Each province adds exactly one entry to each list, even with no cities,
                    // which keeps the indexes of the two lists aligned.
                    for (ProvinceBean p : areaList) {
                        if (MainApp.theApp.cur_lan.startsWith("zh")) {
                            options1Items.add(p.getProvince_name());
                        } else {
                            options1Items.add(p.getProvince_name_en());
                        }
                        ArrayList<String> cityTemp = new ArrayList<>();
                        if (p.getCitys() != null) {
                            for (CityBean c : p.getCitys()) {
                                if (MainApp.theApp.cur_lan.startsWith("zh")) {
                                    cityTemp.add(c.getCity_name());
                                } else {
                                    cityTemp.add(c.getCity_name_en());
                                }
                            }
                        }
                        options2Items.add(cityTemp);
                    }
                    // The picker is built only here, after both lists are filled, because
                    // setPicker receives them at build time.
                    initAreaPicker();
                }
            }

            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onFail(int i, String s) {


            }
        });
    }

    /**
     * Current profile values as last loaded or picked; updateMemberInfo sends every one, and sex
     * is only ever set from the loaded record.
     */
    private int height, weight, age, orientation, sex, province_id;
    private int area;

    /**
     * Posts the whole profile rather than just the changed field, and shows a success toast when
     * the server accepts it.
     */
    private void updateMemberInfo(){
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", "" + MainApp.theApp.userId);
        params.put("sex", "" + sex);
        params.put("age", "" + age);
        params.put("province_id", "" + province_id);
        params.put("height", "" + height);
        params.put("weight", "" + weight);
        // is_marry is always sent as 0.
        params.put("is_marry", "0");
        params.put("orientation", "" + orientation);
        params.put("city_id", "" + area);

        // Signed last, after every field is in the map passed to getCodeSign; a field put after
        // this line would not be part of the signature input.
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.Member.UpdateMemberInfo"));
        mHttpUtils.doPost("https://api.backend.example/?service=App.Member.UpdateMemberInfo", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String s, String resMsg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                T.show(getResources().getString(R.string.modify_success));
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onFail(int i, String s) {
                T.show(s);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }


}
