// Part of the backend stand-in (see Server): the settings services (feedback with its images,
// help items, my spending and my score records).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class SettingServices {

    static void register(final Server s) {
        final Store st = s.store;
        final List<JSONObject> helps = new ArrayList<>();
        String[][] seed = {{"如何充值糖币？", "在「我的」页面进入充值，选择金额后用微信或支付宝支付，到账后糖币自动增加。"},
                {"如何邀请约会？", "在首页打开对方的资料，点击邀约并选择约会类型，对方接受后即可聊天。"},
                {"视频服务怎么收费？", "按所选时长收取糖币，服务结束后可以评价对方。"},
                {"如何提现？", "在「我的」页面进入提现，绑定银行卡后按比例提现糖币。"}};
        for (String[] h : seed) {
            JSONObject help = new JSONObject(true);
            help.put("title", h[0]);
            help.put("content", h[1]);
            helps.add(help);
        }
        s.onUpload("App.Photo.UploadImg", r -> {
            String url = r.files.get("file");
            if (url == null) throw new Server.Fail("请选择图片");
            JSONObject content = new JSONObject();
            content.put("url", url);
            return content;
        });
        s.on("App.FeedBack.Submit", r -> {
            JSONObject f = new JSONObject(true);
            f.put("id", st.feedbacks.size() + 1);
            f.put("member_id", st.member(r.num("member_id")).getIntValue("id"));
            f.put("title", r.str("title"));
            f.put("content", r.str("content"));
            f.put("images", r.opt("images_url", ""));
            f.put("create_time", Store.now());
            f.put("reply_time", "");
            f.put("reply_content", "");
            st.feedbacks.add(f);
            return f.getIntValue("id");
        });
        s.on("App.Help.GetHelpList", r -> helps);
        s.on("App.ServiceOrder.ConsumptionDetail",
                r -> Server.page(Store.of(st.spending, "member_id", r.num("member_id")), r));
        s.on("App.Member.GetMemberCoinRecordList",
                r -> Server.page(Store.of(st.coinRecords, "member_id", r.num("member_id")), r));
    }
}
