/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. ChatApi gates what goes over the IM (the messages themselves travel over
 * the Easemob stand-in): the per-message check api/common/checkChatMSGBase64, an anchor's private
 * contact (WeChat / QQ) with its price, reading and unlocking it, and the anchor's auto messages.
 *
 * checkChatMSGBase64 {msg: standard Base64 of the text, targetUserId, resourceType 0 text, 1
 * picture, 2 video, 3 voice, 5 live-room barrage} answers CheckChatMSMVo{remainingCount, msg (the
 * decoded text, contact-sharing words and long digit runs masked with *), arePay, showTab}:
 * - anchors, VIPs and messages to the official account are free: remainingCount UNLIMITED;
 * - anyone else has FREE_PER_PAIR free messages a day to each user and FREE_PER_DAY in all; each
 *   message uses one, remainingCount = what is left after it (the app notes "3 / 1 left");
 * - with none left: a video costs VIDEO_MSG_DIAMONDS diamonds (arePay 1; 20000 when short), any
 *   other message answers remainingCount -1 (the app then offers VIP and sends nothing);
 * - a barrage (5) is free but needs the anchor's room open and the sender not muted there;
 * - blocked either way: 5000. showTab = 1 when the target sells a private contact.
 * Private contact: the anchor sets a price of at least InitDataVo.privateContactMinPrice diamonds
 * and a WeChat and/or QQ; unlocking pays the price once (20000 when short), the anchor earns it;
 * the anchor and those who unlocked see it (areLooked 1). Auto messages: state 0/1 (toggle), at
 * most 5 messages; messages not from the AUTO_MESSAGE dict need integralLevel >= 3.
 */
package com.taltaza.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

final class ChatApi implements Router.Domain {
    static final int FREE_PER_PAIR = 5, FREE_PER_DAY = 20, VIDEO_MSG_DIAMONDS = 10, UNLIMITED = 999;
    static final int TEXT = 0, PICTURE = 1, VIDEO = 2, VOICE = 3, OTHER = 4, BARRAGE = 5;
    static final int MAX_AUTO_MSGS = 5, CUSTOM_AUTO_MSG_LEVEL = 3, MAX_TEXT = 500;
    private static final String[] MASKED = {"微信", "加微", "vx", "qq号", "支付宝", "转账", "裸聊", "约炮"};
    private static final Pattern DIGITS = Pattern.compile("\\d{7,}");

    static final class Contact {
        long price;
        String qq, wx;
    }

    static final class AutoMsg {
        int state;
        final List<String> msgs = new ArrayList<>();
    }

    static final class Data {
        final Map<Long, Contact> contacts = new HashMap<>();
        /** "viewer:anchor" pairs that unlocked the contact. */
        final Set<String> unlocked = new HashSet<>();
        final Map<Long, AutoMsg> autoMsgs = new HashMap<>();
    }

    static Data data(Store s) {
        return s.part(Data.class, Data::new);
    }

    ChatApi(BackendServer server) {
    }

    @Override
    public void register(Router r) {
        r.api("api/common/checkChatMSGBase64", this::check);
        r.api("anchor/level/getUserPrivateContactPrice", this::contactPrice);
        r.api("anchor/level/getUserPrivateContact", this::contact);
        r.api("anchor/level/setUserPrivateContact", this::setContact);
        r.api("api/user/getAnchorAutoMsg", this::autoMsg);
        r.api("api/user/setAnchorAutoMsgState", this::autoMsgState);
        r.api("api/user/setAnchorAutoMessage", this::setAutoMsgs);
    }

    // ------------------------------------------------------------------ message check

