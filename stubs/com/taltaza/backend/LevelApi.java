/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. LevelApi: the user's level progress, and the anchor tools: pinning oneself
 * to the top of the lists once a day ("置顶"), the video / voice chat prices and their allowed
 * values, and the anchor's data of the last days.
 *
 * Rules: the level comes from the yuan paid for orders against the LEVLE_INFO thresholds (LV1 at
 * the first); getUserPayFundSum answers {fundSum: yuan paid, nextLevel, nextFundSum: its
 * threshold}. Pins: PINS_PER_DAY a day, anchors only; getUpdateLoginTimeCount answers the pins
 * left today; updateLoginTime pins (User.pinTime = now: the home lists order anchors by the later
 * of login and pin) and answers the pins left after it, or count 0 without pinning when today's
 * pins are used (at 0 the app says "used up"). Chat prices: anchors only, each one of the VIDEO_CHAT_PRICE /
 * VOICE_CHAT_PRICE dict values; the price lists mark the current one (isCheck). queryAnchorData:
 * one row per day, the last DATA_DAYS days, newest first: gifts, call minutes and diamonds, private
 * contact unlocks, and the cash earned.
 */
package com.taltaza.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.time.LocalDate;
import java.util.List;

final class LevelApi implements Router.Domain {
    static final int PINS_PER_DAY = 1, DATA_DAYS = 7;

    LevelApi(BackendServer server) {
    }

    @Override
    public void register(Router r) {
        r.api("api/user/getUserPayFundSum", this::fundSum);
        r.api("anchor/level/getUpdateLoginTimeCount", q -> Money.json("count", pinsLeft(q.store, anchor(q.me()))));
        r.api("anchor/level/updateLoginTime", this::pin);
        r.api("anchor/level/getChatPrice", this::chatPrice);
        r.api("anchor/level/setChatPrice", this::setChatPrice);
        r.api("anchor/level/getVideoChatPriceList", q -> priceList(q, "VIDEO_CHAT_PRICE", anchor(q.me()).videoChatPrice));
        r.api("anchor/level/getVoiceChatPriceList", q -> priceList(q, "VOICE_CHAT_PRICE", anchor(q.me()).voiceChatPrice));
        r.api("anchor/level/queryAnchorData", this::anchorData);
    }

    private Object fundSum(Req q) {
        User me = q.me();
        Store s = q.store;
        long yuan = Money.paidYuan(s, me.userId);
        List<Store.Dict> levels = s.dict("LEVLE_INFO");
        int level = Math.max(me.integralLevel, Money.levelFor(s, yuan));
        int next = Math.min(level + 1, Math.max(1, levels.size()));
        JSONObject o = new JSONObject(true);
        o.put("fundSum", yuan);
        o.put("nextLevel", next);
        o.put("nextFundSum", levels.isEmpty() ? 0 : WalletApi.intOf(levels.get(next - 1).value));
        o.put("integralLevel", level);
        return o;
    }

    static int pinsLeft(Store s, User u) {
        return Math.max(0, PINS_PER_DAY - Daily.of(s).get("pins:" + u.userId));
    }

    private Object pin(Req q) {
        User me = anchor(q.me());
        Store s = q.store;
        if (pinsLeft(s, me) <= 0) return Router.reply(Money.json("count", 0), "今日置顶次数已用完");
        Daily.of(s).add("pins:" + me.userId, 1);
        me.pinTime = s.now();
        return Router.reply(Money.json("count", pinsLeft(s, me)), "置顶成功");
    }

    private Object chatPrice(Req q) {
        User me = q.me();
        JSONObject o = new JSONObject(true);
        o.put("videoChatPrice", CallApi.price(me, CallApi.VIDEO));
        o.put("voiceChatPrice", CallApi.price(me, CallApi.VOICE));
        return o;
    }

    private Object setChatPrice(Req q) {
        User me = anchor(q.me());
        Store s = q.store;
        String video = q.text("videoChatPrice"), voice = q.text("voiceChatPrice");
        if (video == null && voice == null) throw ApiError.fail("请选择价格");
        Integer v = video == null ? null : allowed(s, "VIDEO_CHAT_PRICE", video, "视频");
        Integer a = voice == null ? null : allowed(s, "VOICE_CHAT_PRICE", voice, "语音");
        if (v != null) me.videoChatPrice = v;
        if (a != null) me.voiceChatPrice = a;
        return Router.reply(new JSONObject(), "设置成功");
    }

    private static int allowed(Store s, String key, String value, String what) {
        for (Store.Dict d : s.dict(key)) {
            if (d.value.equals(value.trim())) return WalletApi.intOf(d.value);
        }
        throw ApiError.fail(what + "价格不在可选范围内");
    }

    private Object priceList(Req q, String key, int current) {
        JSONArray out = new JSONArray();
        for (Store.Dict d : q.store.dict(key)) {
            JSONObject o = d.toJson();
            o.put("isCheck", WalletApi.intOf(d.value) == current);
            out.add(o);
        }
        return out;
    }

    /** AnchorDataVo rows, one a day. */
    private Object anchorData(Req q) {
        User me = q.me();
        Store s = q.store;
        Money.Data md = Money.data(s);
        LocalDate today = LocalDate.now(s.clock());
        JSONArray out = new JSONArray();
        for (int i = 0; i < DATA_DAYS; i++) {
            LocalDate day = today.minusDays(i);
            long from = day.atStartOfDay(s.clock().getZone()).toInstant().toEpochMilli();
            long to = day.plusDays(1).atStartOfDay(s.clock().getZone()).toInstant().toEpochMilli();
            long giftDiamond = 0, callDiamond = 0, contactDiamond = 0, cents = 0;
            int gifts = 0, callMinutes = 0;
            for (Store.FundRecord r : s.ledger) {
                if (r.toUserId != me.userId || r.time < from || r.time >= to) continue;
                Money.Extra e = md.extras.get(r.id);
                cents += e != null ? e.cents : r.diamonds * Money.CENTS_PER_DIAMOND_EARNED;
                if (r.modeType == Money.GIFT) {
                    giftDiamond += r.diamonds;
                    gifts += e != null && e.num > 0 ? e.num : 1;
                } else if (r.modeType == Money.VIDEO_CALL || r.modeType == Money.VOICE_CALL) {
                    callDiamond += r.diamonds;
                    callMinutes++;
                } else if (r.modeType == Money.CONTACT) {
                    contactDiamond += r.diamonds;
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("date", day.toString());
            o.put("giftNum", gifts);
            o.put("giftDiamond", giftDiamond);
            o.put("callMinutes", callMinutes);
            o.put("callDiamond", callDiamond);
            o.put("contactDiamond", contactDiamond);
            o.put("income", cents);
            o.put("incomeStr", Money.yuan(cents));
            out.add(o);
        }
        return out;
    }

    private static User anchor(User u) {
        if (!u.isAnchor()) throw ApiError.fail("仅主播可以使用");
        return u;
    }
}
