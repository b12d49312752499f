/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. HomeApi: the home page's user lists by type, the live-room list, the hot
 * recommendation, user search and the rankings.
 *
 * Home list types (data.type; the HOME_MENU / HOME_MENU_ANCHOR dict values name them):
 * 1 recommended anchors (online first, then latest login or pin), 2 anchors that can take a call
 * now (online / free), 3 new anchors, 4 anchors in the caller's city, 5 active users (not anchors),
 * 6 popularity stars (anchors by diamonds received, then followers), 7 new users. Nobody sees
 * themselves, the official account or anyone on either side's block list. Rankings come from the
 * diamond ledger: searchType 1 charm (received), 2 rich (spent), 3 intimacy (payer and receiver
 * pairs); search "day" (since midnight) or "week" (since Monday).
 */
package com.taltaza.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

final class HomeApi implements Router.Domain {
    static final int RECOMMEND = 1, CALLABLE = 2, NEW_ANCHORS = 3, SAME_CITY = 4, ACTIVE_USERS = 5, STARS = 6,
            NEW_USERS = 7;

    HomeApi(BackendServer server) {
    }

    @Override
    public void register(Router r) {
        r.api("api/homepage/queryList", this::queryList);
        r.api("api/homepage/getRoomList", this::roomList);
        r.api("api/user/hotRecommend", this::hotRecommend);
        r.api("api/user/searchUsers", this::search);
        r.api("api/rank/getRankList", this::rankList);
    }

    private Object queryList(Req q) {
        User viewer = q.viewer();
        Store s = q.store;
        Integer type = q.integer("type", "listType");
        if (type == null) throw ApiError.fail("缺少列表类型");
        Comparator<User> active = Comparator.comparingLong((User u) -> -Math.max(u.loginTime, u.pinTime));
        Comparator<User> onlineFirst = Comparator.comparingInt((User u) -> u.onlineState > 0 ? 0 : 1).thenComparing(active);
        Comparator<User> newest = Comparator.comparingLong((User u) -> -u.createTime);
        List<User> list;
        switch (type) {
            case RECOMMEND:
                list = pick(s, viewer, User::isAnchor, onlineFirst);
                break;
            case CALLABLE:
                list = pick(s, viewer, u -> u.isAnchor() && (u.onlineState == User.ONLINE || u.onlineState == User.FREE), active);
                break;
            case NEW_ANCHORS:
                list = pick(s, viewer, User::isAnchor, newest);
                break;
            case SAME_CITY: {
                String city = viewer != null && viewer.city != null ? viewer.city : q.text("city");
                list = city == null ? new ArrayList<>()
                        : pick(s, viewer, u -> u.isAnchor() && city.equals(u.city), onlineFirst);
                break;
            }
            case ACTIVE_USERS:
                list = pick(s, viewer, u -> !u.isAnchor(), active);
                break;
            case STARS: {
                Map<Long, Long> received = totals(s, 0, true);
                list = pick(s, viewer, User::isAnchor, Comparator
                        .comparingLong((User u) -> -received.getOrDefault(u.userId, 0L))
                        .thenComparingInt(u -> -s.followerCount(u.userId))
                        .thenComparing(active));
                break;
            }
            case NEW_USERS:
                list = pick(s, viewer, u -> !u.isAnchor(), newest);
                break;
            default:
                throw ApiError.fail("列表类型错误");
        }
        JSONArray out = new JSONArray();
        for (User u : q.page(list)) out.add(Views.homeUser(s, u, viewer));
        return out;
    }

    private Object roomList(Req q) {
        User viewer = q.viewer();
        Store s = q.store;
        List<Room> open = new ArrayList<>();
        for (Room r : s.rooms()) {
            User a = s.user(r.userId);
            if (r.isOpen() && a != null && (viewer == null || !s.blockedEitherWay(viewer.userId, a.userId))) open.add(r);
        }
        open.sort(Comparator.comparingInt((Room r) -> -r.modeCount).thenComparingLong(r -> -r.openTime));
        JSONArray out = new JSONArray();
        for (Room r : q.page(open)) out.add(Views.liveRoom(s, r, viewer));
        return out;
    }

    private Object hotRecommend(Req q) {
        User viewer = q.viewer();
        Store s = q.store;
        Map<Long, Long> received = totals(s, 0, true);
        List<User> list = pick(s, viewer, User::isAnchor, Comparator
                .comparingLong((User u) -> -(s.followerCount(u.userId) * 10L + received.getOrDefault(u.userId, 0L)))
                .thenComparingLong(u -> -u.loginTime));
        JSONArray out = new JSONArray();
        for (User u : q.page(list, 9)) out.add(Views.homePageVo(s, u, viewer));
        return out;
    }

