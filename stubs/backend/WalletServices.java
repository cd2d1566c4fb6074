// Part of the backend stand-in (see Server): recharge packages and orders, VIP levels, withdrawals,
// bank cards and the blacklist. The payment itself happens in the WeChat/Alipay SDKs, never here.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class WalletServices {

    /** 提现比例：多少糖币换 1 元 */
    static final int CASH_SCALE = 10;

    static void register(final Server s) {
        final Store st = s.store;
        // 充值套餐 {id, score, price}
        final List<JSONObject> packages = new ArrayList<>();
        int[][] pk = {{60, 6}, {300, 30}, {980, 98}, {1980, 198}, {2980, 298}, {6480, 648}};
        for (int i = 0; i < pk.length; i++) {
            packages.add(row("id", i + 1, "score", pk[i][0], "price", String.valueOf(pk[i][1])));
        }
        // VIP 等级 {id, level_name, rmb_price, au_price, use_score, describe, describe_en, create_time}
        final List<JSONObject> levels = new ArrayList<>();
        int[] levelScore = {300, 800, 1500, 3000};
        for (int i = 0; i < levelScore.length; i++) {
            JSONObject l = row("id", i + 1, "level_name", "VIP" + (i + 1), "rmb_price", String.valueOf(levelScore[i] / 10),
                    "au_price", String.valueOf(levelScore[i] / 50), "use_score", levelScore[i]);
            l.put("describe", "有效期30天，邀约与闪约优先展示");
            l.put("describe_en", "30 days, invitations shown first");
            l.put("create_time", Store.now());
            levels.add(l);
        }
        final Map<String, JSONObject> payOrders = new HashMap<>();
        final List<JSONObject> payRecords = new ArrayList<>();
        final List<JSONObject> cashRecords = new ArrayList<>();
        final List<JSONObject> banks = new ArrayList<>();
        final int[] next = {1, 1};   // 订单序号, 银行卡 id

        s.on("App.ScoreConfig.GetScoreConfigList", r -> packages);
        s.on("App.MemberOrder.CreateOrder", r -> {
            JSONObject m = st.member(r.num("member_id"));
            JSONObject p = find(packages, r.num("buy_type"), "充值套餐不存在");
            int payType = r.num("pay_type");
            if (payType != 1 && payType != 2) throw new Server.Fail("不支持的支付方式");
            String orderNo = "R" + Store.now() + String.format("%04d", next[0]++);
            JSONObject order = row("order_no", orderNo, "member_id", m.getIntValue("id"), "score", p.getIntValue("score"));
            order.put("money", p.getString("price"));
            order.put("status", 0);
            payOrders.put(orderNo, order);
            JSONObject content = row("order_no", orderNo);
            // The app id and partner id are fixed values, and nonce and both sign fields come from
            // String.hashCode of the order number, so they are not real payment signatures; Alipay
            // and WeChat Pay accept an app payment only when the order is signed with the
            // merchant's key, so the pay step in their SDKs cannot succeed with these values.
            String nonce = Integer.toHexString((orderNo + payType).hashCode());
            if (payType == 1) {
                content.put("alipay", "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no="
                        + orderNo + "&total_amount=" + p.getString("price") + "&subject=" + p.getIntValue("score") + "糖币&sign=" + nonce);
            } else {
                JSONObject wx = row("partnerid", "1900000000", "prepayid", "wx" + orderNo, "noncestr", nonce);
                wx.put("timestamp", Store.now());
                wx.put("sign", Integer.toHexString((orderNo + nonce).hashCode()).toUpperCase());
                content.put("wxpay", wx);
            }
            return content;
        });
        s.on("App.MemberOrder.UpdateOrderStatus", r -> {
            JSONObject order = payOrders.get(r.str("order_no"));
            if (order == null) throw new Server.Fail("订单不存在");
            if (order.getIntValue("status") == 0) {
                order.put("status", 1);
                order.put("create_time", Store.now());
                st.credit(st.member(order.getIntValue("member_id")), order.getIntValue("score"), "充值");
                payRecords.add(0, order);
            }
            return order.getString("order_no");
        });
        s.on("App.Member.GetPayRecordList", r -> Server.page(Store.of(payRecords, "member_id", r.num("member_id")), r));

        s.on("App.MemberLevel.GetList", r -> levels);
        s.on("App.ServiceOrder.BuyService", r -> {
            JSONObject m = st.member(r.num("member_id"));
            JSONObject l = find(levels, r.num("level_id"), "会员等级不存在");
            st.spend(m, l.getIntValue("use_score"), "开通" + l.getString("level_name"));
            long from = Math.max(System.currentTimeMillis() / 1000, m.getLongValue("level_last_time"));
            m.put("level", String.valueOf(l.getIntValue("id")));
            m.put("level_last_time", String.valueOf(from + 30 * 86400L));
            return m.getString("level_last_time");
        });

        s.on("App.System.GetCashScale", r -> row("value", CASH_SCALE + ":1"));
        s.on("App.Member.Cash", r -> {
            JSONObject m = st.member(r.num("member_id"));
            int bankId = r.num("bank_id");
            JSONObject bank = find(banks, bankId, "银行卡不存在");
            if (bank.getIntValue("member_id") != m.getIntValue("id")) throw new Server.Fail("银行卡不存在");
            BigDecimal money;
            try {
                money = new BigDecimal(r.str("money").trim());
            } catch (NumberFormatException e) {
                throw new Server.Fail("请输入正确的金额");
            }
            if (money.signum() <= 0) throw new Server.Fail("请输入正确的金额");
            int score = money.multiply(BigDecimal.valueOf(CASH_SCALE)).setScale(0, RoundingMode.UP).intValue();
            if (m.getIntValue("score") < score) throw new Server.Fail("糖币余额不足");
            st.credit(m, -score, "提现");
            JSONObject rec = row("member_id", m.getIntValue("id"), "bank_id", bankId, "score", score);
            rec.put("money", money.toPlainString());
            rec.put("create_time", Store.now());
            cashRecords.add(0, rec);
            r.msg = "提现申请已提交";
            return rec;
        });
        s.on("App.Member.GetCashRecordList", r -> Server.page(Store.of(cashRecords, "member_id", r.num("member_id")), r));

        s.on("App.MemberBank.GetMemberBankList", r -> Store.of(banks, "member_id", r.num("member_id")));
        s.on("App.MemberBank.AddMemberBank", r -> {
            JSONObject m = st.member(r.num("member_id"));
            int type = r.num("bank_type");
            if (type < 1 || type > 8) throw new Server.Fail("请选择银行");
            JSONObject bank = row("id", next[1]++, "member_id", m.getIntValue("id"), "name", r.str("name").trim());
            bank.put("bank_type", type);
            bank.put("bank_account", r.str("bank_account").trim());
            banks.add(bank);
            return bank;
        });

        s.on("App.Member.GetMemberBlackList", r -> {
            List<JSONObject> list = new ArrayList<>();
            Set<Integer> ids = st.blacks.get(r.num("member_id"));
            if (ids != null) {
                for (int id : ids) {
                    JSONObject b = st.member(id);
                    list.add(row("id", id, "username", b.getString("username"), "avatar", b.getString("avatar")));
                }
            }
            return Server.page(list, r);
        });
        s.on("App.Member.RelieveBlack", r -> {
            Set<Integer> ids = st.blacks.get(r.num("member_id"));
            if (ids == null || !ids.remove(r.num("black_member_id"))) throw new Server.Fail("该用户不在黑名单中");
            return "";
        });
    }

    private static JSONObject row(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject find(List<JSONObject> rows, int id, String missing) throws Server.Fail {
        for (JSONObject o : rows) {
            if (o.getIntValue("id") == id) return o;
        }
        throw new Server.Fail(missing);
    }
}
