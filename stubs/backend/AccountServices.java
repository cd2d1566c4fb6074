// Part of the backend stand-in (see Server): the account services (login, SMS codes, register,
// reset password, uploads, member info, areas, agreements).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

class AccountServices {

    static void register(final Server s) {
        final Store st = s.store;
        s.on("App.Member.Login", r -> {
            JSONObject m = st.memberByMobile(r.str("username"));
            if (m == null || !st.passwords.get(m.getIntValue("id")).equals(r.str("password"))) {
                throw new Server.Fail("账号或密码错误");
            }
            m.put("last_login_time", Store.now());
            m.put("jpush_id", r.opt("jpush_id", ""));
            return m;
        });
        s.on("App.Member.GetMemberInfo", r -> {
            JSONObject content = new JSONObject();
            content.put("member_info", st.member(r.num("member_id")));
            return content;
        });
        // 验证通过的手机号 -> 验证类型（1 注册，2 找回密码），注册与重置密码前须先验证
        final Map<String, Integer> verified = new HashMap<>();
        s.on("App.System.SendRegisterSms", r -> {
            if (st.memberByMobile(r.str("mobile")) != null) throw new Server.Fail("该手机号已注册");
            return sendSms(st, r);
        });
        s.on("App.System.SendResetPwdSms", r -> {
            if (st.memberByMobile(r.str("mobile")) == null) throw new Server.Fail("该手机号未注册");
            return sendSms(st, r);
        });
        s.on("App.Member.CheckMobileCode", r -> {
            int type = r.num("type");
            if (type != 1 && type != 2) throw new Server.Fail("参数错误 type");
            if (!r.str("code").equals(st.smsCodes.get(r.str("mobile")))) throw new Server.Fail("验证码错误");
            verified.put(r.str("mobile"), type);
            return "";
        });
        s.on("App.Member.Register", r -> {
            String mobile = r.str("mobile");
            if (st.memberByMobile(mobile) != null) throw new Server.Fail("该手机号已注册");
            if (!Integer.valueOf(1).equals(verified.get(mobile))) throw new Server.Fail("请先验证手机号");
            JSONObject m = st.newMember(mobile, r.str("username"), r.str("password"));
            for (String key : new String[]{"city_id", "province_id", "sex", "orientation", "age", "height", "weight"}) {
                m.put(key, r.num(key));
            }
            m.put("city_name", st.cityName(r.num("city_id")));
            m.put("avatar", r.str("avatar"));
            verified.remove(mobile);
            st.smsCodes.remove(mobile);
            r.msg = "注册成功";
            return m;
        });
        s.on("App.Member.ResetPwd", r -> {
            JSONObject m = st.memberByMobile(r.str("mobile"));
            if (m == null) throw new Server.Fail("该手机号未注册");
            if (!Integer.valueOf(2).equals(verified.remove(r.str("mobile")))) throw new Server.Fail("请先验证手机号");
            st.passwords.put(m.getIntValue("id"), r.str("password"));
            st.smsCodes.remove(r.str("mobile"));
            r.msg = "密码已重置";
            return "";
        });
        // type 1 头像（已登录时设为该会员头像；注册时尚无会员，只存文件），2 相册
        s.onUpload("App.Member.UploadImg", r -> {
            String url = r.files.get("file");
            if (url == null) throw new Server.Fail("请选择图片");
            int type = r.num("type");
            if (type == 1) {
                if (r.params.containsKey("member_id")) st.member(r.num("member_id")).put("avatar", url);
            } else if (type == 2) {
                st.member(r.num("member_id"));
                JSONObject photo = new JSONObject(true);
                photo.put("id", st.nextPhotoId++);
                photo.put("img_url", url);
                st.photos.get(r.num("member_id")).add(photo);
            } else {
                throw new Server.Fail("参数错误 type");
            }
            JSONObject content = new JSONObject();
            content.put("url", url);
            return content;
        });
        s.on("App.Area.GetArea", r -> st.areas);
        s.on("App.Help.DatingAgreement", r -> "<h3>糖心约会协议</h3><p>一、约会须双方自愿，邀约经对方接受后成立。</p>"
                + "<p>二、约会请选择公共场所，注意人身与财产安全。</p><p>三、禁止任何违法及骚扰行为，违者封号处理。</p>");
        s.on("App.Help.GetPrivacyAgreement", r -> "<h3>糖心隐私协议</h3><p>一、我们仅收集提供服务所需的手机号、资料与位置信息。</p>"
                + "<p>二、未经您同意，我们不会向第三方提供您的个人信息。</p><p>三、您可随时在设置中修改或删除个人资料。</p>");
        s.on("App.Help.GetRechargeAgreement", r -> "<h3>糖心充值协议</h3><p>一、糖币用于购买平台内的视频服务与会员特权。</p>"
                + "<p>二、充值成功后糖币即时到账，不支持退款。</p><p>三、如遇充值异常，请通过意见反馈联系客服。</p>");
    }

    /** 生成6位验证码，记为该手机号最近一次的验证码，并在控制台打印以代替短信 */
    private static String sendSms(Store st, Server.Request r) throws Server.Fail {
        String mobile = r.str("mobile");
        String code = String.format("%06d", new Random().nextInt(1000000));
        st.smsCodes.put(mobile, code);
        System.out.println("[短信] " + mobile + " 验证码: " + code);
        r.msg = "验证码已发送";
        return "";
    }
}