    private Object search(Req q) {
        User viewer = q.viewer();
        Store s = q.store;
        String text = q.dataScalar();
        if (text == null) text = q.text("search", "keyword", "label", "nickname", "text");
        if (text == null || text.trim().isEmpty()) throw ApiError.fail("请输入搜索内容");
        String t = text.trim().toLowerCase(Locale.ROOT);
        List<User> hits = pick(s, viewer, u -> matches(u, t), Comparator
                .comparingInt((User u) -> t.equals(u.sysCode) ? 0 : 1)
                .thenComparingInt(u -> u.isAnchor() ? 0 : 1)
                .thenComparingLong(u -> -u.loginTime));
        JSONArray out = new JSONArray();
        for (User u : q.page(hits)) out.add(Views.homePage(s, u, viewer));
        return out;
    }

    private static boolean matches(User u, String t) {
        if (t.equals(u.sysCode)) return true;
        if (u.nickname != null && u.nickname.toLowerCase(Locale.ROOT).contains(t)) return true;
        if (u.labels != null) {
            for (String l : u.labels.split("\\s+")) if (l.toLowerCase(Locale.ROOT).equals(t)) return true;
        }
        return false;
    }

    private Object rankList(Req q) {
        Store s = q.store;
        Integer type = q.integer("searchType", "type", "rankType");
        if (type == null || type < 1 || type > 3) throw ApiError.fail("榜单类型错误");
        String period = q.text("search", "period");
        long since = periodStart(s, period == null ? "day" : period);
        JSONArray out = new JSONArray();
        if (type == 3) {
            Map<String, long[]> pairs = new LinkedHashMap<>();
            for (Store.FundRecord r : s.ledger) {
                if (r.time < since || r.fromUserId == 0 || r.toUserId == 0) continue;
                long[] v = pairs.computeIfAbsent(r.fromUserId + ":" + r.toUserId, k -> new long[]{r.fromUserId, r.toUserId, 0});
                v[2] += r.diamonds;
            }
            List<long[]> rows = new ArrayList<>(pairs.values());
            rows.sort(Comparator.comparingLong((long[] v) -> -v[2]));
            for (long[] v : q.page(rows)) {
                User a = s.user(v[0]), b = s.user(v[1]);
                if (a == null || b == null) continue;
                JSONObject o = row(s, a);
                o.put("targetUserId", b.userId);
                o.put("targetUserName", b.nickname);
                o.put("targetUserAvatar", b.avatar);
                o.put("targetUserLevel", b.integralLevel);
                o.put("targetVipState", b.isVip(s.now()) ? 1 : 0);
                out.add(o);
            }
            return out;
        }
        Map<Long, Long> totals = totals(s, since, type == 1);
        List<Map.Entry<Long, Long>> rows = new ArrayList<>(totals.entrySet());
        rows.sort(Comparator.comparingLong((Map.Entry<Long, Long> e) -> -e.getValue()));
        for (Map.Entry<Long, Long> e : q.page(rows)) {
            User u = s.user(e.getKey());
            if (u != null && !u.system) out.add(row(s, u));
        }
        return out;
    }

    private static JSONObject row(Store s, User u) {
        JSONObject o = new JSONObject(true);
        o.put("userId", u.userId);
        o.put("userName", u.nickname);
        o.put("userAvatar", u.avatar);
        o.put("userLevel", u.integralLevel);
        o.put("vipState", u.isVip(s.now()) ? 1 : 0);
        o.put("onlineState", u.onlineState);
        return o;
    }

    static long periodStart(Store s, String period) {
        LocalDate today = LocalDate.now(s.clock());
        LocalDate start;
        if ("week".equalsIgnoreCase(period)) start = today.with(DayOfWeek.MONDAY);
        else if ("day".equalsIgnoreCase(period)) start = today;
        else if ("all".equalsIgnoreCase(period)) return 0;
        else throw ApiError.fail("榜单周期错误");
        return start.atStartOfDay(s.clock().getZone()).toInstant().toEpochMilli();
    }

    /** Diamonds received (byReceiver) or spent per user since a time. */
    static Map<Long, Long> totals(Store s, long since, boolean byReceiver) {
        Map<Long, Long> m = new HashMap<>();
        for (Store.FundRecord r : s.ledger) {
            if (r.time < since) continue;
            long id = byReceiver ? r.toUserId : r.fromUserId;
            if (id != 0) m.merge(id, r.diamonds, Long::sum);
        }
        return m;
    }

    /** Users matching a rule that the viewer may see, sorted. */
    static List<User> pick(Store s, User viewer, Predicate<User> rule, Comparator<User> order) {
        List<User> l = new ArrayList<>();
        for (User u : s.users()) {
            if (viewer != null && (u.userId == viewer.userId || s.blockedEitherWay(viewer.userId, u.userId))) continue;
            if (rule.test(u)) l.add(u);
        }
        l.sort(order);
        return l;
    }
}
