/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. Store holds everything the server knows, in memory: users and their
 * indexes, login tokens, SMS codes, follows and blocks, reports and suggestions, the dict config
 * (getConfigList), the app config (initData), upload grants, live rooms and the diamond ledger.
 * Every HTTP request and MQTT event runs under this object's lock (BackendServer synchronizes on
 * it), so nothing here synchronizes on its own.
 *
 * Other domains keep their own data in a "part": store.part(FeedData.class, FeedData::new) gives
 * the one instance for this store, created on first use.
 */
package com.taltaza.backend;

import com.alibaba.fastjson.JSONObject;
import com.taltaza.taltaza.enums.ResponseEnum;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public final class Store {
    /** A login token is good for this long after it was issued. */
    public static final long TOKEN_TTL_MS = 30L * 24 * 3600 * 1000;
    /** An SMS code is good for this long, and for this many wrong tries. */
    public static final long SMS_TTL_MS = 5 * 60 * 1000;
    public static final int SMS_MAX_TRIES = 5;
    /** An upload grant (getQiNiuUploadTokenList) is good for this long. */
    public static final long UPLOAD_TTL_MS = 3600 * 1000;

    private final SecureRandom random = new SecureRandom();
    private Clock clock = Clock.systemDefaultZone();
    private long nextUserId = 100001;
    private long nextId = 1;

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, User> byUnionid = new HashMap<>();
    private final Map<String, User> bySysCode = new HashMap<>();
    private final Map<String, User> byBizId = new HashMap<>();
    private User systemUser;

    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();

    /** follower -> (followed -> since). */
    private final Map<Long, LinkedHashMap<Long, Long>> following = new HashMap<>();
    /** followed -> (follower -> since). */
    private final Map<Long, LinkedHashMap<Long, Long>> followers = new HashMap<>();
    /** blocker -> (blocked -> since). */
    private final Map<Long, LinkedHashMap<Long, Long>> blocks = new HashMap<>();

    public final List<Report> reports = new ArrayList<>();
    public final List<Suggestion> suggestions = new ArrayList<>();
    /** Dict config by key (getConfigList), in display order. */
    public final Map<String, List<Dict>> dicts = new LinkedHashMap<>();
    /** InitDataVo fields as the server hands them out (initData). */
    public final JSONObject appConfig = new JSONObject(true);
    private final Map<String, UploadGrant> uploadGrants = new HashMap<>();
    private final Map<Long, Room> rooms = new LinkedHashMap<>();
    private final Map<String, Room> roomsByNumber = new HashMap<>();
    /** Every diamond movement, oldest first (gifts, calls, unlocks ...): rankings read it. */
    public final List<FundRecord> ledger = new ArrayList<>();
    private final Map<Class<?>, Object> parts = new HashMap<>();
    /** Adds fields to the beans Views builds (e.g. the feed domain's dynamicNum). */
    public final List<Views.Decorator> decorators = new ArrayList<>();

    /** Where uploaded files are kept (served under files/). */
    public final Path fileDir;

    Store(Path fileDir) {
        this.fileDir = fileDir;
    }

    // ------------------------------------------------------------------ time, ids, parts

    public long now() {
        return clock.millis();
    }

    public Clock clock() {
        return clock;
    }

    /** Tests may move time (SMS code and token expiry, day/week rankings). */
    public void setClock(Clock clock) {
        this.clock = clock;
    }

    /** A store-wide sequence for records (media, reports, ledger, ...). */
    public long nextId() {
        return nextId++;
    }

    public String randomToken() {
        byte[] b = new byte[18];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    public int randomInt(int bound) {
        return random.nextInt(bound);
    }

    @SuppressWarnings("unchecked")
    public <T> T part(Class<T> type, Supplier<T> create) {
        return (T) parts.computeIfAbsent(type, k -> create.get());
    }

    // ------------------------------------------------------------------ users

    /** A new account with fresh userId, sysCode and bizId; the caller fills in the rest. */
    public User createUser(String phone, int regType) {
        long id = nextUserId++;
        String sysCode;
        do {
            sysCode = String.valueOf(10000000 + random.nextInt(90000000));
        } while (bySysCode.containsKey(sysCode));
        User u = new User(id, sysCode, "tz" + id, now());
        u.regType = regType;
        u.nickname = phone != null && phone.length() >= 4
                ? "用户" + phone.substring(phone.length() - 4) : "用户" + sysCode.substring(4);
        u.userName = u.nickname;
        users.put(id, u);
        bySysCode.put(sysCode, u);
        byBizId.put(u.bizId, u);
        if (phone != null) setPhone(u, phone);
        return u;
    }

    public void setPhone(User u, String phone) {
        if (u.phone != null) byPhone.remove(u.phone);
        u.phone = phone;
        if (phone != null) byPhone.put(phone, u);
    }

    public void setUnionid(User u, String unionid) {
        if (u.unionid != null) byUnionid.remove(u.unionid);
        u.unionid = unionid;
        if (unionid != null) byUnionid.put(unionid, u);
    }

    public User user(long userId) {
        return users.get(userId);
    }

    public User userByPhone(String phone) {
        return phone == null ? null : byPhone.get(phone);
    }

    public User userByUnionid(String unionid) {
        return unionid == null ? null : byUnionid.get(unionid);
    }

    public User userBySysCode(String sysCode) {
        return sysCode == null ? null : bySysCode.get(sysCode);
    }

    public User userByBizId(String bizId) {
        return bizId == null ? null : byBizId.get(bizId);
    }

    /** Every account except the official one, in sign-up order. */
    public List<User> users() {
        List<User> out = new ArrayList<>();
        for (User u : users.values()) if (!u.system) out.add(u);
        return out;
    }

    public User systemUser() {
        return systemUser;
    }

    void setSystemUser(User u) {
        u.system = true;
        systemUser = u;
    }

    /** An anchor application is accepted (the review happens outside the app). */
    public void approveAnchor(long userId) {
        User u = users.get(userId);
        if (u == null) throw new IllegalArgumentException("no user " + userId);
        u.anchorType = User.ANCHOR_YES;
        if (u.onlineState == User.ONLINE) u.onlineState = User.FREE;
        if (u.videoChatPrice == 0) u.videoChatPrice = firstDictInt("VIDEO_CHAT_PRICE", 30);
        if (u.voiceChatPrice == 0) u.voiceChatPrice = firstDictInt("VOICE_CHAT_PRICE", 20);
        room(u.userId);
    }

    /** An anchor application is turned down: the user may apply again. */
    public void rejectAnchor(long userId) {
        User u = users.get(userId);
        if (u != null && u.anchorType == User.ANCHOR_REVIEWING) u.anchorType = User.ANCHOR_NONE;
    }

    private int firstDictInt(String key, int def) {
        List<Dict> l = dicts.get(key);
        if (l == null || l.isEmpty()) return def;
        try {
            return Integer.parseInt(l.get(0).value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ------------------------------------------------------------------ passwords

    public void setPassword(User u, String pwd) {
        u.passwordSalt = randomToken().substring(0, 12);
        u.passwordHash = hash(u.passwordSalt, pwd);
    }

    public boolean checkPassword(User u, String pwd) {
        return u.passwordHash != null && pwd != null && u.passwordHash.equals(hash(u.passwordSalt, pwd));
    }

    private static String hash(String salt, String pwd) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest((salt + ":" + pwd).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ login tokens

    public String issueToken(User u) {
        String token = randomToken();
        sessions.put(token, new Session(u.userId, now() + TOKEN_TTL_MS));
        return token;
    }

    /** The user a token belongs to, or null when unknown or expired. */
    public User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        Session s = sessions.get(token);
        if (s == null) return null;
        if (s.expiresAt <= now()) {
            sessions.remove(token);
            return null;
        }
        return users.get(s.userId);
    }

    public void revokeToken(String token) {
        if (token != null) sessions.remove(token);
    }

    /** Ends every session of a user (password reset, tests). */
    public void revokeTokens(long userId) {
        sessions.values().removeIf(s -> s.userId == userId);
    }

    // ------------------------------------------------------------------ SMS codes

    /** Generates and keeps a 6-digit code for the phone (the one outstanding code replaces any other). */
    public String sendSms(String phone, int type) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, new Sms(code, type, now() + SMS_TTL_MS));
        lastSms.put(phone, code);
        return code;
    }

    /** The last code sent to a phone (tests and the start example read it). */
    public String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    /** Checks and consumes the phone's code: 10004 none/expired/too many tries, 10002 wrong. */
    public void verifySms(String phone, String code) {
        Sms s = sms.get(phone);
        if (s == null || s.expiresAt <= now()) {
            sms.remove(phone);
            throw ApiError.of(ResponseEnum.USER_NEED_TO_VERIFY_CAPTCHA_PAST, "验证码已过期，请重新获取");
        }
        if (code == null || !s.code.equals(code.trim())) {
            if (++s.tries >= SMS_MAX_TRIES) sms.remove(phone);
            throw ApiError.of(ResponseEnum.USER_NEED_TO_VERIFY_CAPTCHA);
        }
        sms.remove(phone);
    }

    // ------------------------------------------------------------------ follows and blocks

    /** Returns true when a follow was added (false: it existed). */
    public boolean follow(long from, long to) {
        if (following.computeIfAbsent(from, k -> new LinkedHashMap<>()).containsKey(to)) return false;
        long t = now();
        following.get(from).put(to, t);
        followers.computeIfAbsent(to, k -> new LinkedHashMap<>()).put(from, t);
        return true;
    }

    public boolean unfollow(long from, long to) {
        LinkedHashMap<Long, Long> f = following.get(from);
        if (f == null || f.remove(to) == null) return false;
        LinkedHashMap<Long, Long> r = followers.get(to);
        if (r != null) r.remove(from);
        return true;
    }

    public boolean isFollowing(long from, long to) {
        LinkedHashMap<Long, Long> f = following.get(from);
        return f != null && f.containsKey(to);
    }

    /** Ids the user follows, most recent first. */
    public List<Long> followingOf(long userId) {
        return newestFirst(following.get(userId));
    }

    /** Ids following the user, most recent first. */
    public List<Long> followersOf(long userId) {
        return newestFirst(followers.get(userId));
    }

    public int followingCount(long userId) {
        LinkedHashMap<Long, Long> m = following.get(userId);
        return m == null ? 0 : m.size();
    }

    public int followerCount(long userId) {
        LinkedHashMap<Long, Long> m = followers.get(userId);
        return m == null ? 0 : m.size();
    }

    public boolean block(long from, long to) {
        if (blocks.computeIfAbsent(from, k -> new LinkedHashMap<>()).containsKey(to)) return false;
        blocks.get(from).put(to, now());
        return true;
    }

    public boolean unblock(long from, long to) {
        LinkedHashMap<Long, Long> m = blocks.get(from);
        return m != null && m.remove(to) != null;
    }

    public boolean hasBlocked(long from, long to) {
        LinkedHashMap<Long, Long> m = blocks.get(from);
        return m != null && m.containsKey(to);
    }

    /** Either side blocked the other: they don't see each other in lists. */
    public boolean blockedEitherWay(long a, long b) {
        return hasBlocked(a, b) || hasBlocked(b, a);
    }

    public List<Long> blockedBy(long userId) {
        return newestFirst(blocks.get(userId));
    }

    private static List<Long> newestFirst(LinkedHashMap<Long, Long> m) {
        if (m == null) return new ArrayList<>();
        List<Long> ids = new ArrayList<>(m.keySet());
        Collections.reverse(ids);
        return ids;
    }

    // ------------------------------------------------------------------ dicts

    public List<Dict> dict(String key) {
        List<Dict> l = dicts.get(key);
        return l == null ? new ArrayList<>() : l;
    }

    public Dict dictEntry(long id) {
        for (List<Dict> l : dicts.values()) for (Dict d : l) if (d.id == id) return d;
        return null;
    }

    public Dict addDict(String key, String name, String value, String code, String logo, String remark) {
        Dict d = new Dict(nextId(), key, name, value, code, logo, remark);
        dicts.computeIfAbsent(key, k -> new ArrayList<>()).add(d);
        return d;
    }

    // ------------------------------------------------------------------ uploads

    public UploadGrant grantUpload(long userId, String key) {
        UploadGrant g = new UploadGrant(randomToken(), key, userId, now() + UPLOAD_TTL_MS);
        uploadGrants.put(g.token, g);
        return g;
    }

    /** Consumes the grant if it is valid for this key; null otherwise. */
    public UploadGrant useUploadGrant(String token, String key) {
        UploadGrant g = token == null ? null : uploadGrants.get(token);
        if (g == null || g.expiresAt <= now() || (key != null && !g.key.equals(key))) return null;
        uploadGrants.remove(token);
        return g;
    }

    // ------------------------------------------------------------------ rooms

    /** The anchor's room, created (closed) on first use with a fresh numeric room number. */
    public Room room(long userId) {
        Room r = rooms.get(userId);
        if (r == null) {
            String number;
            do {
                number = String.valueOf(100000 + random.nextInt(900000));
            } while (roomsByNumber.containsKey(number));
            r = new Room(number, userId, now());
            User u = users.get(userId);
            r.title = u == null ? "直播间" : u.nickname + "的直播间";
            rooms.put(userId, r);
            roomsByNumber.put(number, r);
        }
        return r;
    }

    public Room roomOf(long userId) {
        return rooms.get(userId);
    }

    public Room roomByNumber(String roomNumber) {
        return roomNumber == null ? null : roomsByNumber.get(roomNumber);
    }

    public Collection<Room> rooms() {
        return rooms.values();
    }

    // ------------------------------------------------------------------ ledger

    public FundRecord record(long from, long to, long diamonds, int modeType, String desc) {
        FundRecord r = new FundRecord(nextId(), from, to, diamonds, modeType, desc, now());
        ledger.add(r);
        return r;
    }

    // ------------------------------------------------------------------ records

    static final class Session {
        final long userId;
        final long expiresAt;

        Session(long userId, long expiresAt) {
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    static final class Sms {
        final String code;
        final int type;
        final long expiresAt;
        int tries;

        Sms(String code, int type, long expiresAt) {
            this.code = code;
            this.type = type;
            this.expiresAt = expiresAt;
        }
    }

    /** One entry of the dict config (SysDictEntity). */
    public static final class Dict {
        public final long id;
        public final String key;
        public String name, value, code, logo, remark;

        Dict(long id, String key, String name, String value, String code, String logo, String remark) {
            this.id = id;
            this.key = key;
            this.name = name;
            this.value = value;
            this.code = code;
            this.logo = logo;
            this.remark = remark;
        }

        public JSONObject toJson() {
            JSONObject o = new JSONObject(true);
            o.put("id", id);
            o.put("name", name);
            o.put("value", value);
            if (code != null) o.put("code", code);
            if (logo != null) o.put("logo", logo);
            if (remark != null) o.put("remark", remark);
            return o;
        }
    }

    public static final class UploadGrant {
        public final String token, key;
        public final long userId, expiresAt;

        UploadGrant(String token, String key, long userId, long expiresAt) {
            this.token = token;
            this.key = key;
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    public static final class Report {
        public final long id, reporterId, targetUserId, time;
        public final int reportType;
        public final String content;

        Report(long id, long reporterId, long targetUserId, int reportType, String content, long time) {
            this.id = id;
            this.reporterId = reporterId;
            this.targetUserId = targetUserId;
            this.reportType = reportType;
            this.content = content;
            this.time = time;
        }
    }

    public Report addReport(long reporterId, long targetUserId, int reportType, String content) {
        Report r = new Report(nextId(), reporterId, targetUserId, reportType, content, now());
        reports.add(r);
        return r;
    }

    public static final class Suggestion {
        public final long id, userId, time;
        public final String content;

        Suggestion(long id, long userId, String content, long time) {
            this.id = id;
            this.userId = userId;
            this.content = content;
            this.time = time;
        }
    }

    public Suggestion addSuggestion(long userId, String content) {
        Suggestion s = new Suggestion(nextId(), userId, content, now());
        suggestions.add(s);
        return s;
    }

    /** One diamond movement: from pays, to receives (0 = the platform). */
    public static final class FundRecord {
        public final long id, fromUserId, toUserId, diamonds, time;
        /** UserFundModeEnum value (or 0). */
        public final int modeType;
        public final String desc;

        FundRecord(long id, long from, long to, long diamonds, int modeType, String desc, long time) {
            this.id = id;
            this.fromUserId = from;
            this.toUserId = to;
            this.diamonds = diamonds;
            this.modeType = modeType;
            this.desc = desc;
            this.time = time;
        }
    }

    /** Drops expired tokens, codes and grants (called now and then by the server). */
    void sweep() {
        long t = now();
        sessions.values().removeIf(s -> s.expiresAt <= t);
        sms.values().removeIf(s -> s.expiresAt <= t);
        for (Iterator<UploadGrant> it = uploadGrants.values().iterator(); it.hasNext(); ) {
            if (it.next().expiresAt <= t) it.remove();
        }
    }
}
