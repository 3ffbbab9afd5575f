// Accounts of the backend replacement: check codes, logins, registration and binding, user info, log-off; and the
// plain stand-ins of WeChat's sign-in paths and of the network-ID service.
package server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

import static server.BackendServer.fail;
import static server.BackendServer.ok;

final class AccountApi {

    static void register(BackendServer s) {
        Store st = s.store;
        s.route("POST", "/userservice/app/stu/getCheckCode", r -> {
            String phone = r.p("phoneNum");
            if (!phone.matches("1\\d{10}")) return fail("手机号格式不正确");
            String code = st.issueCode(phone);
            // The check code is only printed to the server's standard output, never sent as a text
            // message.
            System.out.println("[SMS] " + phone + ": 您的验证码是" + code + "，" + st.app.getIntValue("checkCodeSeconds") / 60 + "分钟内有效");
            return ok(null);
        });
        s.route("POST", "/userservice/app/stu/user/login", r -> {
            if (!"code".equals(r.p("loginType"))) return fail("本机号码登录不可用，请使用验证码登录");
            String phone = r.p("phoneNum");
            String refused = st.useCode(phone, r.p("checkCode"));
            if (refused != null) return fail(refused);
            JSONObject u = st.userBy("phoneNum", phone);
            return ok(st.userBean(u != null ? u : st.newUser(phone), null));
        });
        s.route("POST", "/userservice/app/stu/user/login/openid", r -> {
            JSONObject u = st.userBy("openid", r.p("openid"));
            if (u == null) return fail(10, "该微信尚未绑定手机号，请先绑定");
            return ok(st.userBean(u, null));
        });
        s.route("POST", "/userservice/app/stu/user/register", r -> {
            if (!"code".equals(r.p("loginType"))) return fail("本机号码登录不可用，请使用验证码登录");
            String phone = r.p("phoneNum");
            JSONObject u = st.userBy("phoneNum", phone);
            JSONObject other = st.userBy("openid", r.p("openid"));
            if (other != null && other != u) return fail("该微信已绑定其他账号");
            String refused = st.useCode(phone, r.p("checkCode"));
            if (refused != null) return fail(refused);
            if (u == null) u = st.newUser(phone);
            if (!r.p("openid").isEmpty()) wechat(u, r);
            if (!r.p("netId").isEmpty()) u.put("netId", r.p("netId"));
            return ok(st.userBean(u, null));
        });
        s.route("POST", "/userservice/app/stu/user/binding", r -> {
            JSONObject u = r.user();
            if (u == null) return fail("请先登录");
            if (r.i("bingType", 0) == 1) {
                String phone = r.p("phoneNum");
                JSONObject other = st.userBy("phoneNum", phone);
                if (other != null && other != u) return fail("该手机号已绑定其他账号");
                String refused = st.useCode(phone, r.p("checkCode"));
                if (refused != null) return fail(refused);
                u.put("phoneNum", phone);
            } else {
                if (r.p("openid").isEmpty()) return fail("缺少微信授权信息");
                JSONObject other = st.userBy("openid", r.p("openid"));
                if (other != null && other != u) return fail("该微信已绑定其他账号");
                wechat(u, r);
            }
            return ok(st.userBean(u, r.token));
        });
        s.route("POST", "/userservice/app/stu/user/netauth", r -> fail("网络身份认证服务暂不可用，请使用手机号登录"));
        s.route("POST", "/userservice/app/stu/user/logOff", r -> {
            JSONObject u = r.user();
            if (u == null) {
                JSONObject f = fail("请先登录");
                f.put("result", "请先登录");
                return f;
            }
            st.removeUser(u);
            return ok("账户已注销");
        });
        s.route("GET", "/userservice/app/stu/user/info", r -> {
            JSONObject u = r.user();
            return u == null ? fail("登录已失效，请重新登录") : ok(st.userBean(u, r.token));
        });
        s.route("POST", "/userservice/app/stu/user/vip", r -> ok(st.vipObj()));
        s.route("POST", "/userservice/app/stu/log/upload", r -> {
            JSONObject log = new JSONObject(true);
            log.putAll(r.json);
            log.put("time", System.currentTimeMillis());
            st.logs.add(log);
            System.out.println("[crash log] user " + r.p("userId") + ", " + r.p("model") + ", version " + r.p("version"));
            return ok(null);
        });

        // WeChat's sign-in host: a plain stand-in. The code the WeChat app handed over names one WeChat user.
        s.route("GET", "/sns/oauth2/access_token", r -> {
            // Any non-empty code is accepted and appid, secret and grant_type are never read;
            // WeChat checks them and takes each code once, while here the same code always yields
            // the same openid, an o followed by the first 27 hex digits of an MD5.
            if (r.p("code").isEmpty()) return wx(40029, "invalid code");
            String openid = "o" + md5("wx:" + r.p("code")).substring(0, 27);
            String token = UUID.randomUUID().toString().replace("-", "");
            st.wxTokens.put(token, openid);
            JSONObject o = new JSONObject(true);
            o.put("access_token", token);
            o.put("expires_in", 7200);
            o.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
            o.put("openid", openid);
            o.put("scope", "snsapi_userinfo");
            o.put("unionid", "u" + openid.substring(1));
            return BackendServer.Reply.json(o);
        });
        s.route("GET", "/sns/userinfo", r -> {
            // A token stays valid for as long as it sits in wxTokens, whatever expires_in said;
            // WeChat lets it lapse after that many seconds, and its reply also carries a privilege
            // list that this one lacks.
            String openid = st.wxTokens.get(r.p("access_token"));
            if (openid == null || !openid.equals(r.p("openid"))) return wx(40001, "invalid credential, access_token is invalid");
            JSONObject o = new JSONObject(true);
            o.put("openid", openid);
            o.put("nickname", "微信用户" + openid.substring(openid.length() - 4));
            o.put("sex", 0);
            o.put("province", "");
            o.put("city", "");
            o.put("country", "CN");
            o.put("headimgurl", st.app.getString("defaultHead"));
            o.put("unionid", "u" + openid.substring(1));
            return BackendServer.Reply.json(o);
        });
    }

    private static void wechat(JSONObject u, BackendServer.Req r) {
        u.put("openid", r.p("openid"));
        u.put("unionid", r.p("unionid"));
        if (!r.p("nickName").isEmpty()) u.put("nickname", r.p("nickName"));
        if (!r.p("headImgUrl").isEmpty()) u.put("headImgUrl", r.p("headImgUrl"));
    }

    private static BackendServer.Reply wx(int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("errcode", code);
        o.put("errmsg", msg);
        return BackendServer.Reply.json(o);
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
