// The backend replacement's store: the operator's data read from the data folder, and what the app posts, kept in memory.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {
    final File dir;
    final SecureRandom random = new SecureRandom();

    // operator data
    final JSONArray cities, functions, orderSeeds, scoreSeeds, devices;
    final JSONObject app, bank, icons, videos, sites, packages;

    // posted data
    final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Object[]> checkCodes = new HashMap<>();   // phone -> {code, expiry ms}
    final Map<String, String> wxTokens = new HashMap<>();       // WeChat access_token -> openid
    final List<JSONObject> orders = new ArrayList<>();
    final List<JSONObject> feedback = new ArrayList<>();
    final Map<String, List<BackendServer.Part>> uploads = new HashMap<>();
    final List<JSONObject> comments = new ArrayList<>();
    final List<JSONObject> logs = new ArrayList<>();
    final Map<String, JSONObject> sync = new HashMap<>();        // user id or userkey -> sync record
    final Map<String, Integer> likes = new HashMap<>();          // viewer + "/" + uuid -> 1
    final Map<String, Integer> vodCursor = new HashMap<>();      // viewer + "/" + subject -> next brush video
    final Map<Integer, List<Integer>> readScores = new HashMap<>();
    int nextUserId = 10001, nextOrder = 1, nextComment = 1, nextPerformance = 1, syncVersion = 1;

    Store(File dir) throws IOException {
        this.dir = dir;
        cities = JSON.parseArray(read("cities.json"));
        functions = JSON.parseArray(read("functionconfig.json"));
        orderSeeds = JSON.parseArray(read("orders.json"));
        scoreSeeds = JSON.parseArray(read("scores.json"));
        devices = JSON.parseArray(read("devices.json"));
        app = JSON.parseObject(read("app.json"));
        bank = JSON.parseObject(read("bank.json"));
        icons = JSON.parseObject(read("icons.json"));
        videos = JSON.parseObject(read("videos.json"));
        sites = JSON.parseObject(read("sites.json"));
        packages = JSON.parseObject(read("packages.json"));
        for (Object o : orderSeeds) orders.add((JSONObject) o);
        for (Object o : videos.getJSONArray("comments")) {
            JSONObject c = (JSONObject) o;
            c.put("id", nextComment++);
            comments.add(c);
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    // ---- users ----------------------------------------------------------------------------------------------------

    JSONObject userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    JSONObject userBy(String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JSONObject u : users.values()) if (value.equals(u.getString(field))) return u;
        return null;
    }

    JSONObject newUser(String phone) {
        JSONObject u = new JSONObject(true);
        u.put("userId", nextUserId++);
        u.put("nickname", "学员" + (phone.length() >= 4 ? phone.substring(phone.length() - 4) : phone));
        u.put("headImgUrl", app.getString("defaultHead"));
        u.put("phoneNum", phone);
        u.put("schoolId", 0);
        u.put("k14Vip", 0);
        users.put(u.getInteger("userId"), u);
        return u;
    }

    /** The user as the app's UserBean, with a fresh token (a login) or the one in use. */
    JSONObject userBean(JSONObject u, String token) {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, u.getInteger("userId"));
        }
        JSONObject bean = u.clone();
        bean.put("token", token);
        bean.put("vipObj", vipObj());
        return bean;
    }

    /** Every VIP card unbought: this replacement takes no payment, so no one becomes VIP. */
    JSONObject vipObj() {
        JSONObject vip = new JSONObject(true);
        JSONObject cards = app.getJSONObject("vipCards");
        for (String kind : cards.keySet()) {
            JSONObject card = new JSONObject(true);
            card.put("vip", false);
            card.put("beforeBuy", cards.getJSONObject(kind).getJSONObject("beforeBuy"));
            card.put("afterBuy", cards.getJSONObject(kind).getJSONObject("afterBuy"));
            vip.put(kind, card);
        }
        return vip;
    }

    void removeUser(JSONObject u) {
        users.remove(u.getInteger("userId"));
        tokens.values().removeIf(id -> id.equals(u.getInteger("userId")));
    }

    // ---- check codes ----------------------------------------------------------------------------------------------

    String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        checkCodes.put(phone, new Object[]{code, System.currentTimeMillis() + app.getIntValue("checkCodeSeconds") * 1000L});
        return code;
    }

    /** Null when the code is right (and then spent), else why it is refused. */
    String useCode(String phone, String code) {
        Object[] c = checkCodes.get(phone);
        if (c == null) return "请先获取验证码";
        if (System.currentTimeMillis() > (Long) c[1]) {
            checkCodes.remove(phone);
            return "验证码已过期，请重新获取";
        }
        if (!c[0].equals(code)) return "验证码错误";
        checkCodes.remove(phone);
        return null;
    }

    // ---- helpers --------------------------------------------------------------------------------------------------

    /** Rows of an operator list whose "phone" is the user's. */
    List<JSONObject> ofPhone(List<?> rows, JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        if (user == null) return out;
        for (Object o : rows) {
            JSONObject row = (JSONObject) o;
            if (row.getString("phone") != null && row.getString("phone").equals(user.getString("phoneNum"))) out.add(row);
        }
        return out;
    }

    /** The sync record of a user (by id) or of a guest (by userkey). */
    JSONObject syncOf(String key) {
        JSONObject s = sync.get(key);
        if (s == null) {
            s = new JSONObject(true);
            s.put("version", "");
            s.put("performance", new JSONArray());
            s.put("k1Answers", new JSONObject(true));
            s.put("k4Answers", new JSONObject(true));
            sync.put(key, s);
        }
        return s;
    }

    String bumpSync(JSONObject s) {
        String v = String.valueOf(System.currentTimeMillis()) + "-" + (syncVersion++);
        s.put("version", v);
        return v;
    }
}
