/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. SystemApi: the dict config (getConfigList: banners, menus, labels, gifts,
 * prices, VIP and diamond packages ... as Store.dicts holds them), initData (version and app
 * settings; records the caller's city and position), the MQTT broker's address and topics, and
 * upload grants for the Qiniu stand-in (the files go to FilesAndPages' upload form).
 *
 * It also takes the anchors' MQTT heartbeat (room_number_state {onlineState, clientid}): an
 * anchor broadcasting or in a PK keeps that online state.
 */
package com.taltaza.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

final class SystemApi implements Router.Domain {
    /** UploadFilePrefixEnum keys. */
    static final Set<String> UPLOAD_PREFIXES = new HashSet<>(Arrays.asList("user/avatar", "user/photos",
            "user/video_show", "real/auth", "live/screenshot", "live/cover", "talk/voice", "talk/video", "talk/pic"));
    static final int MAX_KEYS = 20;
    private static final Pattern KEY = Pattern.compile("^[A-Za-z0-9_.]{1,128}$");

    private final BackendServer server;

    SystemApi(BackendServer server) {
        this.server = server;
    }

    @Override
    public void register(Router r) {
        r.api("api/common/getConfigList", this::configList);
        r.api("api/common/initData", this::initData);
        r.api("api/common/mqtt/getConfig", this::mqttConfig);
        r.api("api/common/mqtt/getTopic", q -> new JSONArray(new java.util.ArrayList<>(server.mqtt().topicsFor(q.viewer()))));
        r.api("api/common/getQiNiuUploadTokenList", this::uploadTokens);
        server.mqtt().onClientPublish(this::heartbeat);
    }

    private Object configList(Req q) {
        String key = q.dataScalar();
        if (key == null) key = q.text("key", "dictKey", "code");
        if (key == null) throw ApiError.fail("缺少配置项");
        JSONArray out = new JSONArray();
        for (Store.Dict d : q.store.dict(key)) out.add(d.toJson());
        return out;
    }

    private Object initData(Req q) {
        User viewer = q.viewer();
        if (viewer != null) {
            String city = q.text("city");
            if (city != null) viewer.city = city;
            Double lat = q.dbl("lat", "latitude"), lng = q.dbl("lng", "longitude");
            if (lat != null && lng != null) {
                viewer.lat = lat;
                viewer.lng = lng;
            }
        }
        return q.store.appConfig.clone();
    }

    private Object mqttConfig(Req q) {
        User viewer = q.viewer();
        JSONObject o = new JSONObject(true);
        o.put("host", server.mqtt().uri());
        o.put("timeout", 10);
        o.put("keepalive", 20);
        o.put("username", Mqtt.USERNAME);
        o.put("password", Mqtt.PASSWORD);
        o.put("clientId", viewer != null ? Mqtt.CLIENT_PREFIX + viewer.userId
                : "QDXM_MQTT_GUEST_" + q.store.randomToken().substring(0, 16));
        return o;
    }

    /** QiniuTokenBean per key, in the order of the keys: key = keyPrefix/key, urlPrefix + key = its URL. */
    private Object uploadTokens(Req q) {
        User me = q.me();
        String prefix = q.need("缺少上传目录", "keyPrefix");
        while (prefix.endsWith("/")) prefix = prefix.substring(0, prefix.length() - 1);
        if (!UPLOAD_PREFIXES.contains(prefix)) throw ApiError.fail("上传目录错误");
        JSONArray keys = q.array("keys");
        if (keys.isEmpty()) throw ApiError.fail("缺少文件名");
        if (keys.size() > MAX_KEYS) throw ApiError.fail("一次最多上传" + MAX_KEYS + "个文件");
        JSONArray out = new JSONArray();
        for (int i = 0; i < keys.size(); i++) {
            String k = keys.getString(i);
            if (k == null || !KEY.matcher(k).matches()) throw ApiError.fail("文件名错误");
            String key = prefix + "/" + k;
            Store.UploadGrant g = q.store.grantUpload(me.userId, key);
            JSONObject o = new JSONObject(true);
            o.put("key", key);
            o.put("token", g.token);
            o.put("urlPrefix", server.baseUrl() + FilesAndPages.FILES_PATH + "/");
            out.add(o);
        }
        return out;
    }

    /** room_number_state heartbeat from a broadcasting anchor (runs under the store's lock). */
    private void heartbeat(String topic, String payload) {
        if (!Mqtt.ROOM_STATE.equals(topic)) return;
        JSONObject o;
        try {
            o = JSON.parseObject(payload);
        } catch (RuntimeException e) {
            return;
        }
        if (o == null) return;
        String client = o.getString("clientid");
        Integer state = o.getInteger("onlineState");
        if (client == null || state == null || !client.startsWith(Mqtt.CLIENT_PREFIX)) return;
        long id;
        try {
            id = Long.parseLong(client.substring(Mqtt.CLIENT_PREFIX.length()));
        } catch (NumberFormatException e) {
            return;
        }
        Store s = server.store();
        User u = s.user(id);
        if (u == null || !u.isAnchor() || (state != User.LIVE && state != User.PK)) return;
        u.onlineState = state;
        u.ext.put("heartbeatAt", s.now());
    }
}
