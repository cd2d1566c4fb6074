// Part of the backend stand-in (see Server): the video service orders (lists, confirm, cancel,
// reminder, start, end, evaluate), an order's details and the quick phrases of the session room.
// An order's status: 0 待确认, 1 已确认, 2 进行中, 3 已结束, -1 已取消, -2 已完成 (evaluated).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class OrderServices {

    static void register(final Server s) {
        final Store st = s.store;
        final String[][] phrases = {
                {"你好，我已下单，请尽快接单哦", "我准备好了，我们开始吧", "谢谢你的服务，很开心"},
                {"你好，已经接单啦，请稍等", "我准备好了，可以开始视频了", "谢谢支持，欢迎下次再来"}};

        s.on("App.VideoService.GetMemberVideoService", r -> {
            int me = r.num("member_id");
            // type 0：我下的单，列出服务者；1：我服务的单，列出下单人
            boolean serving = r.num("type") == 1;
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : Store.of(st.orders, serving ? "service_member_id" : "member_id", me)) {
                JSONObject row = new JSONObject(o);
                row.put("username", st.member(o.getIntValue(serving ? "member_id" : "service_member_id")).getString("username"));
                rows.add(row);
            }
            return Server.page(rows, r);
        });
        s.on("App.VideoService.GetOrderByOrderNO", r -> {
            JSONObject o = order(st, r);
            JSONObject content = new JSONObject(true);
            content.put("status", o.getIntValue("status"));
            content.put("username", st.member(o.getIntValue("service_member_id")).getString("username"));
            content.put("create_time", o.getString("create_time"));
            content.put("service_minutes", o.getIntValue("service_minutes"));
            content.put("service_member_id", o.getString("service_member_id"));
            return content;
        });
        s.on("App.VideoService.ConfirmService", r -> move(order(st, r), 0, 1, "confirm_time"));
        s.on("App.VideoService.CancelService", r -> {
            JSONObject o = move(order(st, r), 0, -1, "cancel_time");
            st.credit(st.member(o.getIntValue("member_id")), o.getIntValue("price"), "视频服务取消退款");
            return "";
        });
        s.on("App.VideoService.Reminder", r -> {
            JSONObject o = order(st, r);
            if (o.getIntValue("status") != 0 && o.getIntValue("status") != 2) throw new Server.Fail("当前订单不能催单");
            o.put("remind_time", Store.now());
            return "";
        });
        s.on("App.VideoService.StartService", r -> move(order(st, r), 1, 2, "start_time"));
        s.on("App.VideoService.EndService", r -> move(order(st, r), 2, 3, "end_time"));
        s.on("App.VideoService.Evaluate", r -> {
            JSONObject o = order(st, r);
            float star;
            try {
                star = Float.parseFloat(r.str("star"));
            } catch (NumberFormatException e) {
                throw new Server.Fail("参数错误 star");
            }
            if (star < 0 || star > 5) throw new Server.Fail("评分须在0到5之间");
            move(o, 3, -2, "evaluate_time");
            JSONObject buyer = st.member(o.getIntValue("member_id"));
            JSONObject e = new JSONObject(true);
            e.put("member_id", o.getIntValue("service_member_id"));
            e.put("username", buyer.getString("username"));
            e.put("avatar", buyer.getString("avatar"));
            e.put("star", star);
            e.put("description", r.str("description"));
            e.put("create_time", Store.now());
            st.evaluations.add(0, e);
            return "";
        });
        s.on("App.MemberMessage.GetQuickPhraseList", r -> {
            int type = r.num("type");
            if (type != 1 && type != 2) throw new Server.Fail("参数错误 type");
            List<JSONObject> list = new ArrayList<>();
            for (String text : phrases[type - 1]) {
                JSONObject p = new JSONObject(true);
                p.put("text", text);
                list.add(p);
            }
            return list;
        });
    }

    private static JSONObject order(Store st, Server.Request r) throws Server.Fail {
        String no = r.str("order_no");
        for (JSONObject o : st.orders) {
            if (no.equals(o.getString("order_no"))) return o;
        }
        throw new Server.Fail("订单不存在");
    }

    /** Moves an order from one status to the next, refusing any other; stamps the time. */
    private static JSONObject move(JSONObject o, int from, int to, String timeKey) throws Server.Fail {
        if (o.getIntValue("status") != from) throw new Server.Fail("订单状态已变更，不能执行该操作");
        o.put("status", to);
        o.put(timeKey, Store.now());
        return o;
    }
}
