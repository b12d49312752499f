/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. WalletApi: the balance (diamonds and cash), the diamond packages, pay
 * orders with their WeChat / Alipay certificates, the spending and earning records, withdrawals
 * and their history, and binding Alipay / WeChat for payouts.
 *
 * Payment is a billing stand-in: api/common/pay/getPayCert {payUserId, modeId, modeType 304
 * diamonds (DIAMOND_PAY dict id) / 300 VIP (PAY_VIP_TYPE dict id), payType 1 WeChat / 2 Alipay}
 * records an unpaid order at the server's own price and answers a certificate; nothing is credited
 * until a test calls BackendServer.markOrderPaid(orderId) (no HTTP endpoint pays). A paid order
 * credits its diamonds, or VIP days (from the current end if still VIP; announced with
 * rolling_screen "vip"), counts towards the payer's level (LEVLE_INFO, yuan paid) and pays the
 * inviter a SHARE_CONFIG "充值分成" percentage in cash. Withdraw {userFund cents, payType}: at
 * least MIN_WITHDRAW cents, whole yuan, at most the cash held, to a bound Alipay (payType 2) or
 * WeChat (payType 1), one pending at a time, an "agree" flag sent as false refuses; the cash is
 * held at once (audit 1) until BackendServer.auditWithdrawal pays (2) or returns it (3). Alipay
 * binds once (10015 after that).
 */
package com.taltaza.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltaza.taltaza.enums.ResponseEnum;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

final class WalletApi implements Router.Domain {
    static final int MIN_WITHDRAW = 1000;
    static final int PAY_WX = 1, PAY_ALI = 2;
    static final String WX_APP_ID = "wx0taltaza0standin";
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final DateTimeFormatter TRADE = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private final BackendServer server;

    WalletApi(BackendServer server) {
        this.server = server;
    }

    @Override
    public void register(Router r) {
        r.api("api/fund/getUserWallet", this::wallet);
        r.api("api/fund/getDiamondInfo", this::diamondInfo);
        r.api("api/common/pay/getPayCert", this::payCert);
        r.api("api/fund/getUserFundLog", this::spendLog);
        r.api("api/fund/getAnchorEarningLog", this::earnLog);
        r.api("api/fund/withdraw", this::withdraw);
        r.api("api/fund/getWithdrawalLog", this::withdrawLog);
        r.api("api/user/bindAlipay", this::bindAlipay);
        r.api("api/user/bindWx", this::bindWx);
    }

    // ------------------------------------------------------------------ balance, packages

    /** UserWalletVo of the caller (a targetUserId, as the live gift panel sends, changes nothing). */
    private Object wallet(Req q) {
        User me = q.me();
        Money.Payout p = Money.payout(q.store, me.userId);
        JSONObject o = new JSONObject(true);
        o.put("diamond", me.diamond);
        o.put("userFund", me.userFund);
        if (p.zfbAccount != null) o.put("zfbAccount", p.zfbAccount);
        if (p.wxUnionId != null) o.put("bindWx", mask(p.wxUnionId));
        return o;
    }

