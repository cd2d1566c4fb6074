// Part of the backend stand-in (see Server): its in-memory state, seeded at each start or reset.
// Members are JSONObjects in the shape the app reads as UserBean / member_info; each
// *Services class adds the collections it needs beside these.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    /** A 1x1 PNG, so that seeded pictures load. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

    public final Map<Integer, JSONObject> members = new LinkedHashMap<>();
    public final Map<Integer, String> passwords = new HashMap<>();
    /** mobile -> the SMS code last sent to it */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final JSONArray areas = new JSONArray();
    public int nextMemberId = 1;
    /** member id -> photos [{id, img_url}] */
    public final Map<Integer, List<JSONObject>> photos = new HashMap<>();
    public int nextPhotoId = 1;
    /** member id -> ids of the members they liked (Member.Support) */
    public final Map<Integer, Set<Integer>> supports = new HashMap<>();
    /** member id -> ids of the members they blocked */
    public final Map<Integer, Set<Integer>> blacks = new HashMap<>();
    /** dates: {id, member_id (inviter), invite_member_id, party_type, status, create_time, ...} */
    public final List<JSONObject> parties = new ArrayList<>();
    /** video orders: {order_no, member_id, service_member_id (strings), service_minutes, price, status, create_time} */
    public final List<JSONObject> orders = new ArrayList<>();
    /** evaluations of video sessions: {member_id (served), username, avatar, star, description, create_time} */
    public final List<JSONObject> evaluations = new ArrayList<>();
    /** visits: {member_id (visited), visitor_id, create_time} */
    public final List<JSONObject> visits = new ArrayList<>();
    /** spending records (ServiceOrder.ConsumptionDetail): {member_id, title, score, create_time} */
    public final List<JSONObject> spending = new ArrayList<>();
    /** score records (Member.GetMemberCoinRecordList): {member_id, title, score (+/-), create_time} */
    public final List<JSONObject> coinRecords = new ArrayList<>();
    /** feedbacks (FeedBack.Submit): {id, member_id, title, content, images (comma-joined), create_time, reply_time, reply_content} */
    public final List<JSONObject> feedbacks = new ArrayList<>();

    Store(Server server) {
        String[][] provinces = {{"广东", "Guangdong", "广州", "Guangzhou", "深圳", "Shenzhen"},
                {"浙江", "Zhejiang", "杭州", "Hangzhou", "宁波", "Ningbo"},
                {"北京", "Beijing", "北京", "Beijing"}};
        int cityId = 1;
        for (int p = 0; p < provinces.length; p++) {
            JSONObject province = new JSONObject(true);
            province.put("id", p + 1);
            province.put("province_name", provinces[p][0]);
            province.put("province_name_en", provinces[p][1]);
            JSONArray citys = new JSONArray();
            for (int c = 2; c < provinces[p].length; c += 2) {
                JSONObject city = new JSONObject(true);
                city.put("id", cityId++);
                city.put("city_name", provinces[p][c]);
                city.put("city_name_en", provinces[p][c + 1]);
                citys.add(city);
            }
            province.put("citys", citys);
            areas.add(province);
        }
        String avatar = server.putFile("avatar.png", PNG);
        String[] names = {"小美", "阿杰", "琳琳", "大伟", "婷婷", "子豪", "晓雪", "志强", "佳怡", "俊杰", "思思", "浩然"};
        for (int i = 0; i < names.length; i++) {
            JSONObject m = newMember("1380000" + String.format("%04d", i + 1), names[i], "123456");
            m.put("sex", i % 2 == 0 ? 0 : 1);
            m.put("age", 20 + i);
            m.put("height", 160 + i);
            m.put("weight", 48 + i);
            m.put("avatar", avatar);
            m.put("score", 1000);
            m.put("city_id", i % 5 + 1);
            m.put("province_id", i % 5 < 2 ? 1 : i % 5 < 4 ? 2 : 3);
            m.put("city_name", cityName(i % 5 + 1));
            m.put("is_authentication", i % 3 == 0 ? 1 : 0);
            m.put("support_number", 0);
            m.put("is_open", i % 2 == 0 ? 1 : 0);
            m.put("video_url", server.putFile("video.mp4", new byte[]{0, 0, 0, 24}));
            m.put("video_cover", avatar);
            m.put("description", names[i] + "的视频服务");
            List<JSONObject> list = new ArrayList<>();
            for (int k = 0; k < 2; k++) {
                JSONObject photo = new JSONObject(true);
                photo.put("id", nextPhotoId++);
                photo.put("img_url", server.putFile("photo.png", PNG));
                list.add(photo);
            }
            photos.put(m.getIntValue("id"), list);
        }
    }

    /** Adds a member with the defaults of a new registration. */
    public JSONObject newMember(String mobile, String username, String password) {
        JSONObject m = new JSONObject(true);
        int id = nextMemberId++;
        m.put("id", id);
        m.put("mobile", mobile);
        m.put("username", username);
        m.put("avatar", "");
        m.put("score", 0);
        m.put("mood", 0);
        m.put("level", "0");
        m.put("level_last_time", "");
        m.put("ry_token", "rytoken-" + id);
        m.put("orientation", 0);
        m.put("sex", 0);
        m.put("age", 18);
        m.put("height", 165);
        m.put("weight", 50);
        m.put("city_id", 1);
        m.put("province_id", 1);
        m.put("city_name", cityName(1));
        m.put("last_login_time", now());
        m.put("video", "");
        m.put("is_authentication", 0);
        m.put("support_number", 0);
        m.put("is_open", 0);
        m.put("video_url", "");
        m.put("video_cover", "");
        m.put("description", "");
        photos.put(id, new ArrayList<JSONObject>());
        members.put(id, m);
        passwords.put(id, password);
        return m;
    }

    public static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** Takes score from a member (fails when the balance is too low) and records the spending. */
    public void spend(JSONObject member, int score, String title) throws Server.Fail {
        if (member.getIntValue("score") < score) throw new Server.Fail("糖币不足，请先充值");
        member.put("score", member.getIntValue("score") - score);
        record(spending, member, title, score);
        record(coinRecords, member, title, -score);
    }

    /** Adds score to a member and records it. */
    public void credit(JSONObject member, int score, String title) {
        member.put("score", member.getIntValue("score") + score);
        record(coinRecords, member, title, score);
    }

    private static void record(List<JSONObject> into, JSONObject member, String title, int score) {
        JSONObject r = new JSONObject(true);
        r.put("member_id", member.getIntValue("id"));
        r.put("title", title);
        r.put("score", score);
        r.put("create_time", now());
        into.add(0, r);
    }

    /** The rows of a list that belong to a member (by the given key), newest first as kept. */
    public static List<JSONObject> of(List<JSONObject> rows, String key, int memberId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows) {
            if (r.getIntValue(key) == memberId) out.add(r);
        }
        return out;
    }

    public JSONObject member(int id) throws Server.Fail {
        JSONObject m = members.get(id);
        if (m == null) throw new Server.Fail("用户不存在");
        return m;
    }

    public JSONObject memberByMobile(String mobile) {
        for (JSONObject m : members.values()) {
            if (mobile.equals(m.getString("mobile"))) return m;
        }
        return null;
    }

    public String cityName(int cityId) {
        for (Object p : areas) {
            JSONArray citys = ((JSONObject) p).getJSONArray("citys");  // 省份可以没有城市列表
            for (Object c : citys == null ? new JSONArray() : citys) {
                if (((JSONObject) c).getIntValue("id") == cityId) return ((JSONObject) c).getString("city_name");
            }
        }
        return "";
    }

    public List<JSONObject> memberList() {
        return new ArrayList<>(members.values());
    }
}
