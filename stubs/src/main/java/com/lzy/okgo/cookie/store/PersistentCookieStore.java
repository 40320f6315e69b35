// Stand-in for OkGo 2.x (com.lzy.okgo): cookies kept in SharedPreferences across launches.
package com.lzy.okgo.cookie.store;

import android.content.SharedPreferences;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieStore implements CookieStore {

    private final SharedPreferences prefs;
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public PersistentCookieStore() {
        prefs = OkGo.getContext().getSharedPreferences("okgo_cookie", 0);
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            Cookie cookie = decode(String.valueOf(e.getValue()));
            if (cookie != null && cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.put(e.getKey(), cookie);
            }
        }
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + "@" + cookie.path();
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> list) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : list) {
            String key = key(cookie);
            if (cookie.expiresAt() <= System.currentTimeMillis()) {
                cookies.remove(key);
                editor.remove(key);
                continue;
            }
            cookies.put(key, cookie);
            if (cookie.persistent()) {
                editor.putString(key, encode(cookie));
            } else {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies.values()) {
            if (cookie.expiresAt() > now && cookie.matches(url)) result.add(cookie);
        }
        return result;
    }

    @Override
    public synchronized List<Cookie> getAllCookie() {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies.values()) {
            if (cookie.expiresAt() > now) result.add(cookie);
        }
        return result;
    }

    @Override
    public synchronized boolean removeCookie(HttpUrl url, Cookie cookie) {
        String key = key(cookie);
        prefs.edit().remove(key).apply();
        return cookies.remove(key) != null;
    }

    private static String encode(Cookie c) {
        return c.name() + "\t" + c.value() + "\t" + c.expiresAt() + "\t" + c.domain() + "\t" + c.path()
                + "\t" + c.secure() + "\t" + c.httpOnly() + "\t" + c.hostOnly();
    }

    private static Cookie decode(String s) {
        String[] f = s.split("\t", -1);
        if (f.length != 8) return null;
        Cookie.Builder b = new Cookie.Builder().name(f[0]).value(f[1]).expiresAt(Long.parseLong(f[2])).path(f[4]);
        if (Boolean.parseBoolean(f[7])) b.hostOnlyDomain(f[3]); else b.domain(f[3]);
        if (Boolean.parseBoolean(f[5])) b.secure();
        if (Boolean.parseBoolean(f[6])) b.httpOnly();
        return b.build();
    }
}
