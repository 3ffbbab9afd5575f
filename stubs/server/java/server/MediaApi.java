// Videos, comments, exam sites, night-light sites and the 3D model server's paths of the backend replacement.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static server.BackendServer.fail;
import static server.BackendServer.ok;

final class MediaApi {

    static void register(BackendServer s) {
        Store st = s.store;
        // the brush video feed: groups handed out in turn per viewer, with this viewer's likes and the comment counts
        s.route("GET", "/k14service/question/fastlearning/vod", r -> {
            List<JSONObject> all = brushVods(st, r.i("subject", 1));
            if (all.isEmpty()) return fail("暂无视频");
            String key = viewer(r) + "/" + r.i("subject", 1);
            int at = st.vodCursor.getOrDefault(key, 0);
            int size = st.app.getJSONObject("brush").getIntValue("vodGroupSize");
            List<JSONObject> group = new ArrayList<>();
            for (int i = 0; i < size; i++) group.add(vodBean(st, all.get((at + i) % all.size()), viewer(r)));
            st.vodCursor.put(key, (at + size) % all.size());
            return ok(questionList(group));
        });
        s.route("POST", "/k14service/question/fastlearning/vod/byUuid", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (Object o : st.videos.getJSONArray("brush")) {
                JSONObject v = (JSONObject) o;
                if (("," + r.p("uuids") + ",").contains("," + v.getString("uuid") + ",")) out.add(vodBean(st, v, viewer(r)));
            }
            return ok(questionList(out));
        });
        s.route("POST", "/k14service/question/fastlearning/vod/zan", r -> {
            if (find(st.videos.getJSONArray("brush"), "uuid", r.p("uuid")) == null) return fail("视频不存在");
            String key = viewer(r) + "/" + r.p("uuid");
            if (r.i("status", 0) == 1) st.likes.put(key, 1);
            else st.likes.remove(key);
            return ok(null);
        });
        s.route("POST", "/k14service/comment", r -> {
            JSONObject u = r.user();
            if (u == null) return fail("请先登录");
            if (r.p("content").isEmpty()) return fail("评论内容不能为空");
            JSONObject c = new JSONObject(true);
            c.put("id", st.nextComment++);
            c.put("checkStatus", 0);
            c.put("relateId", r.i("relateId", 0));
            c.put("relateType", r.i("relateType", 0));
            c.put("zanNum", 0);
            c.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            c.put("headImg", u.getString("headImgUrl"));
            c.put("context", r.p("content"));
            c.put("userName", u.getString("nickname"));
            c.put("userId", u.getInteger("userId"));
            st.comments.add(c);
            return ok(null);
        });
        // approved comments and the asker's own ones still under review, newest first
        s.route("GET", "/k14service/comment", r -> {
            JSONObject u = r.user();
            List<JSONObject> shown = new ArrayList<>();
            for (JSONObject c : st.comments) {
                boolean mine = u != null && u.getInteger("userId").equals(c.getInteger("userId"));
                if (c.getIntValue("relateId") == r.i("relateId", 0) && c.getIntValue("relateType") == r.i("relateType", 0)
                        && (c.getIntValue("checkStatus") == 1 || mine)) shown.add(0, c);
            }
            return BackendServer.paged(shown, Math.max(r.i("pageNo", 1), 1) - 1, r.i("pageSize", 10));
        });
        s.route("GET", "/vodservice/video/items", r -> ok(videos(st, "category", r.i("subject", 20), false)));
        s.route("GET", "/vodservice/video/lesson/list", r -> ok(videos(st, "category", r.i("subject", 1) == 4 ? 54 : 51, false)));
        s.route("GET", "/vodservice/video/k3/list", r -> ok(videos(st, "kaochang", r.i("kaochang", -1), true)));
        s.route("GET", "/vodservice/video/kaochang", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (Object o : st.sites.getJSONArray("kaochang")) {
                JSONObject k = ((JSONObject) o).clone();
                if (k.getIntValue("city") != r.i("cityCode", -1)) continue;
                k.put("videoNum", videos(st, "kaochang", k.getIntValue("id"), true).size());
                out.add(k);
            }
            return ok(out);
        });
        // the video favourites of a user: those it sends are kept, and all it has are read back
        s.route("POST", "/vodservice/video/favorite/list", r -> {
            JSONObject u = r.user();
            if (u == null) return fail("请先登录");
            JSONArray fav = u.getJSONArray("videoFavorites");
            if (fav == null) u.put("videoFavorites", fav = new JSONArray());
            JSONArray sent = r.json.getJSONArray("uuids");
            if (sent != null) for (Object id : sent) if (!fav.contains(id)) fav.add(id);
            List<JSONObject> out = new ArrayList<>();
            for (Object o : st.videos.getJSONArray("list")) if (fav.contains(((JSONObject) o).getString("uuid"))) out.add((JSONObject) o);
            return ok(out);
        });
        s.route("POST", "/userservice/app/stu/user/exam/getExamSimlight", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (Object o : st.sites.getJSONArray("simlight")) {
                JSONObject k = ((JSONObject) o).clone();
                if (k.getIntValue("province") != r.i("provinceId", -1)) continue;
                k.put("content", k.getJSONArray("groups").toJSONString());
                k.remove("groups");
                out.add(k);
            }
            return ok(out);
        });

        // the 3D model server: model versions; the model files themselves are files under www/simulator/
        s.route("GET", "/simulator/3DCarModel/version", r -> {
            JSONObject m = find(st.sites.getJSONArray("carModels"), "fileName", r.p("fileName"));
            if (m == null) return fail("车模不存在");
            return ok(m.toJSONString());
        });
        s.route("*", "/simulator/getSiteModelList/{}", r -> {
            String area = r.path.substring(r.path.lastIndexOf('/') + 1);
            JSONArray list = new JSONArray();
            for (Object o : st.sites.getJSONArray("siteModels")) {
                JSONObject m = (JSONObject) o;
                if (m.getString("areaCode").equals(area) && m.getString("subject").equals(r.p("subject"))
                        && (r.p("siteName").isEmpty() || m.getString("siteName").equals(r.p("siteName")))) list.add(m);
            }
            JSONObject res = new JSONObject();
            res.put("modelList", list);
            return ok(res.toJSONString());
        });
    }

    private static String viewer(BackendServer.Req r) {
        JSONObject u = r.user();
        return u != null ? "user:" + u.getInteger("userId") : "key:" + r.p("userkey");
    }

    private static List<JSONObject> brushVods(Store st, int subject) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : st.videos.getJSONArray("brush")) if (((JSONObject) o).getIntValue("subject") == subject) out.add((JSONObject) o);
        return out;
    }

    private static JSONObject vodBean(Store st, JSONObject v, String viewer) {
        JSONObject b = v.clone();
        int liked = st.likes.containsKey(viewer + "/" + v.getString("uuid")) ? 1 : 0;
        int likes = 0, comments = 0;
        for (String k : st.likes.keySet()) if (k.endsWith("/" + v.getString("uuid"))) likes++;
        for (JSONObject c : st.comments) {
            if (c.getIntValue("relateId") == v.getIntValue("qid") && c.getIntValue("relateType") == 0 && c.getIntValue("checkStatus") == 1) comments++;
        }
        b.put("zan", liked);
        b.put("zanNums", v.getIntValue("zanNums") + likes);
        b.put("cmtnums", comments);
        return b;
    }

    private static JSONObject questionList(List<JSONObject> list) {
        JSONObject res = new JSONObject();
        res.put("questionList", list);
        return res;
    }

    private static List<JSONObject> videos(Store st, String field, int value, boolean withSite) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : st.videos.getJSONArray("list")) {
            JSONObject v = (JSONObject) o;
            if (v.getIntValue(field) == value && (withSite || v.getIntValue("kaochang") == 0)) out.add(v);
        }
        return out;
    }

    static JSONObject find(JSONArray rows, String field, String value) {
        for (Object o : rows) if (value.equals(((JSONObject) o).getString(field))) return (JSONObject) o;
        return null;
    }
}
