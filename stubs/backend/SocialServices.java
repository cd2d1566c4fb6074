// Part of the backend stand-in (see Server): dates and lightning dates, people who like me and
// blocking, news and feedback replies, visitors.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SocialServices {

    /** Score a lightning date costs (the app sends it only with at least this much). */
    private static final int LIGHTNING_COST = 500;
    /** Number of date types (yue_array): party_type is 1..this. */
    private static final int PARTY_TYPES = 6;

    static void register(final Server s) {
        final Store st = s.store;
        final long now = Long.parseLong(Store.now());
        // 种子：会员 1 收到两个约会、发出一个；两人赞过会员 1；一条来访
        int[][] dates = {{2, 1, 1}, {3, 1, 4}, {1, 6, 2}};
        for (int[] d : dates) st.parties.add(0, party(st, d[0], d[1], d[2]));
        for (int id : new int[]{2, 4}) {
            set(st.supports, id).add(1);
            st.members.get(1).put("support_number", st.members.get(1).getIntValue("support_number") + 1);
        }
        JSONObject visit = new JSONObject(true);
        visit.put("member_id", 1);
        visit.put("visitor_id", 5);
        visit.put("create_time", String.valueOf(now - 600));
        st.visits.add(visit);
        // 种子：系统消息（含英文）与会员 1 的一条已回复反馈
        final List<JSONObject> news = new ArrayList<>();
        String[][] texts = {{"欢迎来到糖心", "<p>完善资料、上传照片，更容易遇到喜欢的人。</p>", "Welcome to Tangxin",
                "<p>Complete your profile and add photos to meet people you like.</p>"},
                {"安全交友提示", "<p>请勿向陌生人转账，见面请选择公共场所。</p>", "Safety tips",
                        "<p>Never send money to strangers; meet in public places.</p>"}};
        for (int i = 0; i < texts.length; i++) {
            JSONObject n = new JSONObject(true);
            n.put("id", i + 1);
            n.put("type", 1);
            n.put("title", texts[i][0]);
            n.put("content", texts[i][1]);
            n.put("title_en", texts[i][2]);
            n.put("content_en", texts[i][3]);
            n.put("create_time", String.valueOf(now - 86400 * (i + 1)));
            news.add(n);
        }
        JSONObject f = new JSONObject(true);
        f.put("id", st.feedbacks.size() + 1);
        f.put("member_id", 1);
        f.put("title", "视频无法播放");
        f.put("content", "打开对方的视频介绍时一直黑屏。");
        f.put("images", "");
        f.put("create_time", String.valueOf(now - 7200));
        f.put("reply_time", String.valueOf(now - 3600));
        f.put("reply_content", "您好，问题已修复，请重新打开试试。");
        st.feedbacks.add(f);
        // 会员 id -> 已读的消息 id；已读的反馈回复 id
        final Map<Integer, Set<Integer>> newsRead = new HashMap<>();
        final Set<Integer> repliesRead = new HashSet<>();

        s.on("App.MemberParty.GetMyPartyList", r -> Server.page(dates(st, r.num("member_id"), true), r));
        s.on("App.MemberParty.GetMemberPartyList", r -> Server.page(dates(st, r.num("member_id"), false), r));

        s.on("App.MemberParty.SetPartyStatus", r -> {
            int status = r.num("status");
            if (status != 1 && status != -1) throw new Server.Fail("参数错误 status");
            for (JSONObject p : st.parties) {
                if (p.getIntValue("id") != r.num("party_id")) continue;
                if (p.getIntValue("status") != 0) throw new Server.Fail("该约会已处理");
                p.put("status", status);
                return "";
            }
            throw new Server.Fail("约会不存在");
        });

        s.on("App.MemberParty.Lightning", r -> {
            JSONObject member = st.member(r.num("member_id"));
            int type = r.num("party_type"), city = r.num("city_id");
            if (type < 1 || type > PARTY_TYPES) throw new Server.Fail("请选择约会类型");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject m : st.members.values()) {
                if (m != member && m.getIntValue("city_id") == city && m.getIntValue("province_id") == r.num("province_id")) {
                    found.add(m);
                }
            }
            if (found.isEmpty()) throw new Server.Fail("该地区暂无会员，请换个城市");
            st.spend(member, LIGHTNING_COST, "闪电约会");
            for (JSONObject m : found) {
                st.parties.add(0, party(st, member.getIntValue("id"), m.getIntValue("id"), type).fluentPut("time", r.str("time")));
            }
            return found.size();
        });

        s.on("App.MemberRelation.GetMemberRelationList", r -> {
            int me = st.member(r.num("member_id")).getIntValue("id");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : st.members.values()) {
                int id = m.getIntValue("id");
                if (set(st.supports, id).contains(me) && !set(st.blacks, me).contains(id)) rows.add(brief(m));
            }
            return Server.page(rows, r);
        });

        s.on("App.Member.PullBlack", r -> {
            int me = st.member(r.num("member_id")).getIntValue("id");
            int other = st.member(r.num("black_member_id")).getIntValue("id");
            if (me == other) throw new Server.Fail("不能拉黑自己");
            set(st.blacks, me).add(other);
            return "";
        });

        s.on("App.News.GetNewsList", r -> {
            int me = st.member(r.num("member_id")).getIntValue("id");
            String suffix = "en".equals(r.opt("lan", "cn")) ? "_en" : "";
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject n : news) {
                JSONObject row = new JSONObject(true);
                for (String k : new String[]{"id", "type", "create_time"}) row.put(k, n.get(k));
                row.put("title", n.getString("title" + suffix));
                row.put("status", set(newsRead, me).contains(n.getIntValue("id")));
                rows.add(row);
            }
            for (JSONObject fb : Store.of(st.feedbacks, "member_id", me)) {
                if (fb.getString("reply_content").isEmpty()) continue;
                JSONObject row = new JSONObject(true);
                row.put("id", fb.getIntValue("id"));
                row.put("type", 2);
                row.put("title", "反馈回复：" + fb.getString("title"));
                row.put("create_time", fb.getString("reply_time"));
                row.put("status", repliesRead.contains(fb.getIntValue("id")));
                rows.add(row);
            }
            rows.sort(Comparator.comparing((JSONObject n) -> n.getLongValue("create_time")).reversed());
            return Server.page(rows, r);
        });

        s.on("App.News.NewsInfo", r -> {
            JSONObject n = find(news, r.num("news_id"), "消息不存在");
            String suffix = "en".equals(r.opt("lang", "cn")) ? "_en" : "";
            JSONObject row = new JSONObject(true);
            row.put("title", n.getString("title" + suffix));
            row.put("content", n.getString("content" + suffix));
            List<JSONObject> content = new ArrayList<>();
            content.add(row);
            return content;
        });

        s.on("App.News.ReadNews", r -> {
            int id = find(news, r.num("news_id"), "消息不存在").getIntValue("id");
            set(newsRead, st.member(r.num("member_id")).getIntValue("id")).add(id);
            return "";
        });

        s.on("App.FeedBack.GetFeedBack", r -> {
            JSONObject fb = find(st.feedbacks, r.num("feedback_id"), "反馈不存在");
            if (!fb.getString("reply_content").isEmpty()) repliesRead.add(fb.getIntValue("id"));
            return fb;
        });

        s.on("App.Member.GetVisitRecord", r -> {
            Set<Integer> seen = new HashSet<>();
            List<JSONObject> rows = new ArrayList<>();
            List<JSONObject> visits = Store.of(st.visits, "member_id", st.member(r.num("member_id")).getIntValue("id"));
            visits.sort(Comparator.comparing((JSONObject v) -> v.getLongValue("create_time")).reversed());
            for (JSONObject v : visits) {
                if (!seen.add(v.getIntValue("visitor_id"))) continue;
                JSONObject row = brief(st.member(v.getIntValue("visitor_id")));
                row.put("member_id", row.remove("id"));
                row.put("create_time", v.getString("create_time"));
                rows.add(row);
            }
            return Server.page(rows, r);
        });
    }

    /** A new date (pending) from one member to another, in the shape HomeServices' Invite keeps. */
    private static JSONObject party(Store st, int from, int to, int type) {
        JSONObject p = new JSONObject(true);
        p.put("id", st.parties.size() + 1);
        p.put("member_id", from);
        p.put("invite_member_id", to);
        p.put("party_type", type);
        p.put("status", 0);
        p.put("create_time", Store.now());
        return p;
    }

    /** Dates a member sent (or received), newest first, as AppointmentBean rows about the other member. */
    private static List<JSONObject> dates(Store st, int me, boolean sent) throws Server.Fail {
        st.member(me);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : st.parties) {
            if (p.getIntValue(sent ? "member_id" : "invite_member_id") != me) continue;
            JSONObject row = brief(st.member(p.getIntValue(sent ? "invite_member_id" : "member_id")));
            row.put("member_id", row.remove("id"));
            row.put("is_open", st.members.get(row.getIntValue("member_id")).getString("is_open"));
            row.put("id", p.getIntValue("id"));
            row.put("party_type", p.getIntValue("party_type"));
            row.put("status", p.getIntValue("status"));
            row.put("create_time", p.getString("create_time"));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JSONObject row) -> row.getIntValue("id")).reversed());
        return rows;
    }

    /** {id, username, avatar} of a member. */
    private static JSONObject brief(JSONObject m) {
        JSONObject row = new JSONObject(true);
        for (String k : new String[]{"id", "username", "avatar"}) row.put(k, m.get(k));
        return row;
    }

    private static JSONObject find(List<JSONObject> rows, int id, String missing) throws Server.Fail {
        for (JSONObject row : rows) {
            if (row.getIntValue("id") == id) return row;
        }
        throw new Server.Fail(missing);
    }

    private static Set<Integer> set(Map<Integer, Set<Integer>> map, int id) {
        Set<Integer> set = map.get(id);
        if (set == null) map.put(id, set = new HashSet<>());
        return set;
    }
}
