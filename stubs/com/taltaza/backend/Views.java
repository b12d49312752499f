/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. Views turns the store's records into the JSON of the app's beans, with the
 * field names of com.taltaza.taltaza.bean.* (UserInfoVo, UserHomePageInfoVo, HomeUserBean,
 * HomePageVo, HomeLiveRoomBean, UserPhotoWallEntity, MediaData, UserFundLogListVo). Values that
 * depend on who asks (areInterested) are filled for the viewer. Other domains add fields through
 * Store.decorators (e.g. dynamicNum from the feed).
 */
package com.taltaza.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class Views {
    /** Adds or changes fields of a bean built for a user (bean = the bean's class simple name). */
    public interface Decorator {
        void decorate(String bean, User user, User viewer, JSONObject out);
    }

    public static final String UserInfoVo = "UserInfoVo", UserHomePageInfoVo = "UserHomePageInfoVo",
            HomeUserBean = "HomeUserBean", HomePageVo = "HomePageVo", HomeLiveRoomBean = "HomeLiveRoomBean";

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String ANIMALS = "猴鸡狗猪鼠牛虎兔龙蛇马羊";

    private Views() {
    }

    public static String time(Store store, long epochMs) {
        if (epochMs <= 0) return null;
        return TIME.format(Instant.ofEpochMilli(epochMs).atZone(store.clock().getZone()));
    }

    /** UserInfoVo; withToken adds the login token (login answers). */
    public static JSONObject userInfo(Store store, User u, User viewer, String loginToken) {
        JSONObject o = base(u);
        o.put("userName", u.userName != null ? u.userName : u.nickname);
        if (loginToken != null) o.put("loginToken", loginToken);
        o.put("sysCode", u.sysCode);
        o.put("bizId", u.bizId);
        put(o, "emotionState", u.emotionState);
        put(o, "city", u.city);
        put(o, "birthday", u.birthday);
        LocalDate b = birthDate(u.birthday);
        if (b != null) {
            o.put("zodiac", String.valueOf(ANIMALS.charAt(Math.floorMod(b.getYear(), 12))));
            o.put("constellation", constellation(b));
        }
        put(o, "height", u.height);
        o.put("age", age(store, u));
        o.put("weight", u.weight);
        put(o, "sig", u.sig);
        o.put("photoWall", mediaData(u, 3));
        put(o, "firstAudio", u.firstAudio);
        put(o, "labels", u.labels);
        o.put("integralLevel", u.integralLevel);
        put(o, "property", u.property);
        put(o, "education", u.education);
        put(o, "industry", u.industry);
        put(o, "position", u.position);
        o.put("income", u.income);
        boolean self = viewer != null && viewer.userId == u.userId;
        if (self) {
            put(o, "wx", u.wx);
            put(o, "qq", u.qq);
        }
        put(o, "realVideo", u.realVideo);
        put(o, "realImage", u.realImage);
        o.put("createTime", time(store, u.createTime));
        o.put("loginTime", time(store, u.loginTime));
        o.put("voiceChatPrice", u.voiceChatPrice);
        o.put("videoChatPrice", u.videoChatPrice);
        o.put("areInterested", viewer != null && store.isFollowing(viewer.userId, u.userId) ? 1 : 0);
        o.put("onlineState", u.onlineState);
        o.put("dataType", u.dataType);
        o.put("vipState", u.isVip(store.now()) ? 1 : 0);
        return decorate(store, UserInfoVo, u, viewer, o);
    }

    /** UserHomePageInfoVo (Mine tab header, profile page, live-room author). */
    public static JSONObject homePage(Store store, User u, User viewer) {
        JSONObject o = base(u);
        o.put("userName", u.userName != null ? u.userName : u.nickname);
        o.put("age", age(store, u));
        o.put("sig", u.sig != null ? u.sig : "");
        o.put("areInterested", viewer != null && store.isFollowing(viewer.userId, u.userId) ? 1 : 0);
        o.put("areShare", u.areShare);
        o.put("integralLevel", u.integralLevel);
        o.put("dynamicNum", 0);
        o.put("followerNum", store.followerCount(u.userId));
        o.put("interestNum", store.followingCount(u.userId));
        put(o, "labels", u.labels);
        o.put("onlineState", u.onlineState);
        o.put("radio", u.callsReceived == 0 ? 100 : Math.round(100f * u.callsAnswered / u.callsReceived));
        JSONArray wall = new JSONArray();
        for (User.Media m : sortedMedia(u, 0)) wall.add(photoWallEntity(u, m));
        o.put("userPhotoWallEntities", wall);
        o.put("videoChatPrice", u.videoChatPrice);
        o.put("voiceChatPrice", u.voiceChatPrice);
        boolean vip = u.isVip(store.now());
        o.put("vipState", vip ? 1 : 0);
        if (vip && u.vipPastTime > 0) o.put("vipPastTime", time(store, u.vipPastTime));
        o.put("bizId", u.bizId);
        o.put("sysCode", u.sysCode);
        return decorate(store, UserHomePageInfoVo, u, viewer, o);
    }

    /** HomeUserBean (home lists, popularity stars). */
    public static JSONObject homeUser(Store store, User u, User viewer) {
        JSONObject o = new JSONObject(true);
        o.put("userId", u.userId);
        put(o, "avatar", u.avatar);
        put(o, "nickname", u.nickname);
        o.put("integralLevel", u.integralLevel);
        o.put("onlineState", u.onlineState);
        o.put("anchorType", u.anchorType);
        return decorate(store, HomeUserBean, u, viewer, o);
    }

    /** HomePageVo (hot recommendation grid). */
    public static JSONObject homePageVo(Store store, User u, User viewer) {
        JSONObject o = new JSONObject(true);
        o.put("userId", u.userId);
        put(o, "nickname", u.nickname);
        put(o, "avatar", u.avatar);
        o.put("gender", u.gender == null ? 0 : u.gender);
        o.put("integralLevel", u.integralLevel);
        put(o, "videoChatCover", cover(u));
        o.put("onlineState", u.onlineState);
        return decorate(store, HomePageVo, u, viewer, o);
    }

    /** HomeLiveRoomBean (home live-room strip, "more live rooms"). */
    public static JSONObject liveRoom(Store store, Room r, User viewer) {
        User u = store.user(r.userId);
        JSONObject o = u == null ? new JSONObject(true) : base(u);
        o.put("openRoom", r.openRoom);
        o.put("areInterested", viewer != null && store.isFollowing(viewer.userId, r.userId) ? 1 : 0);
        o.put("auditState", r.auditState);
        o.put("createTime", time(store, r.createTime));
        o.put("modeCount", r.modeCount);
        o.put("orderNum", r.orderNum);
        o.put("roomNumber", r.roomNumber);
        put(o, "title", r.title);
        put(o, "url", r.url != null ? r.url : u == null ? null : u.avatar);
        return u == null ? o : decorate(store, HomeLiveRoomBean, u, viewer, o);
    }

    /** UserPhotoWallEntity. */
    public static JSONObject photoWallEntity(User u, User.Media m) {
        JSONObject o = new JSONObject(true);
        o.put("id", m.id);
        o.put("userId", u.userId);
        o.put("modeType", m.modeType);
        o.put("mediaType", m.mediaType);
        o.put("url", m.url);
        put(o, "staticUrl", m.staticUrl);
        o.put("topping", m.topping);
        return o;
    }

    /** MediaData list of one mode (UserInfoVo.photoWall). */
    public static JSONArray mediaData(User u, int modeType) {
        JSONArray a = new JSONArray();
        int order = 0;
        for (User.Media m : sortedMedia(u, modeType)) {
            JSONObject o = new JSONObject(true);
            o.put("url", m.url);
            put(o, "staticUrl", m.staticUrl);
            o.put("mediaType", m.mediaType);
            o.put("order", order++);
            o.put("width", m.width);
            o.put("height", m.height);
            a.add(o);
        }
        return a;
    }

    /** A user's media of one mode (0 = all), topped first, then newest first. */
    public static List<User.Media> sortedMedia(User u, int modeType) {
        List<User.Media> l = new ArrayList<>();
        for (User.Media m : u.media) if (modeType == 0 || m.modeType == modeType) l.add(m);
        l.sort(Comparator.comparingInt((User.Media m) -> -m.topping).thenComparing(m -> -m.id));
        return l;
    }

    /** The picture shown for a user in grids: a topped video-show frame, a photo, else the avatar. */
    public static String cover(User u) {
        for (int mode : new int[]{1, 2, 3}) {
            for (User.Media m : sortedMedia(u, mode)) {
                String pic = m.mediaType == 2 ? m.staticUrl : m.url;
                if (pic != null) return pic;
            }
        }
        return u.avatar;
    }

    public static int age(Store store, User u) {
        LocalDate b = birthDate(u.birthday);
        if (b == null) return 0;
        LocalDate today = LocalDate.now(store.clock());
        return today.isBefore(b) ? 0 : java.time.Period.between(b, today).getYears();
    }

    static LocalDate birthDate(String birthday) {
        if (birthday == null || birthday.length() < 10) return null;
        try {
            return LocalDate.parse(birthday.substring(0, 10));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String constellation(LocalDate d) {
        int md = d.getMonthValue() * 100 + d.getDayOfMonth();
        int[] start = {120, 219, 321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222};
        String[] names = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
                "天秤座", "天蝎座", "射手座", "摩羯座"};
        for (int i = start.length - 1; i >= 0; i--) if (md >= start[i]) return names[i];
        return "摩羯座";
    }

    private static JSONObject base(User u) {
        JSONObject o = new JSONObject(true);
        o.put("userId", u.userId);
        put(o, "nickname", u.nickname);
        put(o, "avatar", u.avatar);
        put(o, "gender", u.gender);
        o.put("anchorType", u.anchorType);
        return o;
    }

    private static JSONObject decorate(Store store, String bean, User u, User viewer, JSONObject o) {
        for (Decorator d : store.decorators) d.decorate(bean, u, viewer, o);
        return o;
    }

    private static void put(JSONObject o, String k, Object v) {
        if (v != null) o.put(k, v);
    }
}
