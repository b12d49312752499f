/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. ShareApi: "share to earn": the user's share links (GET
 * h5/sharebind/getShareUrl?userId=, the app's only GET) and the invite page they open
 * (h5/share/<sysCode>, plain HTML), the referral summary and reward list, and entering an invite
 * code (the inviter's sysCode).
 *
 * Rules for api/user/bindCode {sysCode}: 40006 blank or not an 8-digit code; 40001 one's own code;
 * 40002 no such user (or the official account); 5000 a code was entered before (areShare 1);
 * 40005 the caller is an anchor or applied to be one; 40003 the caller already paid for something;
 * 40004 the inviter signed up after the caller. On success the caller's areShare becomes 1 and the
 * inviter earns the first SHARE_CONFIG value in yuan (as cash); later the inviter earns the second
 * SHARE_CONFIG value in percent of each paid order of the invitee (WalletApi.markPaid).
 */
package com.taltaza.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltaza.taltaza.enums.ResponseEnum;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ShareApi implements Router.Domain {
    static final String PAGE_PATH = "h5/share";

    private final BackendServer server;

    ShareApi(BackendServer server) {
        this.server = server;
    }

    @Override
    public void register(Router r) {
        r.api("h5/sharebind/getShareUrl", this::shareUrl);
        r.api("api/share/getUserShareInfo", this::info);
        r.api("api/share/getUserShareGiftList", this::rewards);
        r.api("api/user/bindCode", this::bindCode);
        r.raw(PAGE_PATH, this::page);
    }

    /** ShareUserBean{wxUrl, url}: the caller's invite page (userId in the query for a guest call). */
    private Object shareUrl(Req q) {
        User u = q.viewer();
        if (u == null) {
            Long id = q.lng("userId");
            u = id == null ? null : q.store.user(id);
        }
        if (u == null) throw ApiError.of(ResponseEnum.LOGIN_PAST_TIME, "请先登录");
        String url = server.baseUrl() + PAGE_PATH + "/" + u.sysCode;
        JSONObject o = new JSONObject(true);
        o.put("wxUrl", url + "?channel=wx");
        o.put("url", url);
        o.put("sysCode", u.sysCode);
        return o;
    }

    private Object info(Req q) {
        User me = q.me();
        Money.Data md = Money.data(q.store);
        int count = 0;
        for (Long inviter : md.inviterOf.values()) if (inviter == me.userId) count++;
        long sum = 0;
        for (Money.Reward w : md.rewards) if (w.inviterId == me.userId) sum += w.cents;
        JSONObject o = new JSONObject(true);
        o.put("fund", me.userFund);
        o.put("shareSumCount", count);
        o.put("shareSumFund", sum);
        o.put("sysCode", me.sysCode);
        return o;
    }

    /** ShareGifVo rows: the caller's invite rewards, newest first. */
    private Object rewards(Req q) {
        User viewer = q.viewer();
        Store s = q.store;
        Long id = q.target(viewer);
        if (id == null) throw ApiError.of(ResponseEnum.LOGIN_PAST_TIME, "请先登录");
        if (viewer == null || id != viewer.userId) throw ApiError.fail("只能查看自己的奖励记录");
        List<Money.Reward> l = new ArrayList<>();
        for (Money.Reward w : Money.data(s).rewards) if (w.inviterId == id) l.add(w);
        l.sort(Comparator.comparingLong((Money.Reward w) -> -w.time).thenComparingLong(w -> -w.id));
        JSONArray out = new JSONArray();
        for (Money.Reward w : q.page(l)) {
            User u = s.user(w.inviteeId);
            JSONObject o = new JSONObject(true);
            o.put("userId", w.inviteeId);
            if (u != null) {
                o.put("nickname", u.nickname);
                if (u.avatar != null) o.put("avatar", u.avatar);
                o.put("sysCode", u.sysCode);
            }
            o.put("fund", w.cents);
            o.put("fundStr", Money.yuan(w.cents));
            o.put("des", w.des);
            o.put("createTime", Views.time(s, w.time));
            out.add(o);
        }
        return out;
    }

    private Object bindCode(Req q) {
        User me = q.me();
        Store s = q.store;
        String code = q.text("sysCode", "code", "inviteCode");
        if (code == null || !code.matches("\\d{8}")) throw ApiError.of(ResponseEnum.ERROR_SYS_CODE);
        if (code.equals(me.sysCode)) throw ApiError.of(ResponseEnum.CANT_SHARE_BY_SELF);
        User inviter = s.userBySysCode(code);
        if (inviter == null || inviter.system) throw ApiError.of(ResponseEnum.INVITATION_CODE_ERROR);
        Money.Data md = Money.data(s);
        if (me.areShare == 1 || md.inviterOf.containsKey(me.userId)) throw ApiError.fail("您已经填写过邀请码了");
        if (me.anchorType != User.ANCHOR_NONE) throw ApiError.of(ResponseEnum.ANCHOR_AUDIT_CANT_BE_SHARE);
        if (Money.hasSpent(s, me.userId)) throw ApiError.of(ResponseEnum.USER_CANT_BE_SHARE);
        if (inviter.createTime > me.createTime) throw ApiError.of(ResponseEnum.USER_CANT_BE_SHARE_WITH_CREATE_TIME);
        md.inviterOf.put(me.userId, inviter.userId);
        me.areShare = 1;
        List<Store.Dict> cfg = s.dict("SHARE_CONFIG");
        long cents = cfg.isEmpty() ? 0 : WalletApi.intOf(cfg.get(0).value) * 100L;
        if (cents > 0) reward(s, inviter, me, cents, "邀请好友" + me.nickname + "注册奖励");
        return Router.reply(new JSONObject(), "绑定成功");
    }

    /** Pays an inviter cash for an invitee. */
    static void reward(Store s, User inviter, User invitee, long cents, String des) {
        Money.Reward w = new Money.Reward();
        w.id = s.nextId();
        w.inviterId = inviter.userId;
        w.inviteeId = invitee.userId;
        w.cents = cents;
        w.des = des;
        w.time = s.now();
        Money.data(s).rewards.add(w);
        inviter.userFund += cents;
    }

    /** The invite page: the inviter, the code and where to get the app. */
    private void page(com.sun.net.httpserver.HttpExchange ex, String path) throws java.io.IOException {
        String code = path.length() > PAGE_PATH.length() ? path.substring(PAGE_PATH.length() + 1) : "";
        Store s = server.store();
        String name;
        synchronized (s) {
            User u = s.userBySysCode(code);
            name = u == null || u.system ? null : u.nickname;
        }
        String body;
        int status;
        if (name == null) {
            status = 404;
            body = html("邀请已失效", "<p>找不到这个邀请码。</p>");
        } else {
            status = 200;
            body = html("邀请你一起玩",
                    "<p>" + esc(name) + " 邀请你加入 TaltaZa。</p>"
                            + "<p>邀请码：<b id=\"code\">" + esc(code) + "</b></p>"
                            + "<p>注册后在“我的”页面填写邀请码即可。</p>"
                            + "<p><a href=\"" + FilesAndPages.pageUrl(server, "download") + "\">下载 TaltaZa</a></p>");
        }
        BackendServer.send(ex, status, "text/html;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String title, String inner) {
        return "<!DOCTYPE html><html lang=\"zh-CN\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + inner + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
