// Part of the small working replacement for OkGo: a cookie store kept across starts (in the app's SharedPreferences file "okgo_cookie").
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore {
    private final SharedPreferences prefs;

    public DBCookieStore(Context context) {
        // Cookies are kept in SharedPreferences, one entry per name, domain and path; OkGo's own
        // DBCookieStore keeps them in its SQLite database.
        prefs = context.getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);
    }

    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            String key = cookie.name() + "@" + cookie.domain() + cookie.path();
            if (cookie.expiresAt() < System.currentTimeMillis()) editor.remove(key);
            else editor.putString(key, url + "\n" + cookie);
        }
        editor.apply();
    }

    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String[] saved = String.valueOf(entry.getValue()).split("\n", 2);
            HttpUrl origin = saved.length == 2 ? HttpUrl.parse(saved[0]) : null;
            Cookie cookie = origin == null ? null : Cookie.parse(origin, saved[1]);
            if (cookie != null && cookie.expiresAt() >= System.currentTimeMillis() && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
