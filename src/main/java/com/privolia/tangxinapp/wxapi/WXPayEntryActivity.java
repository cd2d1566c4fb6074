/*
 * Receives WeChat payment results. The SDK's intent arrives in onCreate or onNewIntent, and
 * handleIntent dispatches it to onResp. When the response is a pay result, onResp posts a
 * REFRESH_WXPAY EventMessage on the default EventBus for errCode 0 and otherwise shows a message
 * through T. The activity then finishes, so it is never left on screen.
 */
package com.privolia.tangxinapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.privolia.tangxinapp.common.AppConfig;
import com.privolia.tangxinapp.httputils.T;
import com.privolia.tangxinapp.model.EventMessage;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果：成功时通知充值页（EventBus type 6）更新订单，否则提示
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The IWXAPI is built before handleIntent, which needs it to parse the intent and call
        // back into this activity.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest delivery rather than the one that first
        // created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 0 is the SDK's success code; only then is the listening screen told to refresh its
            // order.
            if (resp.errCode == 0) {
                EventMessage<String> eventMessage = new EventMessage<>();
                eventMessage.setType(AppConfig.REFRESH_WXPAY);
                EventBus.getDefault().post(eventMessage);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                T.show("支付已取消");
            } else {
                T.show("支付失败");
            }
        }
        // Runs for every response type, including non-pay ones, so the activity closes in every
        // case.
        finish();
    }
}
