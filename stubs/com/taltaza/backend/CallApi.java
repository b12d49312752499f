/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. CallApi bills 1-to-1 video and voice calls (the media go over the Agora
 * stand-in): the caller's open check, the per-minute update, the call summary and the evaluation
 * tags after a call.
 *
 * Rules: the open check (live/oneToOneVideoOpenCheck / oneToOneVoiceOpenCheck {targetUserId})
 * needs another user who is an anchor, not blocked either way, and free to answer (onlineState
 * ONLINE or FREE; else 60001), and a caller holding at least one minute's price (the anchor's
 * videoChatPrice / voiceChatPrice) in diamonds (else 20000); it opens a call and answers
 * OneToOneBean. Each update (live/oneToOneVideoUpdate, ...LiveTypeOne, oneToOneVoiceUpdate, which
 * the app sends when the call starts and then every 60 s) bills one minute: the caller pays the
 * price, the anchor earns it. A caller who can't pay the minute gets 20000 (the app hangs up; the
 * call ends); after paying, with at most LOW_MINUTES minutes' diamonds left, 20004 (the app warns)
 * -- both with the OneToOneBean as data. getConsumption / getOneToOneConsumption answer the last
 * call between the two users (either side) and end it. api/user/evaluate takes LABEL dict values
 * (1-3, space-joined) once per call, from the caller of a call that was billed.
 */
package com.taltaza.backend;

