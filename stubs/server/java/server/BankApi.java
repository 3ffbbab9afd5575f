// The question bank side of the backend replacement: app config, bank versions and questions, skills, icon skills,
// exam rules and the brush queue, all drawn from the bank of the data folder.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static server.BackendServer.fail;
import static server.BackendServer.ok;

final class BankApi {

    static void register(BackendServer s) {
        Store st = s.store;
        s.route("GET", "/k14service/config", r -> {
            JSONObject c = new JSONObject(true);
            List<String> names = new ArrayList<>();
            for (Object v : versions(st, r)) names.add(((JSONObject) v).getString("version"));
            c.put("questionVersion", String.join(",", names));
            c.put("prefer", st.app.getJSONArray("speakers"));
            return ok(c);
        });
        s.route("GET", "/k14service/question/version", r -> {
            for (Object o : versions(st, r)) {
                JSONObject v = (JSONObject) o;
                if (v.getString("version").equals(r.p("questionVersion"))) {
                    JSONObject res = new JSONObject(true);
                    res.put("version", v.getString("version"));
                    for (String k : new String[]{"groups", "groupQuestions", "removed", "updated"}) {
                        res.put(k, v.containsKey(k) ? v.getJSONArray(k) : new JSONArray());
                    }
                    return ok(res);
                }
            }
            return fail("题库版本不存在");
        });
        s.route("GET", "/k14service/question", r -> {
            List<Integer> ids = ids(r.p("questions"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject q : questions(st, r.i("questionBank", 20), 0)) if (ids.contains(q.getInteger("id"))) out.add(q);
            return ok(out);
        });
        s.route("GET", "/k14service/question/skillGroup", r -> {
            int id = r.i("question", 0);
            for (Object g : bank(st, r).getJSONArray("skillGroups")) {
                if (((JSONArray) g).contains(id)) return ok(g);
            }
            return ok(new JSONArray());
        });
        s.route("GET", "/k14service/question/freeSkill", r -> {
            JSONObject res = new JSONObject();
            res.put("questionIds", bank(st, r).getJSONArray("freeSkill"));
            return ok(res);
        });
        s.route("GET", "/k14service/question/iconSkill", r -> ok(iconTypes(st, null)));
        s.route("GET", "/k14service/question/iconSkill/versionGroup", r -> ok(iconTypes(st, r.p("versionGroup"))));
        BackendServer.Api rule = r -> {
            List<Integer> ids = pool(st, r.i("questionBank", 20), r.i("subject", 1), r.i("city", 0));
            if (ids.isEmpty()) return fail("当前条件下无考试题目");
            Collections.shuffle(ids);
            ids = new ArrayList<>(ids.subList(0, Math.min(ids.size(), r.i("subject", 1) == 1 ? 100 : 50)));
            Collections.sort(ids);
            JSONObject res = new JSONObject();
            res.put("questionIds", ids);
            return ok(res);
        };
        s.route("GET", "/k14service/question/examRule", rule);
        s.route("GET", "/k14service/question/examRule/simulate", rule);
        s.route("GET", "/k14service/question/fastlearning/examRule", rule);
        s.route("GET", "/k14service/question/fastlearning/version", r -> ok(st.app.getJSONObject("brush").getString("version")));
        s.route("POST", "/userservice/app/params", r -> {
            JSONObject res = new JSONObject(true);
            res.put("questionParam", st.app.getJSONObject("brush").getJSONObject("questionParam"));
            res.put("fastLearnVersion", st.app.getJSONObject("brush").getString("version"));
            return ok(res);
        });
        s.route("GET", "/k14service/question/fastlearning/allQuestions", r -> {
            StringBuilder all = new StringBuilder(), vip = new StringBuilder();
            int bank = r.i("questionBank", 20);
            for (int id : pool(st, bank, r.i("subject", 1), r.i("city", 0))) {
                JSONObject q = own(st, bank, id);
                StringBuilder to = q != null && q.getBooleanValue("vip") ? vip : all;
                if (to.length() > 0) to.append(',');
                int conn = q != null ? q.getIntValue("conn") : st.app.getJSONObject("brush").getIntValue("defaultConn");
                to.append(Integer.toHexString(id)).append(String.format("%02x", conn));
                if (q != null && q.getIntValue("adId") > 0) to.append("00000000").append(String.format("%02x", q.getIntValue("adId")));
            }
            JSONObject res = new JSONObject(true);
            res.put("version", st.app.getJSONObject("brush").getString("version"));
            res.put("questionIds", all.toString());
            res.put("vipQuestionIds", vip.toString());
            return ok(res);
        });
    }

    static JSONObject bank(Store st, BackendServer.Req r) {
        JSONObject b = st.bank.getJSONObject("banks").getJSONObject(String.valueOf(r.i("questionBank", 20)));
        return b != null ? b : new JSONObject();
    }

    private static JSONArray versions(Store st, BackendServer.Req r) {
        JSONArray v = bank(st, r).getJSONArray("versions");
        return v != null ? v : new JSONArray();
    }

    /** The server's own questions of a bank (and subject, 0 = all). */
    static List<JSONObject> questions(Store st, int bank, int subject) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : st.bank.getJSONArray("questions")) {
            JSONObject q = (JSONObject) o;
            if (q.getIntValue("questionBank") == bank && (subject == 0 || q.getIntValue("subject") == subject)) out.add(q);
        }
        return out;
    }

    /** Ids of a bank's questions for a subject: those of its base version (which every app holds) and its own (local ones for their city only). */
    static List<Integer> pool(Store st, int bank, int subject, int city) {
        List<Integer> ids = new ArrayList<>();
        JSONObject base = st.bank.getJSONObject("banks").getJSONObject(String.valueOf(bank));
        String range = base == null || base.getJSONObject("baseQuestions") == null ? null : base.getJSONObject("baseQuestions").getString(String.valueOf(subject));
        if (range != null) {
            String[] ends = range.split("-");
            for (int id = Integer.parseInt(ends[0]); id <= Integer.parseInt(ends[1]); id++) ids.add(id);
        }
        for (JSONObject q : questions(st, bank, subject)) {
            if (q.getIntValue("areaId") == 0 || q.getIntValue("areaId") == city) ids.add(q.getInteger("id"));
        }
        return ids;
    }

    private static JSONObject own(Store st, int bank, int id) {
        for (JSONObject q : questions(st, bank, 0)) if (q.getIntValue("id") == id) return q;
        return null;
    }

    private static List<Object> iconTypes(Store st, String versionGroup) {
        List<Object> out = new ArrayList<>();
        for (Object o : st.icons.getJSONArray("types")) {
            String g = ((JSONObject) o).getString("versionGroup");
            if (versionGroup == null ? g == null : versionGroup.equals(g)) out.add(o);
        }
        return out;
    }

    static List<Integer> ids(String csv) {
        List<Integer> out = new ArrayList<>();
        for (String part : csv.split(",")) {
            try {
                out.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }
}
