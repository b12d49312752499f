/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. Money is the one place where diamonds and cash move, shared by the gift,
 * chat, call, live, wallet and share domains, and the store part that keeps what the ledger
 * (Store.ledger) does not: what each ledger record was for (gift name, icon, count), pay orders,
 * withdrawals, payout accounts, invitations and their rewards.
 *
 * Units and rules: a payer spends diamonds (User.diamond); the receiver earns cash in cents
 * (User.userFund), 1 cent per diamond received (100 diamonds = 1 yuan); diamonds are bought at
 * 10 per yuan (DIAMOND_PAY dict). A payer short of diamonds gets 20000 (DIAMOND_LESS) and nothing
 * moves. Every movement between users is one Store.FundRecord (rankings, intimacy and the fund
 * logs read them); purchases, withdrawals and invite rewards are kept here, not in the ledger.
 */
package com.taltaza.backend;

import com.alibaba.fastjson.JSONObject;
import com.taltaza.taltaza.enums.ResponseEnum;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Money {
    /** Cents a receiver earns per diamond received. */
    static final int CENTS_PER_DIAMOND_EARNED = 1;
    /** UserFundModeEnum values used in the ledger. */
    static final int GIFT = 308, CHAT_PAY = 312, VIDEO_CALL = 314, VOICE_CALL = 318, CONTACT = 323;
    static final int BUY_VIP = 300, BUY_DIAMOND = 304;

    private Money() {
    }

    /** What a ledger record was for. */
    static final class Extra {
        String kind;
        long giftId;
        String giftName;
        String giftLogo;
        int num;
        long cents;

        static Extra of(String kind) {
            Extra e = new Extra();
            e.kind = kind;
            return e;
        }
    }

    /** A pay order (api/common/pay/getPayCert); paid only by BackendServer.markOrderPaid. */
    static final class Order {
        String id;
        long userId;
        int modeType;
        long modeId;
        int payType;
        long cents;
        int diamonds;
        int vipDays;
        String name;
        boolean paid;
        long createTime, paidTime;
    }

    static final class Withdrawal {
        long id;
        long userId;
        long cents;
        int payType;
        String account;
        /** AuditEnum: 1 reviewing, 2 paid, 3 rejected. */
        int audit;
        long createTime, auditTime;
    }

    static final class Reward {
        long id;
        long inviterId, inviteeId;
        long cents;
        String des;
        long time;
    }

    static final class Payout {
        String zfbName, zfbAccount, wxUnionId;
    }

    /** The store part. */
    static final class Data {
        final Map<Long, Extra> extras = new HashMap<>();
        final List<Order> orders = new ArrayList<>();
        final Map<String, Order> ordersById = new HashMap<>();
        final List<Withdrawal> withdrawals = new ArrayList<>();
        final List<Reward> rewards = new ArrayList<>();
        final Map<Long, Payout> payouts = new HashMap<>();
        /** invitee -> inviter. */
        final Map<Long, Long> inviterOf = new LinkedHashMap<>();
        /** Yuan paid for orders, per user (levels read it). */
        final Map<Long, Long> paidYuan = new HashMap<>();
        int orderSeq;
    }

    static Data data(Store s) {
        return s.part(Data.class, Data::new);
    }

    static Payout payout(Store s, long userId) {
        return data(s).payouts.computeIfAbsent(userId, k -> new Payout());
    }

    /**
     * from pays diamonds; to (null = the platform) earns cents. 20000 when from is short: nothing
     * moves then.
     */
    static Store.FundRecord pay(Store s, User from, User to, long diamonds, int modeType, String desc, Extra extra) {
        if (diamonds <= 0) throw ApiError.fail("金额错误");
        if (from.diamond < diamonds) throw new ApiError(code(ResponseEnum.DIAMOND_LESS), "晶钻不足，请充值");
        from.diamond -= (int) diamonds;
        long cents = diamonds * CENTS_PER_DIAMOND_EARNED;
        if (to != null) to.userFund += cents;
        Store.FundRecord r = s.record(from.userId, to == null ? 0 : to.userId, diamonds, modeType, desc);
        Extra e = extra == null ? Extra.of(desc) : extra;
        e.cents = to == null ? 0 : cents;
        data(s).extras.put(r.id, e);
        return r;
    }

    /** Diamonds a user spent on another, ever (intimacy, guardian lists). */
    static long spentOn(Store s, long from, long to) {
        long sum = 0;
        for (Store.FundRecord r : s.ledger) if (r.fromUserId == from && r.toUserId == to) sum += r.diamonds;
        return sum;
    }

    /** True once the user paid anything (an order, or diamonds to someone). */
    static boolean hasSpent(Store s, long userId) {
        for (Order o : data(s).orders) if (o.userId == userId && o.paid) return true;
        for (Store.FundRecord r : s.ledger) if (r.fromUserId == userId) return true;
        return false;
    }

    static long paidYuan(Store s, long userId) {
        return data(s).paidYuan.getOrDefault(userId, 0L);
    }

    /** "12.50 元". */
    static String yuan(long cents) {
        return String.format("%d.%02d 元", cents / 100, Math.abs(cents % 100));
    }

    static int code(ResponseEnum e) {
        return Integer.parseInt(e.getCode());
    }

    /** Level reached with this many yuan paid (LEVLE_INFO thresholds: LV1 at the first value). */
    static int levelFor(Store s, long yuan) {
        List<Store.Dict> levels = s.dict("LEVLE_INFO");
        int lv = 1;
        for (int i = 0; i < levels.size(); i++) {
            long th;
            try {
                th = Long.parseLong(levels.get(i).value);
            } catch (NumberFormatException e) {
                continue;
            }
            if (yuan >= th) lv = i + 1;
        }
        return lv;
    }

    static JSONObject json(String k, Object v) {
        JSONObject o = new JSONObject(true);
        o.put(k, v);
        return o;
    }
}