    private Object check(Req q) {
        User me = q.me();
        Store s = q.store;
        Long tid = q.lng("targetUserId");
        User target = tid == null ? null : s.user(tid);
        if (target == null) throw ApiError.fail("用户不存在");
        if (target.userId == me.userId) throw ApiError.fail("不能给自己发消息");
        Integer rt = q.integer("resourceType");
        int type = rt == null ? TEXT : rt;
        if (type < TEXT || type > BARRAGE) throw ApiError.fail("消息类型错误");
        String text = decode(q.str("msg"));
        if (s.hasBlocked(target.userId, me.userId)) throw ApiError.fail("对方已将你加入黑名单");
        if (s.hasBlocked(me.userId, target.userId)) throw ApiError.fail("你已将对方加入黑名单");
        if (type == TEXT || type == BARRAGE) {
            if (text.codePointCount(0, text.length()) > MAX_TEXT) throw ApiError.fail("消息不能超过" + MAX_TEXT + "个字");
            text = mask(text);
            if (text.trim().isEmpty()) throw ApiError.fail("消息不能为空");
        }
        if (type == BARRAGE) {
            LiveApi.checkBarrage(s, target, me);
            return answer(UNLIMITED, text, 0, 0);
        }
        Contact c = data(s).contacts.get(target.userId);
        int showTab = c != null && target.isAnchor() ? 1 : 0;
        if (me.isAnchor() || me.isVip(s.now()) || target.system) return answer(UNLIMITED, text, 0, showTab);
        Daily day = Daily.of(s);
        String pair = "chat:" + me.userId + ":" + target.userId, all = "chat:" + me.userId;
        int left = Math.min(FREE_PER_PAIR - day.get(pair), FREE_PER_DAY - day.get(all));
        if (left > 0) {
            day.add(pair, 1);
            day.add(all, 1);
            return answer(left - 1, text, 0, showTab);
        }
        if (type == VIDEO) {
            Money.Extra e = Money.Extra.of("视频消息");
            Money.pay(s, me, target, VIDEO_MSG_DIAMONDS, Money.CHAT_PAY, "发送视频消息给" + target.nickname, e);
            return answer(0, text, 1, showTab);
        }
        return answer(-1, text, 0, showTab);
    }

    private static JSONObject answer(int remaining, String msg, int arePay, int showTab) {
        JSONObject o = new JSONObject(true);
        o.put("remainingCount", remaining);
        o.put("msg", msg);
        o.put("arePay", arePay);
        o.put("showTab", showTab);
        return o;
    }

    /** Free messages the user has left today in all (UNLIMITED for anchors and VIPs). */
    static int freeMessagesLeft(Store s, User u) {
        if (u.isAnchor() || u.isVip(s.now())) return UNLIMITED;
        return Math.max(0, FREE_PER_DAY - Daily.of(s).get("chat:" + u.userId));
    }

