// Part of the backend stand-in (see Server): the account services (login, SMS codes, register,
// reset password, uploads, member info, areas, agreements).
package backend;

import com.alibaba.fastjson.JSONObject;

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
    }
}
