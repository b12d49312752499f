/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. BubbleApi: bubbles ("冒泡", MonkeyShit): a short "I'm here" notice a user
 * sends (text = come chat with me; voice / video = an anchor invites calls), the day's remaining
 * count, and the two lists.
 *
 * Rules: bubbles a day: anchors ANCHOR_LIMIT, VIPs VIP_LIMIT, others USER_LIMIT; only anchors send
 * voice (3) or video (2) bubbles, others text (0) only; showLocation adds the city sent (else the
 * user's city). A bubble is listed for BUBBLE_TTL_MS. queryBubbleList: every live bubble, newest
 * first. queryMonkeyShitList: the latest live bubble of each user of the other gender than the
 * caller (everyone when the caller's gender is unknown), online users first. Blocked users (either
 * way) are left out of both.
 */
package com.taltaza.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class BubbleApi implements Router.Domain {
    static final int USER_LIMIT = 3, VIP_LIMIT = 5, ANCHOR_LIMIT = 10;
    static final long BUBBLE_TTL_MS = 24L * 3600 * 1000;
    static final int TEXT = 0, VIDEO = 2, VOICE = 3;

    static final class Bubble {
        long id, userId, time;
        int type;
        String city;
    }

    static final class Data {
        final List<Bubble> bubbles = new ArrayList<>();
    }

    static Data data(Store s) {
        return s.part(Data.class, Data::new);
    }

    BubbleApi(BackendServer server) {
    }

    @Override
    public void register(Router r) {
        r.api("api/bubble/queryLimitCount", q -> Money.json("limitCount", left(q.store, q.me())));
        r.api("api/bubble/sendMonkeyShit", this::send);
        r.api("api/bubble/queryBubbleList", q -> list(q, false));
        r.api("api/bubble/queryMonkeyShitList", q -> list(q, true));
    }

    static int limit(Store s, User u) {
        return u.isAnchor() ? ANCHOR_LIMIT : u.isVip(s.now()) ? VIP_LIMIT : USER_LIMIT;
    }

    static int left(Store s, User u) {
        return Math.max(0, limit(s, u) - Daily.of(s).get("bubbles:" + u.userId));
    }

    private Object send(Req q) {
        User me = q.me();
        Store s = q.store;
        Integer t = q.integer("type");
        int type = t == null ? TEXT : t;
        if (type != TEXT && type != VIDEO && type != VOICE) throw ApiError.fail("冒泡类型错误");
        if (type != TEXT && !me.isAnchor()) throw ApiError.fail("暂时只有主播才可以邀请语音聊天和视频聊天");
        if (left(s, me) <= 0) throw ApiError.fail("今天的冒泡次数已用完");
        Daily.of(s).add("bubbles:" + me.userId, 1);
        Bubble b = new Bubble();
        b.id = s.nextId();
        b.userId = me.userId;
        b.time = s.now();
        b.type = type;
        String show = q.text("showLocation");
        if ("true".equalsIgnoreCase(show) || "1".equals(show)) {
            String city = q.text("city");
            b.city = city != null ? city : me.city;
        }
        data(s).bubbles.add(b);
        return Router.reply(Money.json("limitCount", left(s, me)), "冒泡成功");
    }

    private Object list(Req q, boolean matching) {
        User viewer = q.viewer();
        Store s = q.store;
        long since = s.now() - BUBBLE_TTL_MS;
        List<Bubble> l = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        List<Bubble> all = new ArrayList<>(data(s).bubbles);
        all.sort(Comparator.comparingLong((Bubble b) -> -b.time).thenComparingLong(b -> -b.id));
        for (Bubble b : all) {
            User u = s.user(b.userId);
            if (u == null || b.time < since) continue;
            if (viewer != null && u.userId != viewer.userId && s.blockedEitherWay(viewer.userId, u.userId)) continue;
            if (matching) {
                if (viewer != null && u.userId == viewer.userId) continue;
                if (viewer != null && viewer.gender != null && u.gender != null && u.gender.equals(viewer.gender)) continue;
                if (!seen.add(u.userId)) continue;
            }
            l.add(b);
        }
        if (matching) {
            l.sort(Comparator.comparingInt((Bubble b) -> s.user(b.userId).onlineState > 0 ? 0 : 1)
                    .thenComparingLong(b -> -b.time));
        }
        JSONArray out = new JSONArray();
        for (Bubble b : q.page(l)) out.add(bean(s, b));
        return out;
    }

    /** MonkeyShitVo. */
    private static JSONObject bean(Store s, Bubble b) {
        User u = s.user(b.userId);
        JSONObject o = new JSONObject(true);
        o.put("id", b.id);
        o.put("userId", u.userId);
        o.put("bizId", u.bizId);
        o.put("nickname", u.nickname);
        if (u.avatar != null) o.put("avatar", u.avatar);
        o.put("sysCode", u.sysCode);
        o.put("integralLevel", u.integralLevel);
        o.put("gender", u.gender == null ? 0 : u.gender);
        if (b.city != null) o.put("city", b.city);
        o.put("type", b.type);
        o.put("onlineState", u.onlineState);
        o.put("createTime", Views.time(s, b.time));
        o.put("createTimeStr", FeedApi.ago(s, b.time));
        return o;
    }
}