    private static String decode(String b64) {
        if (b64 == null || b64.trim().isEmpty()) throw ApiError.fail("消息不能为空");
        try {
            return new String(Base64.getMimeDecoder().decode(b64.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw ApiError.fail("消息格式错误");
        }
    }

    /** Masks contact-sharing words and runs of 7+ digits with '*'. */
    static String mask(String text) {
        String out = text;
        String lower = out.toLowerCase(Locale.ROOT);
        for (String w : MASKED) {
            int i;
            while ((i = lower.indexOf(w)) >= 0) {
                String stars = "*".repeat(w.length());
                out = out.substring(0, i) + stars + out.substring(i + w.length());
                lower = lower.substring(0, i) + stars + lower.substring(i + w.length());
            }
        }
        return DIGITS.matcher(out).replaceAll(m -> "*".repeat(m.group().length()));
    }

    // ------------------------------------------------------------------ private contact

    private Object contactPrice(Req q) {
        User me = q.me();
        User target = target(q, me);
        Contact c = data(q.store).contacts.get(target.userId);
        JSONObject o = new JSONObject(true);
        boolean looked = c != null && (target.userId == me.userId || data(q.store).unlocked.contains(me.userId + ":" + target.userId));
        o.put("areLooked", looked ? 1 : 0);
        if (c != null) {
            o.put("privatePrice", c.price);
            if (looked) putContact(o, c);
        }
        return o;
    }

    private Object contact(Req q) {
        User me = q.me();
        Store s = q.store;
        User target = target(q, me);
        Data d = data(s);
        Contact c = d.contacts.get(target.userId);
        JSONObject o = new JSONObject(true);
        if (target.userId == me.userId) {
            o.put("areLooked", 1);
            if (c != null) {
                o.put("privatePrice", c.price);
                putContact(o, c);
            }
            return o;
        }
        if (c == null) throw ApiError.fail("对方还没有设置私密联系方式");
        String key = me.userId + ":" + target.userId;
        String msg = "查看成功";
        if (!d.unlocked.contains(key)) {
            if (s.blockedEitherWay(me.userId, target.userId)) throw ApiError.fail("无法查看对方的联系方式");
            Money.pay(s, me, target, c.price, Money.CONTACT, "解锁" + target.nickname + "的私密联系方式", Money.Extra.of("私密联系方式"));
            d.unlocked.add(key);
            msg = "解锁成功";
        }
        o.put("areLooked", 1);
        o.put("privatePrice", c.price);
        putContact(o, c);
        return Router.reply(o, msg);
    }

    private Object setContact(Req q) {
        User me = q.me();
        Store s = q.store;
        if (!me.isAnchor()) throw ApiError.fail("仅主播可以设置私密联系方式");
        Long price = q.lng("privatePrice", "price");
        long min = s.appConfig.getLongValue("privateContactMinPrice");
        if (price == null) throw ApiError.fail("请设置查看价格");
        if (price < min) throw ApiError.fail("价格不能低于" + min + "晶钻");
        String qq = q.text("privateQq", "qq"), wx = q.text("privateWx", "wx");
        if (qq == null && wx == null) throw ApiError.fail("请填写微信或QQ");
        if (qq != null && !qq.matches("\\d{5,12}")) throw ApiError.fail("QQ号格式错误");
        if (wx != null && (wx.length() < 5 || wx.length() > 30 || wx.contains(" "))) throw ApiError.fail("微信号格式错误");
        Contact c = new Contact();
        c.price = price;
        c.qq = qq;
        c.wx = wx;
        data(s).contacts.put(me.userId, c);
        return Router.reply(new JSONObject(), "设置成功");
    }

    private static void putContact(JSONObject o, Contact c) {
        if (c.qq != null) o.put("privateQq", c.qq);
        if (c.wx != null) o.put("privateWx", c.wx);
    }

    private static User target(Req q, User me) {
        Long id = q.lng("targetUserId");
        User t = id == null || id == 0 ? me : q.store.user(id);
        if (t == null) throw ApiError.fail("用户不存在");
        return t;
    }

    // ------------------------------------------------------------------ auto messages

    private Object autoMsg(Req q) {
        User me = q.me();
        return autoBean(me, data(q.store).autoMsgs.computeIfAbsent(me.userId, k -> new AutoMsg()));
    }

    private Object autoMsgState(Req q) {
        User me = q.me();
        if (!me.isAnchor()) throw ApiError.fail("仅主播可以设置自动消息");
        AutoMsg a = data(q.store).autoMsgs.computeIfAbsent(me.userId, k -> new AutoMsg());
        a.state = a.state == 1 ? 0 : 1;
        return Router.reply(autoBean(me, a), a.state == 1 ? "已开启" : "已关闭");
    }

    private Object setAutoMsgs(Req q) {
        User me = q.me();
        Store s = q.store;
        if (!me.isAnchor()) throw ApiError.fail("仅主播可以设置自动消息");
        JSONArray list = q.array("msgList");
        if (list.size() > MAX_AUTO_MSGS) throw ApiError.fail("最多选择" + MAX_AUTO_MSGS + "条消息");
        Set<String> templates = new HashSet<>();
        for (Store.Dict d : s.dict("AUTO_MESSAGE")) templates.add(d.value);
        List<String> msgs = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String m = list.getString(i);
            if (m == null || m.trim().isEmpty()) continue;
            m = m.trim();
            if (m.length() > 50) throw ApiError.fail("每条消息不能超过50个字");
            if (!templates.contains(m) && me.integralLevel < CUSTOM_AUTO_MSG_LEVEL) {
                throw ApiError.fail(CUSTOM_AUTO_MSG_LEVEL + "级以上才可以自定义消息");
            }
            if (!msgs.contains(m)) msgs.add(m);
        }
        AutoMsg a = data(s).autoMsgs.computeIfAbsent(me.userId, k -> new AutoMsg());
        Integer state = q.integer("state");
        if (state != null) a.state = state == 1 ? 1 : 0;
        a.msgs.clear();
        a.msgs.addAll(msgs);
        return Router.reply(autoBean(me, a), "保存成功");
    }

    /** AutoMsgBean. */
    private static JSONObject autoBean(User me, AutoMsg a) {
        JSONObject o = new JSONObject(true);
        o.put("state", a.state);
        o.put("integralLevel", me.integralLevel);
        o.put("msgList", new JSONArray(new ArrayList<>(a.msgs)));
        return o;
    }
}
