/*
 * Lets the user pick a party type from a tag list, a date-time and a province and city, then sends
 * them in one signed request to the App.MemberParty.Lightning service. initViews builds the tag
 * list and the time picker, starts the area download whose success builds the area picker, and
 * builds the recharge dialog. getMemberInfo runs on every resume and after each successful
 * publish, refreshing the score kept in tangguo and shown in tv_count. A bt_sure tap compares
 * tangguo with 500 to choose between the recharge dialog and the publish request. The picks live
 * in partyType, time, province_id and city_id, which hold 0 or null until the user chooses
 * something.
 */
package com.privolia.tangxinapp.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.activity.RechargeActivity;
import com.privolia.tangxinapp.activity.WebAgreementActivity;
import com.privolia.tangxinapp.base.BaseFragment;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.T;
import com.privolia.tangxinapp.model.CityBean;
import com.privolia.tangxinapp.model.ProvinceBean;
import com.privolia.tangxinapp.model.UserBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.utils.TimeUtil;
import com.cysara.andbrickslib.utils.dialog.MaterialDialogUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPublishShanLiao extends BaseFragment {
    private TextView tv_count;
    private LinearLayout ll_address, ll_time;
    private TextView bt_recharge, tv_xieyi;
    private LinearLayout bt_sure;
    private MaterialDialog vipDialog;
    /**
     * Score from the last successful member info response. It is 0 until getMemberInfo first
     * succeeds, so a bt_sure tap before then opens the recharge dialog.
     */
    private int tangguo;
    private TextView tv_address, tv_time;
    LayoutInflater mInflater;
    private TagFlowLayout id_flowlayout;
    String[] partyArray;
    UserBean user;
    /**
     * Stays 0 until a tag is tapped, since the listener is its only writer.
     */
    private int partyType;
    /**
     * The picked date as yyyy-MM-dd HH:mm:ss text, sent unchanged as the time parameter; null
     * until a time is chosen.
     */
    private String time;
    /**
     * Server ids for the chosen province and city, always set together in the area picker
     * callback.
     */
    private int province_id;
    private int city_id;

    @Override
    protected void onErrorPagerClick() {

    }

    TimePickerView timePickerView;
    OptionsPickerView areaOptions;
    /**
     * options1Items and options2Items run parallel to areaList. Entry i holds the name of
     * areaList[i] and the list of its city names, which is how the picker's (options1, option2)
     * indices map back to areaList.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ProvinceBean> areaList = new ArrayList<>();

    /**
     * Reloads the score each time the fragment comes back, for example after returning from
     * RechargeActivity, so the 500 check sees the current value.
     */
    @Override
    public void onResume() {
        super.onResume();
        getMemberInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_shanliao_layout;
    }

    @Override
    protected void initViews() {
        ll_address = findView(R.id.ll_address);
        ll_time = findView(R.id.ll_time);
        tv_address = findView(R.id.tv_address);
        tv_time = findView(R.id.tv_time);
        tv_count = findView(R.id.tv_count);
        bt_recharge = findView(R.id.bt_recharge);
        tv_xieyi = findView(R.id.tv_xieyi);
        bt_sure = findView(R.id.bt_sure);
        // The order of this string array fixes the tag positions, and so the partyType value that
        // each tag sends.
        partyArray = getResources().getStringArray(R.array.yue_array);
        mInflater = LayoutInflater.from(getActivity());
        id_flowlayout = findView(R.id.id_flowlayout);
        id_flowlayout.setAdapter(new TagAdapter<String>(partyArray) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflated with attachToRoot false because the adapter returns the view and the
                // flow layout adds it itself.
                TextView tv = (TextView) mInflater.inflate(R.layout.tag_tv_layout2, id_flowlayout, false);
                tv.setText(s);
                return tv;
            }
        });
        id_flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                partyType = position + 1; // 约会类型从 1 起，同 InviteActivity
                return false;
            }
        });
        // getArea is asynchronous, so areaOptions is still null when this method returns. The
        // recharge dialog is built here so that bt_sure can show it later without creating it
        // again.
        initTimePicker();
        getArea();
        showVIPDialog();
    }

    @Override
    protected void initListener() {
        ll_address.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        bt_recharge.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        tv_xieyi.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address:
                // areaOptions stays null until getArea succeeds, so an address tap before that, or
                // after a failed fetch, does nothing.
                if (areaOptions != null)
                    areaOptions.show();
                break;
            case R.id.ll_time:
                timePickerView.show();
                break;
            case R.id.bt_recharge:
                Intent intent = new Intent(getActivity(), RechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_xieyi:
                Intent intent2 = new Intent(getActivity(), WebAgreementActivity.class);
                intent2.putExtra("from", 1);
                startActivity(intent2);
                break;
            case R.id.bt_sure:
                // Publishing needs at least 500 points, otherwise offer a recharge
                if (tangguo < 500) {
                    // The dialog's positive button leads to RechargeActivity, and onResume then
                    // reloads the score on return.
                    vipDialog.show();
                } else {
                    Lightning();
                }
                break;
        }
    }

    private void initTimePicker() {
        timePickerView = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The same pattern is used for both, so the text shown in tv_time is exactly what
                // Lightning sends.
                tv_time.setText(TimeUtil.formatDate2String(date, "yyyy-MM-dd HH:mm:ss"));
                time = TimeUtil.formatDate2String(date, "yyyy-MM-dd HH:mm:ss");
            }
        }).build();
        // The picker opens on the current date and time.
        timePickerView.setDate(Calendar.getInstance());
    }

    private void initAreaPicker() {
        areaOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // A province with no city list is ignored, so the previous address and ids stay in
                // place.
                if (areaList.get(options1).getCitys() == null) {
                    return;
                }
                // option2 indexes the same city list that built options2Items[options1], so the
                // picked row and the id line up.
                city_id = areaList.get(options1).getCitys().get(option2).getId();
                province_id = areaList.get(options1).getId();
                // Uses the same language test as the list building in getArea, so the label
                // matches the row the user picked.
                if (MainApp.theApp.cur_lan.startsWith("zh")) {
                    tv_address.setText(areaList.get(options1).getCitys().get(option2).getCity_name());
                } else {
                    tv_address.setText(areaList.get(options1).getCitys().get(option2).getCity_name_en());
                }
            }
        }).build();
        areaOptions.setPicker(options1Items, options2Items);
    }

    private void getArea() {
        HashMap<String, String> params = new HashMap<>();
        // code_sign is computed while the map is still empty, so it is the only entry sent.
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.Area.GetArea"));
        mHttpUtils.doPost("https://api.service.example/?service=App.Area.GetArea", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onSuccess(String res, String msg) {
                // If parsing yields null, the lists stay as they were and no picker is built.
                ArrayList<ProvinceBean> temp = (ArrayList<ProvinceBean>) FastJsonTools.getArrayJson(res, ProvinceBean.class);
                if (temp != null) {
                    areaList.clear();
                    areaList.addAll(temp);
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
                    // The picker is built only after the parallel lists are filled, because
                    // setPicker receives these list objects.
                    initAreaPicker();
                }
            }

            @Override
            public void onFail(int errno, String s) {
            }
        });
    }

    private void showVIPDialog() {
        // Built once and reused. The positive callback dismisses the dialog and opens
        // RechargeActivity, and the negative one only dismisses it.
        vipDialog = MaterialDialogUtils.showCallBaclDialog(getActivity(),
                getResources().getString(R.string.remind),
                getResources().getString(R.string.lighting_fail),
                getResources().getString(R.string.buy_now),
                getResources().getString(R.string.think_again), new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        vipDialog.dismiss();
                        Intent intent = new Intent(getActivity(), RechargeActivity.class);
                        startActivity(intent);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        vipDialog.dismiss();
                    }
                });
    }

    private void Lightning() {
        // Each value becomes text by concatenation with an empty string. code_sign is put in last,
        // after the other five entries are already in the map.
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", "" + MainApp.theApp.userId);
        params.put("party_type", "" + partyType);
        params.put("city_id", "" + city_id);
        params.put("province_id", "" + province_id);
        params.put("time", "" + time);
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.MemberParty.Lightning"));
        mHttpUtils.doPost("https://api.service.example/?service=App.MemberParty.Lightning", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {
                // A progress dialog is shown for the publish request, and each callback below
                // dismisses it only if it is still showing.
                progressDialog.show();
            }

            @Override
            public void onSuccess(String res, String msg) {
                T.show("已成功发出邀请，等待应答");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Reloads member info so that tangguo and tv_count show the score the server holds
                // after the publish.
                getMemberInfo();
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

    private void getMemberInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", "" + MainApp.theApp.userId);
        // Same pattern as the other requests: the signature is computed once member_id is in the
        // map and before code_sign is added.
        params.put("code_sign", mSignUtils.getCodeSign(params, "App.Member.GetMemberInfo"));
        mHttpUtils.doPost("https://api.service.example/?service=App.Member.GetMemberInfo", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onSuccess(String res, String msg) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(res);

                    // optString gives an empty string instead of throwing when member_info is
                    // missing. If no user comes back, the saved login and the score are left as
                    // they were.
                    user = FastJsonTools.getJson(jsonObject.optString("member_info"), UserBean.class);
                    if (user != null) {
                        // The raw member_info JSON is stored under the user's id, next to the
                        // parsed copy used here.
                        MainApp.theApp.mSharedPreferencesUtil.saveLoginInfo(user.getId(), jsonObject.optString("member_info"));
                        tangguo = user.getScore();
                        tv_count.setText(user.getScore() + "");

                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and tangguo keeps its previous value.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errno, String s) {
                T.show(s);
            }
        });
    }

}
