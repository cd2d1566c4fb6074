// Part of the backend stand-in (see Server): the Mine tab and profile services (mood, member info,
// video uploads, deleting album photos, the video service's settings).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

class ProfileServices {

    static void register(final Server s) {
        final Store st = s.store;
        s.on("App.Member.UpdateMood", r -> {
            st.member(r.num("member_id")).put("mood", r.num("mood"));
            return null;
        });
        s.on("App.Member.UpdateMemberInfo", r -> {
            JSONObject m = st.member(r.num("member_id"));
            for (String key : new String[]{"sex", "age", "province_id", "height", "weight", "is_marry", "orientation", "city_id"}) {
                m.put(key, r.num(key));
            }
            m.put("city_name", st.cityName(r.num("city_id")));
            return null;
        });
        // type 1 主页视频（member_info 的 video），2 视频服务（地址交给 VideoConfig 保存）
        s.onUpload("App.Member.UploadVideo", r -> {
            JSONObject m = st.member(r.num("member_id"));
            String video = r.files.get("video_file");
            String cover = r.files.get("cover");
            if (video == null || cover == null) throw new Server.Fail("请选择视频");
            int type = r.num("type");
            if (type == 1) {
                m.put("video", video);
            } else if (type != 2) {
                throw new Server.Fail("参数错误 type");
            }
            JSONObject url = new JSONObject(true);
            url.put("video_url", video);
            url.put("video_cover_url", cover);
            JSONObject content = new JSONObject();
            content.put("url", url);
            return content;
        });
        s.on("App.Photo.DelPhoto", r -> {
            int id = r.num("index_id");
            for (List<JSONObject> list : st.photos.values()) {
                for (JSONObject p : list) {
                    if (p.getIntValue("id") == id) {
                        list.remove(p);
                        return null;
                    }
                }
            }
            throw new Server.Fail("图片不存在");
        });
        // is_open 0 关，1 开，2 审核中（审核中不能修改）
        s.on("App.VideoService.VideoConfig", r -> {
            JSONObject m = st.member(r.num("member_id"));
            if (m.getIntValue("is_open") == 2) throw new Server.Fail("您的信息正在审核中，请稍候！");
            m.put("is_open", r.num("is_open"));
            for (String key : new String[]{"video_cover", "video_url", "description"}) {
                m.put(key, r.str(key));
            }
            return null;
        });
    }
}
