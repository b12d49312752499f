/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. LiveApi: one-to-many live rooms (the media go over the Agora stand-in):
 * the anchor's room (cover), capture settings, opening and closing a broadcast, viewers coming in
 * and going out, the contribution ranking and the viewer list, muting and kicking, the user card,
 * room managers, and PK between two broadcasting anchors. Gifts sent in a room arrive through
 * GiftApi (onGift).
 *
 * Rules: only anchors have rooms; a broadcast needs a cover. Opening resets the room's fund, heat
 * (modeCount), viewers and contributions; the anchor is onlineState 5 (6 in a PK), 4 again after
 * closing. A viewer enters only an open room, not across a block, not within KICK_MINUTES of a
 * kick; a user watches one room at a time. Heat: +1 per entry, +diamonds/10 (at least 1) per gift.
 * The anchor and the room's managers (at most MAX_MANAGERS, set by the anchor; set and delete both
 * toggle) mute (ban_user_word dict id = minutes) and kick viewers; a manager can't act on another
 * manager or the anchor. Muted viewers' barrages are refused (ChatApi). PK: both anchors
 * broadcasting, neither in a PK, the invited one accepting PKs (pkState 0; setPkState toggles); a
 * PK fights PK_FIGHT_SECONDS, then punishes "minute" minutes (pkMin); gifts during the fight count
 * as the receiving anchor's coins; closed = 1 from the fight's end (or closePk). Published over
 * MQTT on the room topic room_number_<roomNumber>: room_fund_count {modeCount, fundTotal,
 * userCount, fiveHeroes} after every entry, exit, kick and gift; room_no_word_user / room_kick_user
 * {userId, nickname, vipState, integralLevel, textContent}; one_to_other_pk_progress (a
 * LivePkInfoBean seen from that room's anchor) on start, gifts, the fight's end and close;
 * one_to_other_room_msg when the broadcast ends.
 */
package com.taltaza.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class LiveApi implements Router.Domain {
    static final int MAX_MANAGERS = 5, KICK_MINUTES = 10, PK_FIGHT_SECONDS = 300;
    static final int PK_ACCEPT = 0, PK_REFUSE = 1;

    static final class RoomState {
        /** Diamonds given in the current (or last) broadcast, per user. */
        final Map<Long, Long> contrib = new LinkedHashMap<>();
        final Map<Long, Long> joinedAt = new HashMap<>();
        final Map<Long, Long> mutedUntil = new HashMap<>();
        final Map<Long, Long> kickedUntil = new HashMap<>();
        /** Broadcasts: {start, end (0 while live)}. */
        final List<long[]> periods = new ArrayList<>();
    }

    static final class Pk {
        long id, a, b, startedAt, fightEnd, end, closedAt;
        long coinsA, coinsB;
        int pkMin;
        boolean resultSent;
    }

    static final class Data {
        final Map<Long, RoomState> rooms = new HashMap<>();
        final List<Pk> pks = new ArrayList<>();
    }

    static Data data(Store s) {
        return s.part(Data.class, Data::new);
    }

    static RoomState state(Store s, long anchorId) {
        return data(s).rooms.computeIfAbsent(anchorId, k -> new RoomState());
    }

    private final BackendServer server;

    LiveApi(BackendServer server) {
        this.server = server;
    }

    @Override
    public void register(Router r) {
        r.api("live/getLiveAndroidSet", this::androidSet);
        r.api("room/room/getRoomInfo", this::roomInfo);
        r.api("room/room/updateOrSaveRoom", this::saveRoom);
        r.api("live/oneToManyVideoCheck", this::openLive);
        r.api("live/oneToManyVideoClose", this::closeLive);
        r.api("room/room/getInRoomCheck", this::enter);
        r.api("room/room/outRoomCheck", this::leave);
        r.api("room/room/getGiftList", this::giftRanking);
        r.api("live/getRoomUserList", this::roomUsers);
        r.api("live/banUserWord", this::mute);
        r.api("live/kickUserFromRoom", this::kick);
        r.api("room/room/getRoomUserInfo", this::userCard);
        r.api("room/room/getRoomManagerList", this::managers);
        r.api(this::setOrDeleteManager, "room/room/setRoomManager", "room/room/deleteRoomManager");
        r.api("room/roomlog/getSelectedTimePeriod", this::periods);
        r.api("live/oneToManyVideoGetPKList", q -> pkList(q, null));
        r.api("live/oneToManyVideoGetPKListV2", q -> pkList(q, q.text("search")));
        r.api("live/oneToManyVideoRandomGetPKObject", this::randomPk);
        r.api("live/oneToManyVideoSetPkState", this::setPkState);
        r.api("live/oneToManyVideoStartPk", this::startPk);
        r.api("live/oneToManyVideGetPkInfo", this::pkInfo);
        r.api("live/oneToManyVideoClosePk", this::closePk);
        r.api("live/oneToManyVideoClosePKGiftCache", this::closePkCache);
    }

    // ------------------------------------------------------------------ the anchor's room

    /** LiveSetBean: capture size and frame rate by the device's memory and screen. */
    private Object androidSet(Req q) {
        q.me();
        double gb = memoryGb(q.body().get("memTotal"));
        int w = 1280, h = 720, fps = 15;
        if (gb > 0 && gb < 2) {
            w = 640;
            h = 360;
        } else if (gb > 0 && gb < 4) {
            w = 960;
            h = 540;
        } else if (gb >= 6) {
            fps = 24;
        }
        Integer x = q.integer("x"), y = q.integer("y");
        if (x != null && y != null && x > 0 && y > 0) {
            int longSide = Math.max(x, y);
            if (longSide < w) {
                h = h * longSide / w;
                w = longSide;
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("x", w);
        o.put("y", h);
        o.put("fps", fps);
        return o;
    }

    /** Memory in GB from bytes, KB, MB or a text like "3.5 GB"; 0 when unknown. */
    static double memoryGb(Object v) {
        if (v == null) return 0;
        String t = String.valueOf(v).trim().toUpperCase(Locale.ROOT);
        try {
            if (t.endsWith("GB") || t.endsWith("G")) return Double.parseDouble(t.replaceAll("[^0-9.]", ""));
            if (t.endsWith("MB") || t.endsWith("M")) return Double.parseDouble(t.replaceAll("[^0-9.]", "")) / 1024;
            if (t.endsWith("KB") || t.endsWith("K")) return Double.parseDouble(t.replaceAll("[^0-9.]", "")) / (1024 * 1024);
            double n = Double.parseDouble(t);
            if (n >= 1e9) return n / (1024.0 * 1024 * 1024);
            if (n >= 1e6) return n / (1024.0 * 1024);
            if (n >= 100) return n / 1024;
            return n;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Object roomInfo(Req q) {
        User me = anchor(q.me());
        return roomBean(q.store, q.store.room(me.userId), me);
    }

    private Object saveRoom(Req q) {
        User me = anchor(q.me());
        String url = q.need("请上传直播封面", "url", "cover");
        if (!url.startsWith("http://") && !url.startsWith("https://")) throw ApiError.fail("封面地址错误");
        Room room = q.store.room(me.userId);
        room.url = url;
        room.auditState = 0;
        String title = q.text("title");
        if (title != null) room.title = title;
        return Router.reply(roomBean(q.store, room, me), "保存成功");
    }

    private Object openLive(Req q) {
        User me = anchor(q.me());
        Store s = q.store;
        tickPks(server);
        Room room = s.room(me.userId);
        if (room.url == null || room.url.isEmpty()) throw ApiError.fail("请先设置直播封面");
        if (!room.isOpen()) {
            RoomState st = state(s, me.userId);
            room.openRoom = 1;
            room.openTime = s.now();
            room.fundTotal = 0;
            room.modeCount = 0;
            room.viewers.clear();
            st.contrib.clear();
            st.joinedAt.clear();
            st.periods.add(new long[]{s.now(), 0});
        }
        me.onlineState = activePk(s, me.userId) != null ? User.PK : User.LIVE;
        return roomBean(s, room, me);
    }

    private Object closeLive(Req q) {
        User me = anchor(q.me());
        Store s = q.store;
        tickPks(server);
        Room room = s.room(me.userId);
        if (room.isOpen()) {
            Pk pk = activePk(s, me.userId);
            if (pk != null) close(server, pk);
            JSONObject msg = Mqtt.broadcast("one_to_other_room_msg", "主播已下播，感谢观看");
            msg.put("title", me.nickname);
            msg.put("vipState", me.isVip(s.now()) ? 1 : 0); // MQTTManager reads it as an int
            server.mqtt().publish(Mqtt.roomTopic(room.roomNumber), msg);
            room.openRoom = 2;
            room.viewers.clear();
            RoomState st = state(s, me.userId);
            if (!st.periods.isEmpty()) st.periods.get(st.periods.size() - 1)[1] = s.now();
        }
        if (me.onlineState == User.LIVE || me.onlineState == User.PK) me.onlineState = User.FREE;
        return Router.reply(roomBean(s, room, me), "直播已结束");
    }

    // ------------------------------------------------------------------ viewers

    private Object enter(Req q) {
        User me = q.me();
        Store s = q.store;
        User anchor = user(s, q.lng("targetUserId"));
        Room room = s.roomOf(anchor.userId);
        if (room == null || !room.isOpen()) throw ApiError.fail("主播未开播");
        if (me.userId == anchor.userId) return roomBean(s, room, me);
        if (s.blockedEitherWay(me.userId, anchor.userId)) throw ApiError.fail("无法进入该直播间");
        RoomState st = state(s, anchor.userId);
        Long until = st.kickedUntil.get(me.userId);
        if (until != null && until > s.now()) {
            throw ApiError.fail("你已被踢出该直播间，请" + minutesLeft(s, until) + "分钟后再试");
        }
        for (Room other : s.rooms()) {
            if (other != room && other.viewers.remove(me.userId)) publishFund(server, other);
        }
        if (room.viewers.add(me.userId)) {
            st.joinedAt.put(me.userId, s.now());
            room.modeCount++;
        }
        publishFund(server, room);
        return roomBean(s, room, me);
    }

    private Object leave(Req q) {
        User me = q.me();
        Store s = q.store;
        User anchor = user(s, q.lng("targetUserId"));
        Room room = s.roomOf(anchor.userId);
        if (room != null && room.viewers.remove(me.userId)) publishFund(server, room);
        return new JSONObject();
    }

    /** PkRankInfoBean: this broadcast's contributors (20) and the caller's own row. */
    private Object giftRanking(Req q) {
        User me = q.me();
        Store s = q.store;
        User anchor = user(s, q.lng("targetUserId"));
        RoomState st = state(s, anchor.userId);
        List<Map.Entry<Long, Long>> rows = ranked(st);
        JSONArray list = new JSONArray();
        for (Map.Entry<Long, Long> e : q.page(rows)) {
            User u = s.user(e.getKey());
            if (u == null) continue;
            JSONObject o = new JSONObject(true);
            o.put("userId", u.userId);
            if (u.avatar != null) o.put("avatar", u.avatar);
            o.put("nickname", u.nickname);
            o.put("integralLevel", u.integralLevel);
            o.put("vipState", u.isVip(s.now()) ? 1 : 0);
            o.put("userFund", e.getValue());
            list.add(o);
        }
        int index = 0;
        long mine = st.contrib.getOrDefault(me.userId, 0L);
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).getKey() == me.userId) index = i + 1;
        String msg;
        if (index == 1) msg = "你是本场贡献第一名";
        else if (index > 1) msg = "距离上一名还差" + (rows.get(index - 2).getValue() - mine + 1) + "晶钻";
        else msg = "送礼即可上榜";
        JSONObject vo = new JSONObject(true);
        vo.put("anchorType", me.anchorType);
        if (me.avatar != null) vo.put("avatar", me.avatar);
        vo.put("bizId", me.bizId);
        vo.put("gender", me.gender == null ? 0 : me.gender);
        vo.put("integralLevel", me.integralLevel);
        vo.put("nickname", me.nickname);
        vo.put("onlineState", me.onlineState);
        vo.put("sysCode", me.sysCode);
        vo.put("userFund", mine);
        vo.put("userId", me.userId);
        vo.put("vipLevel", 0);
        vo.put("vipState", me.isVip(s.now()) ? 1 : 0);
        JSONObject foot = new JSONObject(true);
        foot.put("index", index);
        foot.put("msg", msg);
        foot.put("roomGiftVo", vo);
        JSONObject o = new JSONObject(true);
        o.put("resultList", list);
        o.put("foot", foot);
        return o;
    }

    /** RoomUserListBean: the viewers, biggest contributors first. */
    private Object roomUsers(Req q) {
        q.me();
        Store s = q.store;
        User anchor = user(s, q.lng("targetUserId"));
        Room room = s.roomOf(anchor.userId);
        JSONArray list = new JSONArray();
        int total = 0;
        if (room != null && room.isOpen()) {
            List<Long> ids = viewersByContribution(s, room);
            total = ids.size();
            for (Long id : q.page(ids)) {
                User u = s.user(id);
                if (u != null) list.add(vipBase(s, u, state(s, room.userId).contrib.get(id)));
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("list", list);
        o.put("total", total);
        return o;
    }

    private Object mute(Req q) {
        User me = q.me();
        Store s = q.store;
        Room room = moderated(q, me);
        User target = victim(q, me, room);
        Long id = q.lng("id");
        Store.Dict d = id == null ? null : s.dictEntry(id);
        if (d == null || !"ban_user_word".equals(d.key)) throw ApiError.fail("请选择禁言时长");
        int minutes;
        try {
            minutes = Integer.parseInt(d.value.trim());
        } catch (NumberFormatException e) {
            throw ApiError.fail("禁言时长错误");
        }
        state(s, room.userId).mutedUntil.put(target.userId, s.now() + minutes * 60_000L);
        publishKick(server, room, "room_no_word_user", target, target.nickname + "被" + d.name);
        return Router.reply(new JSONObject(), "已禁言");
    }

    private Object kick(Req q) {
        User me = q.me();
        Store s = q.store;
        Room room = moderated(q, me);
        User target = victim(q, me, room);
        state(s, room.userId).kickedUntil.put(target.userId, s.now() + KICK_MINUTES * 60_000L);
        room.viewers.remove(target.userId);
        publishKick(server, room, "room_kick_user", target, target.nickname + "被踢出了直播间");
        publishFund(server, room);
        return Router.reply(new JSONObject(), "已踢出直播间");
    }

    /** The open room the caller moderates (anchorUserId, else the caller's own). */
    private static Room moderated(Req q, User me) {
        Store s = q.store;
        Long anchorId = q.lng("anchorUserId");
        Room room = s.roomOf(anchorId == null || anchorId == 0 ? me.userId : anchorId);
        if (room == null || !room.isOpen()) throw ApiError.fail("直播已结束");
        if (room.userId != me.userId && !room.managers.contains(me.userId)) throw ApiError.fail("只有主播和房管可以操作");
        return room;
    }

    private static User victim(Req q, User me, Room room) {
        User t = user(q.store, q.lng("targetUserId"));
        if (t.userId == me.userId) throw ApiError.fail("不能对自己操作");
        if (t.userId == room.userId) throw ApiError.fail("不能对主播操作");
        if (room.userId != me.userId && room.managers.contains(t.userId)) throw ApiError.fail("不能对其他房管操作");
        return t;
    }

    /** Refuses a barrage in a closed room or from a muted viewer (ChatApi). */
    static void checkBarrage(Store s, User anchor, User sender) {
        Room room = s.roomOf(anchor.userId);
        if (room == null || !room.isOpen()) throw ApiError.fail("主播未开播");
        Long until = state(s, anchor.userId).mutedUntil.get(sender.userId);
        if (until != null && until > s.now()) throw ApiError.fail("你已被禁言，" + minutesLeft(s, until) + "分钟后可发言");
    }

    /** RoomUserInfoBean. */
    private Object userCard(Req q) {
        User viewer = q.viewer();
        Store s = q.store;
        User u = user(s, q.lng("targetUserId"));
        JSONObject o = new JSONObject(true);
        o.put("userId", u.userId);
        o.put("nickname", u.nickname);
        if (u.avatar != null) o.put("avatar", u.avatar);
        o.put("anchorType", u.anchorType);
        o.put("gender", u.gender == null ? 0 : u.gender);
        o.put("sysCode", u.sysCode);
        o.put("bizId", u.bizId);
        o.put("integralLevel", u.integralLevel);
        o.put("vipState", u.isVip(s.now()) ? 1 : 0);
        o.put("areInterested", viewer != null && s.isFollowing(viewer.userId, u.userId) ? 1 : 0);
        o.put("followerNum", s.followerCount(u.userId));
        o.put("interestNum", s.followingCount(u.userId));
        int videos = 0;
        for (User.Media m : u.media) if (m.modeType == 1 && m.mediaType == 2) videos++;
        o.put("videoNum", videos);
        return o;
    }

    // ------------------------------------------------------------------ managers

    /** RoomManagerBean: managers first, then the anchor's fans, optionally by nickname / ID. */
    private Object managers(Req q) {
        User me = anchor(q.me());
        Store s = q.store;
        Room room = s.room(me.userId);
        String search = q.text("search");
        Set<Long> ids = new LinkedHashSet<>(room.managers);
        ids.addAll(s.followersOf(me.userId));
        List<User> l = new ArrayList<>();
        for (Long id : ids) {
            User u = s.user(id);
            if (u == null || u.userId == me.userId) continue;
            if (search != null && !(search.equals(u.sysCode) || (u.nickname != null && u.nickname.contains(search)))) continue;
            l.add(u);
        }
        JSONArray list = new JSONArray();
        for (User u : q.page(l)) {
            JSONObject o = new JSONObject(true);
            o.put("userId", u.userId);
            o.put("nickname", u.nickname);
            if (u.avatar != null) o.put("avatar", u.avatar);
            o.put("areRoomManager", room.managers.contains(u.userId) ? 1 : 0);
            list.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("userId", me.userId);
        if (me.avatar != null) o.put("avatar", me.avatar);
        o.put("list", list);
        o.put("roomManagerCount", room.managers.size());
        o.put("maxManagerCount", MAX_MANAGERS);
        return o;
    }

    /** set makes the target a manager of the room, delete takes that back. */
    private Object setOrDeleteManager(Req q) {
        User me = anchor(q.me());
        Store s = q.store;
        User t = user(s, q.lng("targetUserId"));
        if (t.userId == me.userId) throw ApiError.fail("不能设置自己为房管");
        Room room = s.room(me.userId);
        boolean on = q.path.endsWith("setRoomManager");
        if (!on) {
            room.managers.remove(t.userId);
        } else if (!room.managers.contains(t.userId)) {
            if (room.managers.size() >= MAX_MANAGERS) throw ApiError.fail("房管人数已满（最多" + MAX_MANAGERS + "人）");
            room.managers.add(t.userId);
        }
        JSONObject o = new JSONObject(true);
        o.put("areRoomManager", on ? 1 : 0);
        o.put("roomManagerCount", room.managers.size());
        return Router.reply(o, on ? "已设为房管" : "已取消房管");
    }

    /** The room's broadcasts (L21, no caller in the app): start, end, minutes. */
    private Object periods(Req q) {
        Store s = q.store;
        Room room = s.roomByNumber(q.text("roomNumber"));
        if (room == null) throw ApiError.fail("直播间不存在");
        JSONArray out = new JSONArray();
        for (long[] p : state(s, room.userId).periods) {
            JSONObject o = new JSONObject(true);
            o.put("startTime", Views.time(s, p[0]));
            if (p[1] > 0) o.put("endTime", Views.time(s, p[1]));
            o.put("minutes", ((p[1] > 0 ? p[1] : s.now()) - p[0]) / 60_000);
            out.add(o);
        }
        return out;
    }

    // ------------------------------------------------------------------ PK

    private Object pkList(Req q, String search) {
        User me = anchor(q.me());
        Store s = q.store;
        tickPks(server);
        List<Room> l = pkCandidates(s, me, search);
        JSONArray out = new JSONArray();
        for (Room r : q.page(l)) out.add(authorBean(s, s.user(r.userId), r));
        return out;
    }

    private Object randomPk(Req q) {
        User me = anchor(q.me());
        Store s = q.store;
        tickPks(server);
        List<Room> l = pkCandidates(s, me, null);
        if (l.isEmpty()) return Router.reply(Money.json("userId", 0), "暂时没有可以PK的主播");
        Room r = l.get(s.randomInt(l.size()));
        return authorBean(s, s.user(r.userId), r);
    }

    private static List<Room> pkCandidates(Store s, User me, String search) {
        List<Room> l = new ArrayList<>();
        String t = search == null ? null : search.toLowerCase(Locale.ROOT);
        for (Room r : s.rooms()) {
            User a = s.user(r.userId);
            if (a == null || a.userId == me.userId || !r.isOpen() || r.pkState != PK_ACCEPT) continue;
            if (activePk(s, a.userId) != null || s.blockedEitherWay(me.userId, a.userId)) continue;
            if (t != null && !(t.equals(a.sysCode) || (a.nickname != null && a.nickname.toLowerCase(Locale.ROOT).contains(t)))) continue;
            l.add(r);
        }
        l.sort(Comparator.comparingInt((Room r) -> -r.modeCount).thenComparingLong(r -> -r.openTime));
        return l;
    }

    private Object setPkState(Req q) {
        User me = anchor(q.me());
        Room room = q.store.room(me.userId);
        room.pkState = room.pkState == PK_ACCEPT ? PK_REFUSE : PK_ACCEPT;
        return Router.reply(roomBean(q.store, room, me), room.pkState == PK_ACCEPT ? "已开启PK" : "已关闭PK");
    }

    private Object startPk(Req q) {
        User me = anchor(q.me());
        Store s = q.store;
        tickPks(server);
        User other = user(s, q.lng("targetUserId"));
        if (other.userId == me.userId) throw ApiError.fail("不能和自己PK");
        Room mine = s.roomOf(me.userId), theirs = s.roomOf(other.userId);
        if (mine == null || !mine.isOpen()) throw ApiError.fail("请先开播");
        if (!other.isAnchor() || theirs == null || !theirs.isOpen()) throw ApiError.fail("对方未开播");
        if (theirs.pkState != PK_ACCEPT) throw ApiError.fail("对方暂不接受PK");
        if (activePk(s, me.userId) != null) throw ApiError.fail("你正在PK中");
        if (activePk(s, other.userId) != null) throw ApiError.fail("对方正在PK中");
        if (s.blockedEitherWay(me.userId, other.userId)) throw ApiError.fail("无法与对方PK");
        Integer minute = q.integer("minute");
        int m = minute == null ? 1 : Math.max(1, Math.min(10, minute));
        Data d = data(s);
        d.pks.removeIf(p -> p.closedAt > 0 && (p.a == me.userId || p.b == me.userId || p.a == other.userId || p.b == other.userId));
        Pk pk = new Pk();
        pk.id = s.nextId();
        pk.a = me.userId;
        pk.b = other.userId;
        pk.startedAt = s.now();
        pk.fightEnd = pk.startedAt + PK_FIGHT_SECONDS * 1000L;
        pk.pkMin = m * 60;
        pk.end = pk.fightEnd + pk.pkMin * 1000L;
        d.pks.add(pk);
        me.onlineState = User.PK;
        other.onlineState = User.PK;
        publishPk(server, pk);
        server.schedule(pk.fightEnd - s.now(), () -> tickPks(server));
        server.schedule(pk.end - s.now(), () -> tickPks(server));
        return Router.reply(pkBean(s, pk, me.userId), "PK开始");
    }

    private Object pkInfo(Req q) {
        Store s = q.store;
        tickPks(server);
        User owner = user(s, q.lng("userId"));
        Long target = q.lng("targetUserId");
        Pk pk = latestPk(s, owner.userId, target);
        if (pk == null) throw ApiError.fail("当前没有PK");
        return pkBean(s, pk, owner.userId);
    }

    private Object closePk(Req q) {
        User me = q.me();
        Store s = q.store;
        tickPks(server);
        Pk pk = activePk(s, me.userId);
        if (pk == null) return Router.reply(new JSONObject(), "PK已结束");
        close(server, pk);
        return Router.reply(pkBean(s, pk, me.userId), "PK已结束");
    }

    /** The final tally of the caller's last PK; the PK record is dropped. */
    private Object closePkCache(Req q) {
        User me = q.me();
        Store s = q.store;
        tickPks(server);
        Pk pk = latestPk(s, me.userId, q.lng("targetUserId"));
        if (pk == null) throw ApiError.fail("没有PK记录");
        if (pk.closedAt == 0) close(server, pk);
        JSONObject o = pkBean(s, pk, me.userId);
        data(s).pks.remove(pk);
        return o;
    }

    /** The PK an anchor is in now (fighting or punishing), or null. */
    static Pk activePk(Store s, long anchorId) {
        for (Pk p : data(s).pks) {
            if ((p.a == anchorId || p.b == anchorId) && p.closedAt == 0 && s.now() < p.end) return p;
        }
        return null;
    }

    /** The newest PK of the owner (with targetUserId when given), finished or not. */
    private static Pk latestPk(Store s, long owner, Long target) {
        Pk found = null;
        for (Pk p : data(s).pks) {
            boolean has = p.a == owner || p.b == owner;
            boolean with = target == null || target == 0 || p.a == target || p.b == target;
            if (has && with) found = p;
        }
        return found;
    }

    /** Ends a PK now: closed = 1 to both rooms, the anchors back to broadcasting. */
    static void close(BackendServer server, Pk pk) {
        Store s = server.store();
        pk.closedAt = s.now();
        pk.resultSent = true;
        publishPk(server, pk);
        restore(s, pk);
    }

    /** Due PK phases: the fight's end publishes the result; the end restores the anchors. */
    static void tickPks(BackendServer server) {
        Store s = server.store();
        for (Pk p : new ArrayList<>(data(s).pks)) {
            if (p.closedAt > 0) continue;
            if (!p.resultSent && s.now() >= p.fightEnd) {
                p.resultSent = true;
                publishPk(server, p);
            }
            if (s.now() >= p.end) {
                p.closedAt = p.end;
                restore(s, p);
            }
        }
    }

    private static void restore(Store s, Pk pk) {
        for (long id : new long[]{pk.a, pk.b}) {
            User u = s.user(id);
            Room r = s.roomOf(id);
            if (u != null && u.onlineState == User.PK) u.onlineState = r != null && r.isOpen() ? User.LIVE : User.FREE;
        }
    }

    /** LivePkInfoBean seen from one side. */
    static JSONObject pkBean(Store s, Pk pk, long side) {
        boolean a = pk.a == side;
        User me = s.user(a ? pk.a : pk.b), other = s.user(a ? pk.b : pk.a);
        JSONObject o = new JSONObject(true);
        o.put("userId", me.userId);
        o.put("nickname", me.nickname);
        if (me.avatar != null) o.put("avatar", me.avatar);
        o.put("coin", a ? pk.coinsA : pk.coinsB);
        o.put("targetUserId", other.userId);
        o.put("targetNickname", other.nickname);
        if (other.avatar != null) o.put("targetAvatar", other.avatar);
        o.put("targetCoin", a ? pk.coinsB : pk.coinsA);
        long left = pk.closedAt > 0 ? 0 : Math.max(0, (pk.end - s.now() + 999) / 1000);
        o.put("expire", left);
        o.put("pkMin", pk.pkMin);
        o.put("closed", pk.closedAt > 0 || s.now() >= pk.fightEnd ? 1 : 0);
        return o;
    }

    private static void publishPk(BackendServer server, Pk pk) {
        Store s = server.store();
        for (long side : new long[]{pk.a, pk.b}) {
            Room r = s.roomOf(side);
            if (r == null) continue;
            server.mqtt().publish(Mqtt.roomTopic(r.roomNumber),
                    Mqtt.broadcast("one_to_other_pk_progress", pkBean(s, pk, side).toJSONString()));
        }
    }

    // ------------------------------------------------------------------ gifts in a room

    /** A gift in an open room: fund, heat, contribution, PK coins; published over MQTT. */
    static void onGift(BackendServer server, Room room, User sender, long diamonds) {
        Store s = server.store();
        tickPks(server);
        state(s, room.userId).contrib.merge(sender.userId, diamonds, Long::sum);
        room.fundTotal += diamonds;
        room.modeCount += (int) Math.max(1, diamonds / 10);
        Pk pk = activePk(s, room.userId);
        if (pk != null && s.now() < pk.fightEnd) {
            if (pk.a == room.userId) pk.coinsA += diamonds;
            else pk.coinsB += diamonds;
            publishPk(server, pk);
        }
        publishFund(server, room);
    }

    // ------------------------------------------------------------------ beans and events

    static void publishFund(BackendServer server, Room room) {
        Store s = server.store();
        JSONObject c = new JSONObject(true);
        c.put("modeCount", room.modeCount);
        c.put("fundTotal", room.fundTotal);
        c.put("userCount", room.viewers.size());
        c.put("fiveHeroes", fiveHero(s, room));
        server.mqtt().publish(Mqtt.roomTopic(room.roomNumber), Mqtt.broadcast("room_fund_count", c.toJSONString()));
    }

    private static void publishKick(BackendServer server, Room room, String mode, User target, String text) {
        Store s = server.store();
        JSONObject c = new JSONObject(true);
        c.put("userId", target.userId);
        c.put("nickname", target.nickname);
        c.put("vipState", target.isVip(s.now()) ? 1 : 0);
        c.put("integralLevel", target.integralLevel);
        c.put("textContent", text);
        JSONObject msg = Mqtt.broadcast(mode, c.toJSONString());
        msg.put("modeTo", String.valueOf(target.userId));
        server.mqtt().publish(Mqtt.roomTopic(room.roomNumber), msg);
    }

    /** LiveRoomBean (areRoomManager for the viewer). */
    static JSONObject roomBean(Store s, Room r, User viewer) {
        JSONObject o = new JSONObject(true);
        o.put("userId", r.userId);
        o.put("roomNumber", r.roomNumber);
        if (r.url != null) o.put("url", r.url);
        if (r.title != null) o.put("title", r.title);
        o.put("createTime", Views.time(s, r.createTime));
        if (r.openTime > 0) o.put("openTime", Views.time(s, r.openTime));
        o.put("openRoom", r.openRoom);
        o.put("auditState", r.auditState);
        o.put("modeCount", r.modeCount);
        o.put("fundTotal", r.fundTotal);
        o.put("orderNum", r.orderNum);
        o.put("pkState", r.pkState);
        o.put("userCount", r.isOpen() ? r.viewers.size() : 0);
        o.put("areRoomManager", viewer != null && r.managers.contains(viewer.userId) ? 1 : 0);
        o.put("fiveHero", r.isOpen() ? fiveHero(s, r) : new JSONArray());
        return o;
    }

    /** The five viewers who gave most this broadcast (then the earliest in). */
    static JSONArray fiveHero(Store s, Room r) {
        JSONArray a = new JSONArray();
        RoomState st = state(s, r.userId);
        for (Long id : viewersByContribution(s, r)) {
            if (a.size() == 5) break;
            User u = s.user(id);
            if (u != null) a.add(vipBase(s, u, st.contrib.get(id)));
        }
        return a;
    }

    private static List<Long> viewersByContribution(Store s, Room r) {
        RoomState st = state(s, r.userId);
        List<Long> ids = new ArrayList<>(r.viewers);
        ids.sort(Comparator.comparingLong((Long id) -> -st.contrib.getOrDefault(id, 0L))
                .thenComparingLong(id -> st.joinedAt.getOrDefault(id, 0L)));
        return ids;
    }

    private static List<Map.Entry<Long, Long>> ranked(RoomState st) {
        List<Map.Entry<Long, Long>> rows = new ArrayList<>(st.contrib.entrySet());
        rows.sort(Comparator.comparingLong((Map.Entry<Long, Long> e) -> -e.getValue()));
        return rows;
    }

    /** VipBaseAbstract (userFund null when the user gave nothing). */
    static JSONObject vipBase(Store s, User u, Long contribution) {
        JSONObject o = new JSONObject(true);
        o.put("userId", u.userId);
        if (u.avatar != null) o.put("avatar", u.avatar);
        if (contribution != null && contribution > 0) o.put("userFund", contribution);
        o.put("nickname", u.nickname);
        o.put("integralLevel", u.integralLevel);
        o.put("vipState", u.isVip(s.now()) ? 1 : 0);
        return o;
    }

    /** LiveInAuthorBean. */
    static JSONObject authorBean(Store s, User a, Room r) {
        JSONObject o = new JSONObject(true);
        o.put("userId", a.userId);
        o.put("anchorType", a.anchorType);
        if (a.avatar != null) o.put("avatar", a.avatar);
        o.put("bizId", a.bizId);
        o.put("gender", a.gender == null ? 0 : a.gender);
        o.put("integralLevel", a.integralLevel);
        o.put("modeCount", r.modeCount);
        o.put("nickname", a.nickname);
        o.put("onlineState", a.onlineState);
        o.put("roomNumber", Integer.parseInt(r.roomNumber));
        o.put("sysCode", a.sysCode);
        o.put("vipLevel", 0);
        o.put("vipState", a.isVip(s.now()) ? 1 : 0);
        return o;
    }

    private static User anchor(User u) {
        if (!u.isAnchor()) throw ApiError.fail("请先完成主播认证");
        return u;
    }

    private static User user(Store s, Long id) {
        User u = id == null ? null : s.user(id);
        if (u == null) throw ApiError.fail("用户不存在");
        return u;
    }

    private static long minutesLeft(Store s, long until) {
        return Math.max(1, (until - s.now() + 59_999) / 60_000);
    }
}
