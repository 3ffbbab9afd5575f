// The start and the Me side of the backend replacement: cities, menus, app version, unread count, orders and the pay
// stand-in, packages, device scores, feedback uploads, school binding and data sync.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static server.BackendServer.fail;
import static server.BackendServer.ok;
import static server.BackendServer.paged;

final class MeApi {

    private static final List<String> VIP_MODULES = Arrays.asList("210", "220");

    static void register(BackendServer s) {
        Store st = s.store;
        // findCity answers its list as a JSON string, as the city screen parses it
        s.route("POST", "/schoolservice/app/stu/school/findCity", r -> {
            JSONArray out = new JSONArray();
            for (Object c : st.cities) if (((JSONObject) c).getString("name").contains(r.p("name"))) out.add(c);
            return ok(out.toJSONString());
        });
        s.route("POST", "/userservice/app/stu/functionconfig", r -> {
            // the VIP course's secret papers (210) and problem albums (220) are for users this server holds VIP
            JSONObject u = r.user();
            if (VIP_MODULES.contains(r.p("module")) && (u == null || u.getIntValue("k14Vip") != 1)) {
                return fail("开通VIP后可查看");
            }
            List<JSONObject> out = new ArrayList<>();
            for (Object o : st.functions) {
                JSONObject f = (JSONObject) o;
                if (!f.getString("module").equals(r.p("module"))) continue;
                if (f.containsKey("subject") && !f.getString("subject").equals(r.p("subject"))) continue;
                if (f.getIntValue("city") != 0 && f.getIntValue("city") != r.i("city", 0)) continue;
                JSONObject bean = f.clone();
                bean.remove("module");
                bean.remove("subject");
                bean.remove("city");
                out.add(bean);
            }
            return ok(out);
        });
        // the latest app version; its APK is a file of this server under a placeholder host, as the app's other files are
        s.route("POST", "/userservice/app/getLatestVersion", r -> {
            JSONObject v = st.app.getJSONObject("appVersion").clone();
            String file = (String) v.remove("file");
            v.put("url", "https://app.example/resources/apk/" + file + "?name=" + file);
            return ok(v);
        });
        s.route("GET", "/userservice/app/stu/data/unread", r -> {
            JSONObject u = r.user();
            int unread = 0;
            for (JSONObject sc : st.ofPhone(st.scoreSeeds, u)) {
                if (!st.readScores.getOrDefault(u.getInteger("userId"), new ArrayList<>()).contains(sc.getInteger("id"))) unread++;
            }
            JSONObject details = new JSONObject();
            details.put("myscoreUnread", unread);
            JSONObject center = new JSONObject(true);
            center.put("unreadCount", unread);
            center.put("details", details);
            JSONObject res = new JSONObject();
            res.put("myCenter", center);
            return ok(res);
        });

        // orders: the operator's records and those the app made, by subject, newest first
        s.route("POST", "/userservice/app/stu/order/list", r -> {
            JSONObject u = r.user();
            if (u == null) return fail("请先登录");
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject o : st.orders) {
                if ((u.getString("phoneNum").equals(o.getString("phone")) || u.getInteger("userId").equals(o.getInteger("userCode")))
                        && o.getString("subject").equals(r.p("subject"))) {
                    JSONObject b = o.clone();
                    b.remove("phone");
                    mine.add(b);
                }
            }
            mine.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("createTime")).reversed());
            return paged(mine, r.i("page", 0), 10);
        });
        // pay: a plain stand-in. It records the order as unpaid and hands back payment parameters; nothing ever pays it.
        s.route("POST", "/userservice/app/stu/pay", r -> {
            JSONObject u = r.user();
            if (u == null) return fail("请先登录");
            JSONObject pkg = MediaApi.find(st.packages.getJSONArray("list"), "id", r.p("item"));
            if (pkg == null && st.packages.getJSONObject("k14").getString("id").equals(r.p("item"))) pkg = st.packages.getJSONObject("k14");
            JSONObject site = MediaApi.find(st.sites.getJSONArray("kaochang"), "id", r.p("item"));
            // an exam site's videos are priced by the site's own tier for the period asked, whatever price the app sends
            JSONObject tier = r.i("kaochangVodPkg", 0) == 1 && site != null && site.containsKey("vodPrices")
                    ? MediaApi.find(site.getJSONArray("vodPrices"), "period", r.p("vodPeriod")) : null;
            if (pkg == null && tier == null) return fail("商品不存在");
            String no = String.format("ST%d%04d", System.currentTimeMillis(), st.nextOrder++);
            JSONObject o = new JSONObject(true);
            o.put("exchangeEvidence", no);
            o.put("outTradeNo", no);
            o.put("orderTitle", pkg != null ? pkg.getString("description") : site.getString("name") + "考场视频");
            o.put("exchangeNum", (pkg != null ? pkg : tier).getDoubleValue("payAmount"));
            o.put("exchangeType", pkg != null ? pkg.getIntValue("exchangeType") : 33);
            o.put("exchangeStatus", 0);
            o.put("comment", "未支付");
            o.put("subject", r.i("subject", 10));
            o.put("item", r.p("item"));
            o.put("payWay", r.i("payWay", 1));
            o.put("createTime", System.currentTimeMillis());
            o.put("userCode", u.getInteger("userId"));
            o.put("userName", u.getString("nickname"));
            st.orders.add(o);
            System.out.println("[pay] order " + no + " for user " + u.getInteger("userId") + " recorded, unpaid");
            if (r.i("payWay", 1) == 0) {
                // Alipay's app SDK takes a signed order string built from fields such as app_id,
                // method, biz_content and sign, while this one carries only the trade number, the
                // amount and a status, with no signature.
                return ok("out_trade_no=" + no + "&total_amount=" + o.get("exchangeNum") + "&trade_status=WAIT_BUYER_PAY");
            }
            JSONObject wx = new JSONObject(true);
            wx.put("appid", st.app.getString("wxAppId"));
            wx.put("partnerid", "0000000000");
            wx.put("prepayid", "wx" + no);
            wx.put("package", "Sign=WXPay");
            wx.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is an MD5 of the order number and the nonce only, while a WeChat Pay app
            // payment signs the sorted appid, partnerid, prepayid, package, noncestr and timestamp
            // fields together with the merchant key.
            wx.put("sign", AccountApi.md5(no + wx.getString("noncestr")).toUpperCase());
            wx.put("tradeState", "NOTPAY");
            return ok(wx.toJSONString());
        });
        s.route("POST", "/userservice/app/stu/package/k14", r -> ok(st.packages.getJSONObject("k14")));
        s.route("POST", "/userservice/app/stu/package/list", r -> {
            JSONObject res = new JSONObject(true);
            res.put("headPicture", st.packages.getJSONObject("headPicture"));
            res.put("packageList", st.packages.getJSONArray("list"));
            return ok(res);
        });
        // prepaid course minutes: the minutes of the user's paid orders for subjects 2 and 3
        s.route("POST", "/userservice/app/stu/prepaid/course/count", r -> {
            JSONObject u = r.user();
            if (u == null) return fail("请先登录");
            int k2 = 0, k3 = 0;
            for (JSONObject o : st.ofPhone(st.orders, u)) {
                if (o.getIntValue("exchangeStatus") != 1) continue;
                if ("20".equals(o.getString("subject"))) k2 += o.getIntValue("payMins");
                if ("30".equals(o.getString("subject"))) k3 += o.getIntValue("payMins");
            }
            JSONObject res = new JSONObject(true);
            res.put("k2CourseCount", k2);
            res.put("k3CourseCount", k3);
            return ok(res.toJSONString());
        });

        // device scores of the user, recorded by the training cars (operator data, by phone number)
        s.route("POST", "/userservice/app/stu/score/statistics", r -> {
            JSONObject u = r.user();
            if (u == null) return fail("请先登录");
            int[] n = new int[6];
            for (JSONObject sc : st.ofPhone(st.scoreSeeds, u)) {
                int k = sc.getIntValue("subject") == 20 ? 0 : 3;
                n[k]++;
                if (sc.getIntValue("examScore") >= (k == 0 ? 80 : 90)) n[k + 1]++;
                n[k + 2] += sc.getJSONArray("kouFenList").size();
            }
            JSONObject res = new JSONObject(true);
            String[] names = {"k2TrainingTimes", "k2PassTimes", "k2KoufenItems", "k3TrainingTimes", "k3PassTimes", "k3KoufenItems"};
            for (int i = 0; i < 6; i++) res.put(names[i], n[i]);
            return ok(res);
        });
        s.route("POST", "/userservice/app/stu/score/list", r -> {
            JSONObject u = r.user();
            if (u == null) return fail("请先登录");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject sc : st.ofPhone(st.scoreSeeds, u)) {
                if (sc.getIntValue("subject") != r.i("subject", 20)) continue;
                JSONObject b = sc.clone();
                b.remove("details");
                b.remove("track");
                b.remove("phone");
                b.put("userCode", u.getInteger("userId"));
                out.add(b);
            }
            out.sort(Comparator.comparing((JSONObject o) -> o.getString("startTime")).reversed());
            return paged(out, r.i("page", 0), 10);
        });
        s.route("POST", "/userservice/app/stu/score/detail", r -> {
            JSONObject u = r.user();
            if (u == null) return fail("请先登录");
            for (JSONObject sc : st.ofPhone(st.scoreSeeds, u)) {
                if (sc.getIntValue("id") != r.i("scoreId", -1)) continue;
                List<Integer> read = st.readScores.computeIfAbsent(u.getInteger("userId"), k -> new ArrayList<>());
                if (!read.contains(sc.getInteger("id"))) read.add(sc.getInteger("id"));
                JSONObject res = new JSONObject();
                res.put("examDetails", sc.getJSONArray("details"));
                return ok(res);
            }
            return fail("成绩不存在");
        });
        // the 3D replay of one of the user's device scores: the track its car recorded
        s.route("POST", "/userservice/app/stu/score/track", r -> {
            JSONObject u = r.user();
            if (u == null) return fail("请先登录");
            JSONObject sc = MediaApi.find(st.scoreSeeds, "id", r.p("scoreId"));
            if (sc == null) return fail("成绩不存在");
            if (!st.ofPhone(st.scoreSeeds, u).contains(sc)) return fail("不能查看他人的考试轨迹");
            return ok(sc.getJSONArray("track").toJSONString());
        });
        // the training cars: the user's own car (by phone) and the others now in an exam
        s.route("POST", "/userservice/app/stu/devices/examfriends", r -> {
            JSONObject u = r.user();
            int subject = r.i("subject", 30);
            JSONObject mine = null;
            JSONArray friends = new JSONArray();
            for (Object o : st.devices) {
                JSONObject d = (JSONObject) o;
                if (d.getIntValue("subject") != subject && d.getIntValue("subject") != subject * 10) continue;
                JSONObject car = d.clone();
                car.remove("phone");
                car.remove("carName");
                car.put("code", 1);
                if (u != null && u.getString("phoneNum").equals(d.getString("phone"))) mine = car;
                else if (d.getIntValue("startExam") == 1) friends.add(car);
            }
            if (mine == null) {
                mine = new JSONObject(true);
                mine.put("code", 0);
                mine.put("desc", "您当前没有在练车设备上");
            }
            JSONObject res = new JSONObject(true);
            res.put("myCar", mine);
            res.put("friends", friends);
            return ok(res);
        });
        s.route("GET", "/schoolservice/device/deviceName/{}", r -> {
            JSONObject d = MediaApi.find(st.devices, "deviceId", r.path.substring(r.path.lastIndexOf('/') + 1));
            return d == null ? fail("设备不存在") : ok(d.getString("carName"));
        });

        // feedback: photos first (multipart), then the text naming their batch
        s.route("POST", "/schoolservice/app/stu/resource/upload", r -> {
            if (r.parts.isEmpty()) return fail("没有收到文件");
            String batch = UUID.randomUUID().toString().replace("-", "");
            st.uploads.put(batch, new ArrayList<>(r.parts));
            JSONObject res = new JSONObject(true);
            res.put("batchId", batch);
            res.put("count", r.parts.size());
            return ok(res.toJSONString());
        });
        s.route("POST", "/userservice/app/stu/suggest", r -> {
            if (r.p("content").isEmpty()) return fail("请填写反馈内容");
            if (!r.p("batchId").isEmpty() && !st.uploads.containsKey(r.p("batchId"))) return fail("图片未上传");
            JSONObject f = new JSONObject(true);
            f.putAll(r.json);
            f.put("images", r.p("batchId").isEmpty() ? 0 : st.uploads.get(r.p("batchId")).size());
            f.put("time", System.currentTimeMillis());
            st.feedback.add(f);
            System.out.println("[feedback] " + r.p("phone") + ": " + r.p("content"));
            return ok(null);
        });
        s.route("POST", "/schoolservice/app/stu/school/binding", r -> {
            JSONObject u = r.user();
            if (u == null) return fail("请先登录");
            JSONObject school = MediaApi.find(st.app.getJSONArray("schools"), "id", r.p("schoolId"));
            if (school == null) return fail("驾校不存在");
            u.put("schoolId", school.getInteger("id"));
            u.put("schoolName", school.getString("name"));
            return ok(null);
        });

        // data sync: one record per user, replaced by an upload, added to by exams and brush progress
        s.route("POST", "/k14service/dataSync", r -> {
            JSONObject u = r.user();
            if (u == null) return fail("请先登录");
            JSONObject rec = st.syncOf("user:" + u.getInteger("userId"));
            JSONObject fav = obj(r.json, "favorite"), fault = obj(r.json, "questionFault"), prog = obj(r.json, "questionProgress");
            rec.put("questionFavorites", BankApi.ids(str(fav, "questionIds")));
            rec.put("videoFavorites", list(str(fav, "uuids")));
            u.put("videoFavorites", list(str(fav, "uuids")));
            rec.put("k1Ids", str(fault, "k1Ids"));
            rec.put("k4Ids", str(fault, "k4Ids"));
            rec.put("progressK1", list(str(prog, "k1QuestionIds")));
            rec.put("progressK4", list(str(prog, "k4QuestionIds")));
            rec.put("k1Answers", answers(new JSONObject(true), str(prog, "k1AnswerIds")));
            rec.put("k4Answers", answers(new JSONObject(true), str(prog, "k4AnswerIds")));
            JSONArray perf = new JSONArray();
            JSONArray sent = r.json.getJSONArray("questionPerformance");
            if (sent != null) for (Object p : sent) perf.add(performance(st, (JSONObject) p));
            rec.put("performance", perf);
            JSONObject res = new JSONObject();
            res.put("version", st.bumpSync(rec));
            return ok(res.toJSONString());
        });
        s.route("GET", "/k14service/dataSync", r -> {
            JSONObject u = r.user();
            if (u == null) return fail("请先登录");
            JSONObject rec = st.syncOf("user:" + u.getInteger("userId"));
            JSONObject res = new JSONObject(true);
            res.put("version", rec.getString("version"));
            JSONObject fault = new JSONObject(true);
            fault.put("userId", u.getInteger("userId"));
            fault.put("k1Ids", rec.getString("k1Ids"));
            fault.put("k4Ids", rec.getString("k4Ids"));
            fault.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            res.put("faultList", Collections.singletonList(fault));
            res.put("performanceList", rec.getJSONArray("performance"));
            for (String k : new String[]{"1", "4"}) {
                JSONArray done = new JSONArray();
                if (rec.containsKey("progressK" + k)) done.addAll(rec.getJSONArray("progressK" + k));
                for (String qid : rec.getJSONObject("k" + k + "Answers").keySet()) if (!done.contains(qid)) done.add(qid);
                res.put("progressK" + k, done);
                res.put("k" + k + "AnswerIds", String.join(",", rec.getJSONObject("k" + k + "Answers").values().toArray(new String[0])));
            }
            res.put("questionFavorites", rec.containsKey("questionFavorites") ? rec.get("questionFavorites") : new JSONArray());
            res.put("videoFavorites", rec.containsKey("videoFavorites") ? rec.get("videoFavorites") : new JSONArray());
            return ok(res);
        });
        s.route("GET", "/k14service/dataSync/version", r -> {
            JSONObject u = r.user();
            if (u == null) return fail("请先登录");
            JSONObject res = new JSONObject();
            res.put("version", st.syncOf("user:" + u.getInteger("userId")).getString("version"));
            return ok(res);
        });
        s.route("POST", "/k14service/dataSync/performance", r -> {
            JSONObject u = r.user();
            if (u == null) return fail("请先登录");
            JSONObject rec = st.syncOf("user:" + u.getInteger("userId"));
            rec.getJSONArray("performance").add(performance(st, r.json));
            st.bumpSync(rec);
            return ok(null);
        });
        s.route("POST", "/k14service/dataSync/userProgress", r -> {
            JSONObject u = r.user();
            JSONObject rec = st.syncOf(u != null ? "user:" + u.getInteger("userId") : "key:" + r.p("userkey"));
            String k = r.i("subject", 1) == 4 ? "4" : "1";
            answers(rec.getJSONObject("k" + k + "Answers"), r.p("answerIds"));
            List<String> faults = list(rec.getString("k" + k + "Ids") == null ? "" : rec.getString("k" + k + "Ids"));
            for (String id : list(r.p("faultIds"))) if (!faults.contains(id)) faults.add(id);
            rec.put("k" + k + "Ids", String.join(",", faults));
            JSONObject res = new JSONObject();
            res.put("version", st.bumpSync(rec));
            return ok(res.toJSONString());
        });
    }

    /** Progress strings (hex question id, then one hex digit each for the answer count and the correct streak) by question id. */
    private static JSONObject answers(JSONObject into, String csv) {
        for (String p : list(csv)) {
            if (p.length() > 2) into.put(String.valueOf(Integer.parseInt(p.substring(0, p.length() - 2), 16)), p);
        }
        return into;
    }

    private static JSONObject performance(Store st, JSONObject p) {
        JSONObject b = new JSONObject(true);
        b.put("id", st.nextPerformance++);
        b.put("subject", p.getIntValue("subject"));
        b.put("performance", p.getIntValue("performance"));
        b.put("duration", p.getIntValue("duration"));
        b.put("examQuestions", p.getString("questionIds") == null ? "" : p.getString("questionIds"));
        b.put("faultQuestions", p.getString("wrongIds") == null ? "" : p.getString("wrongIds"));
        b.put("createTime", p.getString("examTime"));
        return b;
    }

    private static JSONObject obj(JSONObject o, String k) {
        return o.getJSONObject(k) != null ? o.getJSONObject(k) : new JSONObject();
    }

    private static String str(JSONObject o, String k) {
        return o.getString(k) == null ? "" : o.getString(k);
    }

    private static List<String> list(String csv) {
        List<String> out = new ArrayList<>();
        for (String s : csv.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }
}
