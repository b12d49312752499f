/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. GiftApi: sending a gift anywhere (chat, 1-to-1 call, short video: scene 0;
 * a live room: scene 1), the gifts a user received, and the guardian ("守护", angel) list and
 * intimacy between two users.
 *
 * Rules: the gift is a GIFT_TYPE or ONE_TO_ONE_GIFT_TYPE dict entry (id), value = diamonds each,
 * code "VIP" = VIP only (20005 for others); num 1-9999; not to oneself, the official account or
 * across a block. The sender pays value x num diamonds (20000 when short, nothing moves), the
 * receiver earns 1 cent per diamond; the answer is UserSendGiftBean{limitDiamond: the sender's
 * diamonds left}. In a live room the anchor's room must be open; the room's fund, heat, top five
 * and a running PK take the gift (LiveApi.onGift, MQTT room_fund_count / one_to_other_pk_progress).
 * A gift worth BIG_GIFT diamonds or more is announced to everyone (rolling_screen). Intimacy
 * (angelNum) = diamonds one user spent on the other, ever; the guardian list ranks the spenders.
 */
package com.taltaza.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltaza.taltaza.enums.ResponseEnum;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GiftApi implements Router.Domain {
    static final int MAX_NUM = 9999, BIG_GIFT = 1000, SCENE_LIVE = 1;

    static final class Data {
        /** receiver -> (giftId -> {count, diamonds}). */
        final Map<Long, Map<Long, long[]>> received = new HashMap<>();
    }

    static Data data(Store s) {
        return s.part(Data.class, Data::new);
    }

    private final BackendServer server;

    GiftApi(BackendServer server) {
        this.server = server;
    }

    @Override
    public void register(Router r) {
        r.api("api/gift/sendGift", this::send);
        r.api("api/user/queryGiftList", this::received);
        r.api("api/user/getUserAngel", this::angel);
        r.api("api/user/getUserAngelList", this::angels);
    }

    private Object send(Req q) {
        User me = q.me();
        Store s = q.store;
        Long tid = q.lng("targetUserId");
        User target = tid == null ? null : s.user(tid);
        if (target == null) throw ApiError.fail("用户不存在");
        if (target.userId == me.userId) throw ApiError.fail("不能给自己送礼物");
        if (target.system) throw ApiError.fail("不能给官方账号送礼物");
        if (s.hasBlocked(target.userId, me.userId)) throw ApiError.fail("对方已将你加入黑名单");
        if (s.hasBlocked(me.userId, target.userId)) throw ApiError.fail("请先将对方移出黑名单");
        Long giftId = q.lng("giftId", "id");
        Store.Dict gift = giftId == null ? null : s.dictEntry(giftId);
        if (gift == null || !("GIFT_TYPE".equals(gift.key) || "ONE_TO_ONE_GIFT_TYPE".equals(gift.key))) {
            throw ApiError.fail("礼物不存在");
        }
        Integer n = q.integer("num", "count");
        int num = n == null ? 1 : n;
        if (num < 1 || num > MAX_NUM) throw ApiError.fail("礼物数量错误");
        long price;
        try {
            price = Long.parseLong(gift.value.trim());
        } catch (NumberFormatException e) {
            throw ApiError.fail("礼物价格错误");
        }
        if ("VIP".equalsIgnoreCase(gift.code) && !me.isVip(s.now())) {
            throw ApiError.of(ResponseEnum.RECHARGING_VIP, "该礼物为VIP专属，请先开通VIP");
        }
        Integer sc = q.integer("scene");
        int scene = sc == null ? 0 : sc;
        Room room = null;
        if (scene == SCENE_LIVE) {
            room = s.roomOf(target.userId);
            if (room == null || !room.isOpen()) throw ApiError.fail("主播未开播");
        }
        long total = price * num;
        Money.Extra e = Money.Extra.of("礼物");
        e.giftId = gift.id;
        e.giftName = gift.name;
        e.giftLogo = gift.logo;
        e.num = num;
        Money.pay(s, me, target, total, Money.GIFT, "送给" + target.nickname + " " + gift.name + "×" + num, e);
        long[] c = data(s).received.computeIfAbsent(target.userId, k -> new LinkedHashMap<>())
                .computeIfAbsent(gift.id, k -> new long[2]);
        c[0] += num;
        c[1] += total;
        if (room != null) LiveApi.onGift(server, room, me, total);
        if (total >= BIG_GIFT) {
            server.mqtt().rollingScreen(me.nickname + " 送给 " + target.nickname + " " + gift.name + "×" + num, null);
        }
        return Router.reply(Money.json("limitDiamond", me.diamond), "赠送成功");
    }

    /** Gifts a user received, all kinds, counted. */
    static int receivedCount(Store s, long userId) {
        long n = 0;
        Map<Long, long[]> m = data(s).received.get(userId);
        if (m != null) for (long[] c : m.values()) n += c[0];
        return (int) n;
    }

    /** GiftVo rows: one per gift received, most received first. */
    private Object received(Req q) {
        User viewer = q.viewer();
        Store s = q.store;
        Long id = q.target(viewer, "targetUserId");
        User u = id == null ? null : s.user(id);
        if (u == null) throw ApiError.fail("用户不存在");
        List<Map.Entry<Long, long[]>> rows = new ArrayList<>(data(s).received.getOrDefault(u.userId, new HashMap<>()).entrySet());
        rows.sort(Comparator.comparingLong((Map.Entry<Long, long[]> e) -> -e.getValue()[0]));
        JSONArray out = new JSONArray();
        for (Map.Entry<Long, long[]> e : q.page(rows)) {
            Store.Dict g = s.dictEntry(e.getKey());
            JSONObject o = new JSONObject(true);
            o.put("giftId", e.getKey());
            o.put("giftName", g == null ? "" : g.name);
            if (g != null && g.logo != null) o.put("logo", g.logo);
            if (g != null) o.put("price", g.value);
            o.put("num", e.getValue()[0]);
            o.put("diamond", e.getValue()[1]);
            out.add(o);
        }
        return out;
    }

    /** UserAngelBean of the caller towards targetUserId. */
    private Object angel(Req q) {
        User me = q.me();
        Long id = q.lng("targetUserId");
        User t = id == null ? null : q.store.user(id);
        if (t == null) throw ApiError.fail("用户不存在");
        return angelBean(q.store, me, Money.spentOn(q.store, me.userId, t.userId));
    }

    /** Who spent most on the user (the guardians), 10 a page. */
    private Object angels(Req q) {
        User viewer = q.viewer();
        Store s = q.store;
        Long id = q.target(viewer, "targetUserId");
        User u = id == null ? null : s.user(id);
        if (u == null) throw ApiError.fail("用户不存在");
        Map<Long, Long> spent = new LinkedHashMap<>();
        for (Store.FundRecord r : s.ledger) if (r.toUserId == u.userId && r.fromUserId != 0) spent.merge(r.fromUserId, r.diamonds, Long::sum);
        List<Map.Entry<Long, Long>> rows = new ArrayList<>(spent.entrySet());
        rows.sort(Comparator.comparingLong((Map.Entry<Long, Long> e) -> -e.getValue()));
        JSONArray out = new JSONArray();
        for (Map.Entry<Long, Long> e : q.page(rows, 10)) {
            User a = s.user(e.getKey());
            if (a != null) out.add(angelBean(s, a, e.getValue()));
        }
        return out;
    }

    private static JSONObject angelBean(Store s, User u, long angelNum) {
        JSONObject o = new JSONObject(true);
        o.put("userId", u.userId);
        if (u.avatar != null) o.put("avatar", u.avatar);
        o.put("nickname", u.nickname);
        o.put("integralLevel", u.integralLevel);
        o.put("vipState", u.isVip(s.now()) ? 1 : 0);
        o.put("angelNum", angelNum);
        return o;
    }
}