import com.alibaba.fastjson.JSONObject;
import com.taltaza.taltaza.enums.ResponseEnum;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CallApi implements Router.Domain {
    static final int VIDEO = 0, VOICE = 1, LOW_MINUTES = 3, MAX_TAGS = 3;

    static final class Call {
        long id, callerId, anchorId, openedAt, startedAt, lastTickAt;
        int type, price, minutes;
        long diamonds;
        boolean ended, evaluated;
    }

    static final class Data {
        final List<Call> calls = new ArrayList<>();
        /** anchor -> (label -> count). */
        final Map<Long, Map<String, Integer>> tags = new LinkedHashMap<>();
    }

    static Data data(Store s) {
        return s.part(Data.class, Data::new);
    }

    CallApi(BackendServer server) {
    }

    @Override
    public void register(Router r) {
        r.api("live/oneToOneVideoOpenCheck", q -> open(q, VIDEO));
        r.api("live/oneToOneVoiceOpenCheck", q -> open(q, VOICE));
        r.api("live/oneToOneVideoUpdate", q -> tick(q, VIDEO));
        r.api("live/oneToOneVideoUpdateLiveTypeOne", q -> tick(q, VIDEO));
        r.api("live/oneToOneVoiceUpdate", q -> tick(q, VOICE));
        r.api(this::consumption, "live/getConsumption", "live/getOneToOneConsumption");
        r.api("api/user/evaluate", this::evaluate);
    }

    private Object open(Req q, int type) {
        User me = q.me();
        Store s = q.store;
        User anchor = other(q, me);
        if (!anchor.isAnchor()) throw ApiError.fail("对方不是主播，无法发起通话");
        if (s.hasBlocked(anchor.userId, me.userId)) throw ApiError.fail("对方已将你加入黑名单");
        if (s.hasBlocked(me.userId, anchor.userId)) throw ApiError.fail("请先将对方移出黑名单");
        if (anchor.onlineState != User.ONLINE && anchor.onlineState != User.FREE) {
            throw ApiError.of(ResponseEnum.LIVE_USER_NOT_OK, anchor.onlineState == User.OFFLINE ? "主播不在线" : "主播当前不能接听");
        }
        int price = price(anchor, type);
        if (me.diamond < price) throw new ApiError(Money.code(ResponseEnum.DIAMOND_LESS), "晶钻不足，请充值");
        Data d = data(s);
        for (Call c : d.calls) if (c.callerId == me.userId && c.anchorId == anchor.userId && c.minutes == 0) c.ended = true;
        Call c = new Call();
        c.id = s.nextId();
        c.callerId = me.userId;
        c.anchorId = anchor.userId;
        c.type = type;
        c.price = price;
        c.openedAt = s.now();
        d.calls.add(c);
        anchor.callsReceived++;
        return bean(s, c, me, anchor);
    }

    private Object tick(Req q, int type) {
        User me = q.me();
        Store s = q.store;
        User anchor = other(q, me);
        Call c = null;
        for (Call x : data(s).calls) {
            if (x.callerId == me.userId && x.anchorId == anchor.userId && x.type == type && !x.ended) c = x;
        }
        if (c == null) throw ApiError.fail("通话不存在或已结束");
        if (me.diamond < c.price) {
            c.ended = true;
            throw new ApiError(Money.code(ResponseEnum.DIAMOND_LESS), "晶钻不足，通话已结束", bean(s, c, me, anchor));
        }
        if (c.minutes == 0) {
            c.startedAt = s.now();
            anchor.callsAnswered++;
        }
        String what = type == VIDEO ? "视频通话" : "语音通话";
        Money.pay(s, me, anchor, c.price, type == VIDEO ? Money.VIDEO_CALL : Money.VOICE_CALL,
                what + "1分钟（" + anchor.nickname + "）", Money.Extra.of(what));
        c.minutes++;
        c.diamonds += c.price;
        c.lastTickAt = s.now();
        JSONObject b = bean(s, c, me, anchor);
        if (me.diamond / c.price <= LOW_MINUTES) {
            int left = me.diamond / c.price;
            throw new ApiError(Money.code(ResponseEnum.BALANCE_NOT),
                    left > 0 ? "余额仅够通话" + left + "分钟，请及时充值" : "余额不足，请及时充值", b);
        }
        return b;
    }

    private Object consumption(Req q) {
        User me = q.me();
        Store s = q.store;
        User other = other(q, me);
        Call c = last(s, me.userId, other.userId);
        JSONObject o = new JSONObject(true);
        if (c == null) {
            o.put("consumeDiamond", 0);
            o.put("consumeMillisecond", 0L);
            o.put("consumeMinutes", 0);
            o.put("userId", other.userId);
            return o;
        }
        c.ended = true;
        User caller = s.user(c.callerId), anchor = s.user(c.anchorId);
        return bean(s, c, caller, anchor);
    }

    private Object evaluate(Req q) {
        User me = q.me();
        Store s = q.store;
        User anchor = other(q, me);
        String labels = q.need("请选择评价标签", "labels", "label");
        Set<String> allowed = new HashSet<>();
        for (Store.Dict d : s.dict("LABEL")) allowed.add(d.value);
        Set<String> tags = new LinkedHashSet<>(Arrays.asList(labels.trim().split("[\\s,]+")));
        tags.remove("");
        if (tags.isEmpty()) throw ApiError.fail("请选择评价标签");
        if (tags.size() > MAX_TAGS) throw ApiError.fail("最多选择" + MAX_TAGS + "个标签");
        for (String t : tags) if (!allowed.contains(t)) throw ApiError.fail("标签不存在: " + t);
        Call c = null;
        for (Call x : data(s).calls) if (x.callerId == me.userId && x.anchorId == anchor.userId && x.minutes > 0) c = x;
        if (c == null) throw ApiError.fail("通话后才能评价");
        if (c.evaluated) throw ApiError.fail("已经评价过了");
        c.evaluated = true;
        Map<String, Integer> m = data(s).tags.computeIfAbsent(anchor.userId, k -> new LinkedHashMap<>());
        for (String t : tags) m.merge(t, 1, Integer::sum);
        return Router.reply(new JSONObject(), "评价成功");
    }

    /** The last call between two users, either side calling. */
    static Call last(Store s, long a, long b) {
        Call c = null;
        for (Call x : data(s).calls) {
            if ((x.callerId == a && x.anchorId == b) || (x.callerId == b && x.anchorId == a)) c = x;
        }
        return c;
    }

    static int price(User anchor, int type) {
        int p = type == VIDEO ? anchor.videoChatPrice : anchor.voiceChatPrice;
        return p > 0 ? p : type == VIDEO ? 30 : 20;
    }

    /** OneToOneBean. */
    private static JSONObject bean(Store s, Call c, User caller, User anchor) {
        JSONObject o = new JSONObject(true);
        o.put("userId", anchor.userId);
        o.put("consumeDiamond", c.diamonds);
        long ms = c.startedAt == 0 ? 0 : Math.min(s.now() - c.startedAt, c.minutes * 60_000L);
        o.put("consumeMillisecond", Math.max(0, ms));
        o.put("consumeMinutes", c.minutes);
        o.put("plusDiamond", caller == null ? 0 : caller.diamond);
        o.put("targetVideoChatPrice", price(anchor, VIDEO));
        o.put("targetVoiceChatPrice", price(anchor, VOICE));
        return o;
    }

    private static User other(Req q, User me) {
        Long id = q.lng("targetUserId", "otherUserId");
        User t = id == null ? null : q.store.user(id);
        if (t == null) throw ApiError.fail("用户不存在");
        if (t.userId == me.userId) throw ApiError.fail("不能和自己通话");
        return t;
    }
}
