/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. Req is one API request as an endpoint sees it: the JSON body (object,
 * array or empty), the query string, the headers, who is calling (by login token) and the paging
 * fields.
 *
 * Reading fields: the app sends flat bodies ({userId, targetUserId, ...}) and paged ones
 * ({data: <filter>, pageNum, pageSize}), where data is a scalar id, a numeric string, an object
 * or a JSON text of an object. str/lng/integer look a name up in the body, then in data (when it
 * is an object), then in the query string, and take the first of several names that is present.
 */
package com.taltaza.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltaza.taltaza.enums.ResponseEnum;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Req {
    /** Request headers that may carry the login token, in the order they are tried. */
    public static final String[] TOKEN_HEADERS = {"token", "loginToken", "Authorization"};

    public final Store store;
    public final String path;
    public final String method;
    /** Lower-cased header names. */
    public final Map<String, String> headers;
    public final Map<String, String> query;
    public final String rawBody;
    /** JSONObject, JSONArray, a scalar or null (empty body). */
    public final Object body;
    private final JSONObject obj;
    private JSONObject dataObj;
    private boolean dataParsed;

    Req(Store store, String method, String path, Map<String, String> headers, Map<String, String> query,
        String rawBody) {
        this.store = store;
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.query = query;
        this.rawBody = rawBody == null ? "" : rawBody;
        Object parsed = null;
        String t = this.rawBody.trim();
        if (!t.isEmpty()) {
            try {
                parsed = JSON.parse(t);
            } catch (RuntimeException e) {
                throw ApiError.fail("请求数据格式错误");
            }
        }
        this.body = parsed;
        this.obj = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
    }

    /** The body when it is an object (empty object otherwise). */
    public JSONObject body() {
        return obj;
    }

    // ------------------------------------------------------------------ caller

    /** The login token the request carries (header, query or body), or null. */
    public String token() {
        for (String h : TOKEN_HEADERS) {
            String v = headers.get(h.toLowerCase());
            if (v != null && !v.trim().isEmpty()) {
                v = v.trim();
                if (v.regionMatches(true, 0, "Bearer ", 0, 7)) v = v.substring(7).trim();
                return v;
            }
        }
        String q = query.get("token");
        if (q != null && !q.isEmpty()) return q;
        String b = obj.getString("loginToken");
        if (b == null) b = obj.getString("token");
        return b == null || b.isEmpty() ? null : b;
    }

    /** The logged-in caller; 10013 (login expired) when the token is missing, unknown or expired. */
    public User me() {
        String token = token();
        User u = store.userByToken(token);
        if (u == null) {
            throw ApiError.of(ResponseEnum.LOGIN_PAST_TIME, token == null ? "请先登录" : "登录已过期，请重新登录");
        }
        return u;
    }

    /** The caller when logged in, null for a guest (an unknown token counts as a guest here). */
    public User viewer() {
        return store.userByToken(token());
    }

    // ------------------------------------------------------------------ fields

    /** The raw data field. */
    public Object data() {
        return obj.get("data");
    }

    /** The data field as an object (parsed when it is JSON text), or null when it is a scalar. */
    public JSONObject dataObj() {
        if (!dataParsed) {
            dataParsed = true;
            Object d = obj.get("data");
            if (d instanceof JSONObject) {
                dataObj = (JSONObject) d;
            } else if (d instanceof String && ((String) d).trim().startsWith("{")) {
                try {
                    dataObj = JSON.parseObject((String) d);
                } catch (RuntimeException ignored) {
                    dataObj = null;
                }
            }
        }
        return dataObj;
    }

    /** The data field when it is a scalar (an id, a search text), as text; null otherwise. */
    public String dataScalar() {
        Object d = obj.get("data");
        if (d == null || d instanceof JSONObject || d instanceof JSONArray) return null;
        if (dataObj() != null) return null;
        String s = String.valueOf(d).trim();
        return s.isEmpty() ? null : s;
    }

    /** The first of the names present (body, then data object, then query), as text. */
    public String str(String... names) {
        for (String n : names) {
            Object v = obj.get(n);
            if (v != null && !(v instanceof JSONObject) && !(v instanceof JSONArray)) return String.valueOf(v);
        }
        JSONObject d = dataObj();
        if (d != null) {
            for (String n : names) {
                Object v = d.get(n);
                if (v != null && !(v instanceof JSONObject) && !(v instanceof JSONArray)) return String.valueOf(v);
            }
        }
        for (String n : names) {
            String v = query.get(n);
            if (v != null) return v;
        }
        return null;
    }

    /** Like str, trimmed; null when absent or blank. */
    public String text(String... names) {
        String s = str(names);
        if (s == null) return null;
        s = s.trim();
        return s.isEmpty() ? null : s;
    }

    public Long lng(String... names) {
        String s = text(names);
        if (s == null) return null;
        try {
            return (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw ApiError.fail("参数格式错误: " + names[0]);
        }
    }

    public Integer integer(String... names) {
        Long l = lng(names);
        return l == null ? null : l.intValue();
    }

    public Double dbl(String... names) {
        String s = text(names);
        if (s == null) return null;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A required text field: 5000 with the given message when missing. */
    public String need(String msg, String... names) {
        String s = text(names);
        if (s == null) throw ApiError.fail(msg);
        return s;
    }

    /**
     * The list the request carries: the body itself when it is an array, else the first array
     * found under one of the names (body, then data).
     */
    public JSONArray array(String... names) {
        if (body instanceof JSONArray) return (JSONArray) body;
        for (String n : names) {
            Object v = obj.get(n);
            if (v instanceof JSONArray) return (JSONArray) v;
            if (v instanceof String && ((String) v).trim().startsWith("[")) return JSON.parseArray((String) v);
        }
        JSONObject d = dataObj();
        if (d != null) {
            for (String n : names) {
                Object v = d.get(n);
                if (v instanceof JSONArray) return (JSONArray) v;
            }
        }
        return new JSONArray();
    }

    /**
     * The user a call is about: the first of the names given, else body userId when it is not the
     * caller (callers put either the target or themselves there), else the caller.
     */
    public Long target(User me, String... names) {
        Long t = names.length == 0 ? null : lng(names);
        if (t != null && t != 0) return t;
        Long u = lng("userId");
        if (u != null && u != 0 && (me == null || u != me.userId)) return u;
        Long scalar = null;
        String s = dataScalar();
        if (s != null) {
            try {
                scalar = (long) Double.parseDouble(s);
            } catch (NumberFormatException ignored) {
                scalar = null;
            }
        }
        if (scalar != null && scalar != 0) return scalar;
        return me == null ? null : me.userId;
    }

    // ------------------------------------------------------------------ paging

    public int pageNum() {
        Integer p = integer("pageNum", "page", "pageNo");
        return p == null || p < 1 ? 1 : p;
    }

    public int pageSize(int def) {
        Integer s = integer("pageSize", "size");
        if (s == null || s < 1) return def;
        return Math.min(s, 100);
    }

    /** The requested page of a full list (1-based pageNum, pageSize default 20). */
    public <T> List<T> page(List<T> all) {
        return page(all, 20);
    }

    public <T> List<T> page(List<T> all, int defSize) {
        int size = pageSize(defSize);
        long from = (long) (pageNum() - 1) * size;
        if (from >= all.size()) return Collections.emptyList();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }
}
