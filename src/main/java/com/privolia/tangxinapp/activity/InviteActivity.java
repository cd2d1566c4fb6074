/*
 * Sends an invitation to another member, built from three choices the user picks on one screen.
 * The target member's id comes from the launching intent. Each of the three option lists is filled
 * from a string-array resource and shown through its own TextAdapter. Tapping a row stores a
 * 1-based code for that choice, and tapping a header shows only that header's list. The confirm
 * button posts the invitation. On success, a second request reloads the current member's profile
 * into the stored login info, and the activity finishes.
 */
package com.privolia.tangxinapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.privolia.tangxinapp.MainApp;
import com.privolia.tangxinapp.R;
import com.privolia.tangxinapp.adapter.TextAdapter;
import com.privolia.tangxinapp.base.BaseActivity;
import com.privolia.tangxinapp.httputils.HttpCallBack;
import com.privolia.tangxinapp.httputils.T;
import com.privolia.tangxinapp.model.UserBean;
import com.lzy.okgo.cache.CacheMode;
import com.cysara.andbrickslib.utils.FastJsonTools;
import com.cysara.andbrickslib.views.ListViewForScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteActivity extends BaseActivity{
    private ListViewForScrollView lv_type,lv_price,lv_gift;
    private TextAdapter yueAdapter,billAdapter,giftAdapter;
    private RelativeLayout rl_yue,rl_bill,rl_gift;
    private Button bt_sure;
    /**
     * Member being invited, read from the intent's "id" extra; it is 0 when the extra is absent.
     */
    private int invite_member_id;
    private ArrayList<String> yueList=new ArrayList<>();
    private ArrayList<String> billList=new ArrayList<>();
    private ArrayList<String> giftList=new ArrayList<>();
    /**
     * party_type starts at 1, so the first row counts as chosen by default. cost_person and
     * has_gift keep Java's default of 0 until the user taps a row, so the request can send 0 for
     * them.
     */
    private int party_type =1,cost_person,has_gift;
    UserBean user;

    @Override
    protected void getBundleExtras(Bundle extras) {
        invite_member_id = getIntent().getIntExtra("id",0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_invite_layout;
    }

    @Override
    protected void initViews() {
        // The three lists are filled here and handed to their adapters below, so each adapter
        // shows exactly these resource strings in order.
        String [] yuearray = getResources().getStringArray(R.array.yue_array);
        yueList.addAll(Arrays.asList(yuearray));
        String [] billarray = getResources().getStringArray(R.array.yuebill_array);
        billList.addAll(Arrays.asList(billarray));
        String [] giftarray = getResources().getStringArray(R.array.gift_array);
        giftList.addAll(Arrays.asList(giftarray));
        lv_type = findView(R.id.lv_type);
        lv_price  = findView(R.id.lv_price);
        lv_gift = findView(R.id.lv_gift);
        rl_yue = findView(R.id.rl_yue);
        rl_bill = findView(R.id.rl_bill);
        rl_gift = findView(R.id.rl_gift);
        bt_sure = findView(R.id.bt_sure);
        yueAdapter  = new TextAdapter(this,R.layout.list_item_text,yueList);
        billAdapter = new TextAdapter(this,R.layout.list_item_text,billList);
        giftAdapter = new TextAdapter(this,R.layout.list_item_text,giftList);
        lv_type.setAdapter(yueAdapter);
        lv_price.setAdapter(billAdapter);
        lv_gift.setAdapter(giftAdapter);

        lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter is told the tapped position so it can mark that row; the stored code
                // is position plus one, e.g. the third row (i = 2) sends party_type 3.
                yueAdapter.setIndex(i);
                party_type = i+1;
            }
        });
        lv_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                billAdapter.setIndex(i);
                cost_person = i+1;
            }
        });
        lv_gift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                giftAdapter.setIndex(i);
                has_gift = i+1;

            }
        });
    }

    @Override
    protected void initListener() {
        // Each header makes its own list visible and hides the other two, so at most one list is
        // shown after any header tap.
        rl_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lv_type.setVisibility(View.GONE);
                lv_gift.setVisibility(View.VISIBLE);
                lv_price.setVisibility(View.GONE);
            }
        });
        rl_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lv_type.setVisibility(View.VISIBLE);
                lv_gift.setVisibility(View.GONE);
                lv_price.setVisibility(View.GONE);
            }
        });
        rl_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lv_type.setVisibility(View.GONE);
                lv_gift.setVisibility(View.GONE);
                lv_price.setVisibility(View.VISIBLE);
            }
        });
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whatever choices are held at tap time; nothing checks that the user picked
                // a price or gift row.
                Invite();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    protected void onErrorPageClick() {

    }
    private void Invite(){
        // Every value is sent as a string; concatenating with "" turns the ints into their decimal
        // text.
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id",""+MainApp.theApp.userId);
        params.put("invite_member_id",""+ invite_member_id);
        params.put("party_type",""+ party_type);
        params.put("cost_person",""+ cost_person);
        params.put("has_gift",""+ has_gift);
        // The signature is computed over the map as it stands, so code_sign must be added after
        // all other parameters; a parameter put later would not be covered.
        params.put("code_sign",mSignUtils.getCodeSign(params, "App.MemberParty.Invite"));
        mHttpUtils.doPost("https://api.server.example/?service=App.MemberParty.Invite", params, CacheMode.DEFAULT, true, new HttpCallBack() {
            @Override
            public void onSuccess(String res,String msg) {
                T.show("已成功发出邀请，等待对方应答");
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // The profile refresh is started before finish(), so it runs after this screen
                // begins closing.
                getMemberInfo();
                finish();
            }

            @Override
            public void showLoadingDialog() {
                progressDialog.show();
            }

            @Override
            public void onFail(int errno, String s) {
                T.show(s);
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
    }
    /**
     * Reloads the current member's profile and, when it parses, stores it as the saved login info.
     * Nothing on screen uses the result, and no loading dialog is shown for it.
     */
    private void getMemberInfo(){
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id",""+MainApp.theApp.userId);
        params.put("code_sign",mSignUtils.getCodeSign(params, "App.Member.GetMemberInfo"));
        mHttpUtils.doPost("https://api.server.example/?service=App.Member.GetMemberInfo", params, CacheMode.DEFAULT, false, new HttpCallBack() {
            @Override
            public void onSuccess(String res,String msg) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(res);
                    // The server response holds the profile under "member_info"; that inner string
                    // is parsed into a UserBean and also saved as-is below.
                    user = FastJsonTools.getJson(jsonObject.optString("member_info"), UserBean.class);
                    // A missing or unparsable "member_info" leaves user null, and the saved login
                    // info is left unchanged.
                    if (user!=null) {
                        MainApp.theApp.mSharedPreferencesUtil.saveLoginInfo(user.getId(), jsonObject.optString("member_info"));
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the user sees nothing.
                    e.printStackTrace();
                }

            }

            @Override
            public void showLoadingDialog() {

            }

            @Override
            public void onFail(int errno, String s) {
                T.show(s);
            }
        });
    }
}