    private Object diamondInfo(Req q) {
        User me = q.me();
        JSONArray list = new JSONArray();
        for (Store.Dict d : q.store.dict("DIAMOND_PAY")) {
            JSONObject o = new JSONObject(true);
            o.put("id", d.id);
            o.put("price", intOf(d.value));
            o.put("diamond", intOf(d.remark));
            o.put("name", d.name);
            list.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("diamond", me.diamond);
        o.put("diamondPayList", list);
        return o;
    }

    // ------------------------------------------------------------------ orders

    private Object payCert(Req q) {
        User me = q.me();
        Store s = q.store;
        Long payer = q.lng("payUserId");
        if (payer != null && payer != 0 && payer != me.userId) throw ApiError.fail("订单用户与登录用户不符");
        Integer mode = q.integer("modeType");
        Long modeId = q.lng("modeId", "id");
        Integer payType = q.integer("payType");
        if (payType == null || (payType != PAY_WX && payType != PAY_ALI)) throw ApiError.fail("不支持的支付方式");
        Store.Dict d = modeId == null ? null : s.dictEntry(modeId);
        Money.Order o = new Money.Order();
        if (mode != null && mode == Money.BUY_DIAMOND) {
            if (d == null || !"DIAMOND_PAY".equals(d.key)) throw ApiError.fail("充值套餐不存在");
            o.diamonds = intOf(d.remark);
            o.name = "充值" + o.diamonds + "晶钻";
        } else if (mode != null && mode == Money.BUY_VIP) {
            if (d == null || !"PAY_VIP_TYPE".equals(d.key)) throw ApiError.fail("VIP套餐不存在");
            o.vipDays = intOf(d.code);
            o.name = "开通VIP " + d.name;
        } else {
            throw ApiError.fail("不支持的订单类型");
        }
        long yuan = intOf(d.value);
        if (yuan <= 0) throw ApiError.fail("套餐价格错误");
        Money.Data md = Money.data(s);
        o.id = "TZ" + TRADE.format(Instant.ofEpochMilli(s.now()).atZone(s.clock().getZone())) + String.format("%04d", ++md.orderSeq % 10000);
        o.userId = me.userId;
        o.modeType = mode;
        o.modeId = d.id;
        o.payType = payType;
        o.cents = yuan * 100;
        o.createTime = s.now();
        md.orders.add(o);
        md.ordersById.put(o.id, o);
        JSONObject cert = new JSONObject(true);
        cert.put("orderId", o.id);
        cert.put("tradeNumber", o.id);
        cert.put("totalFee", o.cents);
        if (payType == PAY_WX) {
            String nonce = s.randomToken().substring(0, 16);
            String ts = String.valueOf(s.now() / 1000);
            cert.put("appId", WX_APP_ID);
            cert.put("partnerId", "1900000109");
            cert.put("prepayId", "wx" + o.id);
            cert.put("nonceStr", nonce);
            cert.put("timeStamp", ts);
            cert.put("packageValue", "Sign=WXPay");
            cert.put("sign", sha256(WX_APP_ID + "|" + o.id + "|" + nonce + "|" + ts));
        } else {
            String biz = "{\"out_trade_no\":\"" + o.id + "\",\"total_amount\":\"" + yuan + ".00\",\"subject\":\"" + o.name + "\"}";
            String str = "app_id=2021000000000000&method=alipay.trade.app.pay&biz_content=" + biz;
            cert.put("orderString", str + "&sign=" + sha256(str));
        }
        return Router.reply(cert, "下单成功");
    }

    /** See BackendServer.markOrderPaid (runs under the store's lock). */
    static boolean markPaid(BackendServer server, String orderId) {
        Store s = server.store();
        Money.Data md = Money.data(s);
        Money.Order o = orderId == null ? null : md.ordersById.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        if (o.paid) return false;
        o.paid = true;
        o.paidTime = s.now();
        User u = s.user(o.userId);
        if (u == null) return true;
        if (o.modeType == Money.BUY_DIAMOND) {
            u.diamond += o.diamonds;
        } else {
            extendVip(s, u, o.vipDays);
            server.mqtt().rollingScreen("恭喜 " + u.nickname + " 开通了VIP会员", "vip");
        }
        long yuan = md.paidYuan.merge(u.userId, o.cents / 100, Long::sum);
        u.integralLevel = Math.max(u.integralLevel, Money.levelFor(s, yuan));
        Long inviter = md.inviterOf.get(u.userId);
        User in = inviter == null ? null : s.user(inviter);
        if (in != null) {
            List<Store.Dict> cfg = s.dict("SHARE_CONFIG");
            int pct = cfg.size() > 1 ? intOf(cfg.get(1).value) : 0;
            long cents = o.cents * pct / 100;
            if (cents > 0) ShareApi.reward(s, in, u, cents, "好友" + u.nickname + "充值分成");
        }
        return true;
    }

    static void extendVip(Store s, User u, int days) {
        long from = u.isVip(s.now()) && u.vipPastTime > s.now() ? u.vipPastTime : s.now();
        u.vipState = 1;
        u.vipPastTime = from + days * 24L * 3600 * 1000;
    }

    // ------------------------------------------------------------------ records

    /** UserFundLogVo rows of what the caller spent (diamonds) and paid (orders), newest first. */
    private Object spendLog(Req q) {
        User me = q.me();
        Store s = q.store;
        Money.Data md = Money.data(s);
        List<Object[]> rows = new ArrayList<>();
        for (Store.FundRecord r : s.ledger) {
            if (r.fromUserId != me.userId) continue;
            Money.Extra e = md.extras.get(r.id);
            User other = s.user(r.toUserId);
            JSONObject o = new JSONObject(true);
            o.put("chargeDesc", r.desc);
            o.put("fundStr", "-" + r.diamonds + " 晶钻");
            o.put("giftFund", r.diamonds);
            if (e != null && e.giftName != null) o.put("giftName", e.giftName);
            if (e != null && e.giftLogo != null) o.put("iconUrl", e.giftLogo);
            o.put("des", e != null && e.kind != null ? e.kind : r.desc);
            putUser(o, other);
            o.put("tradeNumber", "R" + r.id);
            o.put("createTime", Views.time(s, r.time));
            rows.add(new Object[]{r.time, o});
        }
        for (Money.Order od : md.orders) {
            if (od.userId != me.userId || !od.paid) continue;
            JSONObject o = new JSONObject(true);
            o.put("chargeDesc", od.name);
            o.put("fundStr", Money.yuan(od.cents));
            o.put("giftFund", od.diamonds);
            o.put("des", od.payType == PAY_WX ? "微信支付" : "支付宝支付");
            o.put("tradeNumber", od.id);
            putUser(o, me);
            o.put("createTime", Views.time(s, od.paidTime));
            rows.add(new Object[]{od.paidTime, o});
        }
        return page(q, rows);
    }

    /** UserFundLogVo rows of what the caller earned (diamonds received, invite rewards). */
    private Object earnLog(Req q) {
        User me = q.me();
        Store s = q.store;
        Money.Data md = Money.data(s);
        List<Object[]> rows = new ArrayList<>();
        for (Store.FundRecord r : s.ledger) {
            if (r.toUserId != me.userId) continue;
            Money.Extra e = md.extras.get(r.id);
            long cents = e != null ? e.cents : r.diamonds * Money.CENTS_PER_DIAMOND_EARNED;
            JSONObject o = new JSONObject(true);
            o.put("giftName", e != null && e.giftName != null ? e.giftName + (e.num > 1 ? "×" + e.num : "")
                    : e != null && e.kind != null ? e.kind : r.desc);
            o.put("giftFund", r.diamonds);
            o.put("des", "收益");
            o.put("fundStr", Money.yuan(cents));
            o.put("chargeDesc", r.desc);
            if (e != null && e.giftLogo != null) o.put("iconUrl", e.giftLogo);
            putUser(o, s.user(r.fromUserId));
            o.put("tradeNumber", "R" + r.id);
            o.put("createTime", Views.time(s, r.time));
            rows.add(new Object[]{r.time, o});
        }
        for (Money.Reward w : md.rewards) {
            if (w.inviterId != me.userId) continue;
            JSONObject o = new JSONObject(true);
            o.put("giftName", "邀请奖励");
            o.put("giftFund", 0);
            o.put("des", "奖励");
            o.put("fundStr", Money.yuan(w.cents));
            o.put("chargeDesc", w.des);
            putUser(o, s.user(w.inviteeId));
            o.put("tradeNumber", "S" + w.id);
            o.put("createTime", Views.time(s, w.time));
            rows.add(new Object[]{w.time, o});
        }
        return page(q, rows);
    }

    private static JSONArray page(Req q, List<Object[]> rows) {
        rows.sort(Comparator.comparingLong((Object[] r) -> -(Long) r[0]));
        JSONArray out = new JSONArray();
        for (Object[] r : q.page(rows)) out.add(r[1]);
        return out;
    }

    private static void putUser(JSONObject o, User u) {
        if (u == null) return;
        if (u.avatar != null) o.put("avatar", u.avatar);
        o.put("nickname", u.nickname);
        o.put("sysCode", u.sysCode);
    }

    // ------------------------------------------------------------------ withdrawals

    private Object withdraw(Req q) {
        User me = q.me();
        Store s = q.store;
        String agree = q.text("agree", "agreement", "isAgree");
        if (agree != null && ("false".equalsIgnoreCase(agree) || "0".equals(agree))) throw ApiError.fail("请先同意用户协议");
        Long cents = q.lng("userFund", "fund", "amount");
        if (cents == null) throw ApiError.fail("请输入提现金额");
        if (cents < MIN_WITHDRAW) throw ApiError.fail("单次提现不少于" + MIN_WITHDRAW / 100 + "元");
        if (cents % 100 != 0) throw ApiError.fail("提现金额须为整数元");
        if (cents > me.userFund) throw ApiError.fail("可提现金额不足");
        Integer pt = q.integer("payType");
        int payType = pt == null ? PAY_ALI : pt;
        Money.Payout p = Money.payout(s, me.userId);
        String account;
        if (payType == PAY_ALI) {
            if (p.zfbAccount == null) throw ApiError.fail("请先绑定支付宝");
            account = p.zfbAccount;
        } else if (payType == PAY_WX) {
            if (p.wxUnionId == null) throw ApiError.fail("请先绑定微信");
            account = mask(p.wxUnionId);
        } else {
            throw ApiError.fail("不支持的提现方式");
        }
        Money.Data md = Money.data(s);
        for (Money.Withdrawal w : md.withdrawals) {
            if (w.userId == me.userId && w.audit == 1) throw ApiError.fail("您有一笔提现正在审核中，请耐心等待");
        }
        Money.Withdrawal w = new Money.Withdrawal();
        w.id = s.nextId();
        w.userId = me.userId;
        w.cents = cents;
        w.payType = payType;
        w.account = account;
        w.audit = 1;
        w.createTime = s.now();
        md.withdrawals.add(w);
        me.userFund -= cents;
        return Router.reply(Money.json("id", w.id), "提交成功，请等待审核");
    }

    /** See BackendServer.auditWithdrawal (runs under the store's lock). */
    static boolean audit(BackendServer server, long id, boolean approve) {
        Store s = server.store();
        Money.Withdrawal w = null;
        for (Money.Withdrawal x : Money.data(s).withdrawals) if (x.id == id) w = x;
        if (w == null) throw new IllegalArgumentException("no withdrawal " + id);
        if (w.audit != 1) return false;
        w.auditTime = s.now();
        User u = s.user(w.userId);
        if (approve) {
            w.audit = 2;
            if (u != null) server.mqtt().rollingScreen("恭喜 " + u.nickname + " 成功提现" + Money.yuan(w.cents).replace(" ", ""), "withdraw");
        } else {
            w.audit = 3;
            if (u != null) u.userFund += w.cents;
        }
        return true;
    }

    private Object withdrawLog(Req q) {
        User me = q.me();
        Store s = q.store;
        List<Money.Withdrawal> l = new ArrayList<>();
        for (Money.Withdrawal w : Money.data(s).withdrawals) if (w.userId == me.userId) l.add(w);
        l.sort(Comparator.comparingLong((Money.Withdrawal w) -> -w.createTime).thenComparingLong(w -> -w.id));
        JSONArray out = new JSONArray();
        for (Money.Withdrawal w : q.page(l)) {
            JSONObject o = new JSONObject(true);
            o.put("id", w.id);
            o.put("audit", w.audit);
            o.put("fund", w.cents);
            o.put("payType", w.payType);
            o.put("account", w.account);
            o.put("createTime", Views.time(s, w.createTime));
            out.add(o);
        }
        return out;
    }

    // ------------------------------------------------------------------ payout accounts

    private Object bindAlipay(Req q) {
        User me = q.me();
        Money.Payout p = Money.payout(q.store, me.userId);
        if (p.zfbAccount != null) throw ApiError.of(ResponseEnum.USER_HAVE_ZFB_INFO);
        String name = q.need("请输入支付宝实名", "name", "zfbName", "realName");
        String account = q.need("请输入支付宝账号", "account", "zfbAccount", "phone");
        int len = name.codePointCount(0, name.length());
        if (len < 2 || len > 20) throw ApiError.fail("姓名格式错误");
        if (!PHONE.matcher(account).matches() && !EMAIL.matcher(account).matches()) throw ApiError.fail("支付宝账号格式错误");
        p.zfbName = name;
        p.zfbAccount = account;
        return Router.reply(new JSONObject(), "绑定成功");
    }

    private Object bindWx(Req q) {
        User me = q.me();
        Store s = q.store;
        String unionId = q.need("微信授权失败", "unionId", "unionid");
        Money.Payout p = Money.payout(s, me.userId);
        if (unionId.equals(p.wxUnionId)) return Router.reply(new JSONObject(), "绑定成功");
        if (p.wxUnionId != null) throw ApiError.fail("您已经绑定过微信了");
        for (java.util.Map.Entry<Long, Money.Payout> e : Money.data(s).payouts.entrySet()) {
            if (e.getKey() != me.userId && unionId.equals(e.getValue().wxUnionId)) throw ApiError.fail("该微信已绑定其他账号");
        }
        p.wxUnionId = unionId;
        return Router.reply(new JSONObject(), "绑定成功");
    }

    // ------------------------------------------------------------------ helpers

    static int intOf(String v) {
        if (v == null) return 0;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String mask(String s) {
        if (s.length() <= 4) return "****";
        return s.substring(0, 2) + "****" + s.substring(s.length() - 2);
    }

    private static String sha256(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
