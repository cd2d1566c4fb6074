// Part of the backend stand-in (see Server): the main screen and home services (version check, the
// home list, photos and likes, a member's profile, date invites, the video card and buying a session).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomeServices {

    /** The version System.GetVersion answers (a test may change it); made again on every reset. */
    public static JSONObject version;

    /** Age ranges of the filter's age_array: 0 any, 1 18-25, 2 26-35, 3 36-45, 4 over 45. */
    private static final int[] AGE_FROM = {0, 18, 26, 36, 46};
    private static final int[] AGE_TO = {999, 25, 35, 45, 999};
    /** Price of a video session: minutes -> score. */
    private static final int[][] PRICES = {{15, 150}, {30, 280}, {60, 500}};
    /** Score an invite to a date costs (the app lets only members with at least this much invite). */
    private static final int INVITE_COST = 99;

    static void register(final Server s) {
        final Store st = s.store;
        byte[] apk = new byte[5000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        version = new JSONObject(true);
        version.put("android_version", 2.0);
        version.put("android_desc", "<p>1. 新增视频服务</p><p>2. 修复已知问题</p>");
        version.put("android_url", s.putFile("tangxin.apk", apk));
        // 首页“距离最近”用的位置
        for (JSONObject m : st.members.values()) {
            m.put("latitude", 22.5 + m.getIntValue("id") % 7 * 0.05);
            m.put("longitude", 114.0 + m.getIntValue("id") % 4 * 0.05);
        }

        // type 1：安卓版本
        s.on("App.System.GetVersion", r -> version);

        s.on("App.Home.Index", r -> {
            int sort = r.num("sort"), old = r.num("old"), sex = r.num("orientation");
            int city = r.num("city"), auth = r.num("is_authentication"), hasPhoto = r.num("has_photo");
            final double lat = Double.parseDouble(r.opt("lat", "0")), lon = Double.parseDouble(r.opt("lon", "0"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : st.members.values()) {
                int age = m.getIntValue("age");
                if (m.getIntValue("sex") != sex || age < AGE_FROM[old] || age > AGE_TO[old]
                        || city > 0 && m.getIntValue("city_id") != city
                        || auth == 1 && m.getIntValue("is_authentication") != 1
                        || hasPhoto == 1 && st.photos.get(m.getIntValue("id")).isEmpty()) continue;
                rows.add(m);
            }
            // sort：0 最近登录，1 最新注册，2 距离最近，3 人气最高（SelectActivity 的 sort_array 下标 +1）
            if (sort == 0) {
                rows.sort(Comparator.comparing((JSONObject m) -> m.getLongValue("last_login_time")).reversed());
            } else if (sort == 1) {
                rows.sort(Comparator.comparing((JSONObject m) -> m.getIntValue("id")).reversed());
            } else if (sort == 2) {
                rows.sort(Comparator.comparing((JSONObject m) -> Math.hypot(m.getDoubleValue("latitude") - lat,
                        m.getDoubleValue("longitude") - lon)));
            } else {
                rows.sort(Comparator.comparing((JSONObject m) -> m.getIntValue("support_number")).reversed());
            }
            List<JSONObject> girls = new ArrayList<>();
            for (JSONObject m : Server.page(rows, r)) {
                JSONObject g = new JSONObject(true);
                for (String k : new String[]{"id", "username", "avatar", "age", "sex", "city_name", "support_number"}) {
                    g.put(k, m.get(k));
                }
                g.put("is_open", m.getString("is_open"));
                girls.add(g);
            }
            return girls;
        });

        s.on("App.Member.GetPhotos", r -> {
            JSONObject content = new JSONObject(true);
            content.put("is_support", likes(st, r.num("member_id")).contains(st.member(r.num("target_member_id")).getIntValue("id")));
            content.put("photos", st.photos.get(r.num("target_member_id")));
            return content;
        });

        s.on("App.Member.Support", r -> {
            JSONObject target = st.member(r.num("support_member_id"));
            if (!likes(st, st.member(r.num("member_id")).getIntValue("id")).add(target.getIntValue("id"))) {
                throw new Server.Fail("您已经赞过TA了");
            }
            target.put("support_number", target.getIntValue("support_number") + 1);
            return target.getIntValue("support_number");
        });

        s.on("App.Member.MemberInfo", r -> {
            final int id = st.member(r.num("member_id")).getIntValue("id");
            final int visitor = r.num("visit_member_id");
            if (visitor != id && st.members.containsKey(visitor)) {
                st.visits.removeIf(v -> v.getIntValue("member_id") == id && v.getIntValue("visitor_id") == visitor);
                JSONObject visit = new JSONObject(true);
                visit.put("member_id", id);
                visit.put("visitor_id", visitor);
                visit.put("create_time", Store.now());
                st.visits.add(0, visit);
            }
            JSONObject content = new JSONObject(true);
            content.put("member_info", st.member(id));
            content.put("photos", st.photos.get(id));
            return content;
        });

        s.on("App.MemberParty.Invite", r -> {
            JSONObject member = st.member(r.num("member_id"));
            int invited = st.member(r.num("invite_member_id")).getIntValue("id");
            if (invited == member.getIntValue("id")) throw new Server.Fail("不能邀请自己");
            st.spend(member, INVITE_COST, "邀请约会");
            JSONObject party = new JSONObject(true);
            party.put("id", st.parties.size() + 1);
            party.put("member_id", member.getIntValue("id"));
            party.put("invite_member_id", invited);
            party.put("party_type", r.num("party_type"));
            party.put("cost_person", r.num("cost_person"));
            party.put("has_gift", r.num("has_gift"));
            party.put("status", 0);
            party.put("create_time", Store.now());
            st.parties.add(0, party);
            return party.getIntValue("id");
        });

        s.on("App.VideoService.GetMemberVideoInfo", r -> {
            JSONObject m = st.member(r.num("member_id"));
            JSONObject info = new JSONObject(true);
            for (String k : new String[]{"video_cover", "video_url", "avatar", "username", "sex", "age", "level",
                    "is_authentication", "description", "is_open"}) {
                info.put(k, m.get(k));
            }
            List<JSONObject> evaluations = Store.of(st.evaluations, "member_id", m.getIntValue("id"));
            float stars = 0;
            for (JSONObject e : evaluations) stars += e.getFloatValue("star");
            info.put("order_count", Store.of(st.orders, "service_member_id", m.getIntValue("id")).size());
            info.put("evaluate_count", evaluations.size());
            info.put("evaluate_score", evaluations.isEmpty() ? 0 : Math.round(stars * 10 / evaluations.size()) / 10f);
            return info;
        });

        s.on("App.System.GetVideoPrice", r -> {
            JSONArray value = new JSONArray();
            for (int[] p : PRICES) {
                JSONObject price = new JSONObject(true);
                price.put("service_minutes", String.valueOf(p[0]));
                price.put("price", String.valueOf(p[1]));
                value.add(price);
            }
            JSONObject content = new JSONObject();
            content.put("value", value);
            return content;
        });

        s.on("App.VideoService.GetMemberEvaluate", r -> Store.of(st.evaluations, "member_id", r.num("member_id")));

        s.on("App.VideoService.BuyService", r -> {
            JSONObject member = st.member(r.num("member_id"));
            JSONObject server = st.member(r.num("service_member_id"));
            int minutes = r.num("minutes"), price = -1;
            for (int[] p : PRICES) if (p[0] == minutes) price = p[1];
            if (price < 0) throw new Server.Fail("参数错误 minutes");
            if (server.getIntValue("is_open") != 1) throw new Server.Fail("对方未开通视频服务");
            if (server == member) throw new Server.Fail("不能购买自己的服务");
            st.spend(member, price, "视频服务" + minutes + "分钟");
            JSONObject order = new JSONObject(true);
            order.put("order_no", "VS" + System.currentTimeMillis() + (st.orders.size() + 1));
            order.put("member_id", member.getString("id"));
            order.put("service_member_id", server.getString("id"));
            order.put("service_minutes", minutes);
            order.put("price", price);
            order.put("status", 0);
            order.put("create_time", Store.now());
            st.orders.add(0, order);
            return order.getString("order_no");
        });
    }

    /** The ids a member has liked (Member.Support). */
    private static Set<Integer> likes(Store st, int memberId) {
        Set<Integer> set = st.supports.get(memberId);
        if (set == null) st.supports.put(memberId, set = new HashSet<>());
        return set;
    }
}
