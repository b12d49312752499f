/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. UserApi: a user's home page and info, editing the profile, gender and
 * birthday, online state, profile completeness, the anchor application and its state, and the
 * photo wall / photo show / video show media.
 *
 * Rules: nickname 2-8 characters; gender 0 female / 1 male (-1 leaves it); birthday a past date,
 * kept as "yyyy-MM-dd 00:00:00"; notInfo counts the missing avatar, nickname, gender and birthday.
 * Applying as an anchor needs a complete profile (10007 avatar, 10008 nickname, 10009 gender),
 * both ID pictures (50000), a name and an 18-character ID number; it puts the user under review
 * (anchorType 1; 50002 when already under review). Store.approveAnchor makes the anchor
 * (anchorType 2). At most 20 media per kind.
 */
package com.taltaza.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltaza.taltaza.enums.ResponseEnum;
import java.time.LocalDate;
import java.util.Iterator;
import java.util.regex.Pattern;

final class UserApi implements Router.Domain {
    static final int MAX_MEDIA_PER_MODE = 20;
    private static final Pattern ID_NO = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final String[] LIST_NAMES = {"list", "data", "userPhotoWallEntities", "mediaList", "entities"};

    UserApi(BackendServer server) {
    }

    @Override
    public void register(Router r) {
        r.api("api/user/getUserHomePage", this::homePage);
        r.api("api/user/getUserInfo", this::userInfo);
        r.api("api/user/updateUserInfo", this::updateUserInfo);
        r.api("api/user/updateGenderAndBirthday", this::updateGenderAndBirthday);
        r.api("api/user/updateOnlineState", this::updateOnlineState);
        r.api("api/user/checkUserInfoIsPerfect", this::checkPerfect);
        r.api("api/user/checkAnchorInfo", this::checkAnchor);
        r.api("api/user/videoChatAuthForInfo", this::applyAnchor);
        r.api("api/user/queryPhotoWall", this::queryPhotoWall);
        r.api("api/user/insertPhotoWall", this::insertPhotoWall);
        r.api("api/user/updateMediaResourceTopping", this::topping);
        r.api("api/user/deleteMediaResource", this::deleteMedia);
    }

    // ------------------------------------------------------------------ reading

    private Object homePage(Req q) {
        User viewer = q.viewer();
        return Views.homePage(q.store, subject(q, viewer), viewer);
    }

    private Object userInfo(Req q) {
        User viewer = q.viewer();
        return Views.userInfo(q.store, subject(q, viewer), viewer, null);
    }

    /** The user a read is about: targetUserId/authorUserId, else userId, else the caller. */
    static User subject(Req q, User viewer) {
        Long id = q.target(viewer, "targetUserId", "authorUserId", "otherUserId");
        if (id == null) throw ApiError.of(ResponseEnum.LOGIN_PAST_TIME, "请先登录");
        User u = q.store.user(id);
        if (u == null) throw ApiError.fail("用户不存在");
        return u;
    }

    // ------------------------------------------------------------------ editing

    private Object updateUserInfo(Req q) {
        User me = q.me();
        Store s = q.store;
        String nickname = q.text("nickname", "nickName");
        Integer gender = q.integer("gender", "sex");
        String birthday = q.text("birthday");
        if (nickname != null) checkNickname(nickname);
        if (gender != null && (gender < -1 || gender > 1)) throw ApiError.fail("性别错误");
        if (birthday != null) birthday = checkBirthday(birthday, s);
        if (nickname != null) {
            me.nickname = nickname.trim();
            me.userName = me.nickname;
        }
        if (gender != null && gender >= 0) me.gender = gender;
        if (birthday != null) me.birthday = birthday;
        String avatar = q.text("avatar");
        if (avatar != null) me.avatar = avatar;
        String sig = q.str("sig", "desc", "signature");
        if (sig != null) me.sig = sig.trim();
        String v;
        if ((v = q.text("city")) != null) me.city = v;
        if ((v = q.text("emotionState")) != null) me.emotionState = v;
        if ((v = q.text("property")) != null) me.property = v;
        if ((v = q.text("education")) != null) me.education = v;
        if ((v = q.text("industry")) != null) me.industry = v;
        if ((v = q.text("position")) != null) me.position = v;
        if ((v = q.str("labels")) != null) me.labels = v.trim().replaceAll("\\s+", " ");
        if ((v = q.str("wx")) != null) me.wx = v.trim();
        if ((v = q.str("qq")) != null) me.qq = v.trim();
        if ((v = q.text("firstAudio")) != null) me.firstAudio = v;
        Integer n;
        if ((n = q.integer("height")) != null) me.height = n;
        if ((n = q.integer("weight")) != null) me.weight = n;
        if ((n = q.integer("income")) != null) me.income = n;
        return Router.reply(new JSONObject(), "修改成功");
    }

    private Object updateGenderAndBirthday(Req q) {
        User me = q.me();
        Integer gender = q.integer("gender", "sex");
        String birthday = q.text("birthday");
        boolean setGender = gender != null && gender >= 0;
        if (!setGender && birthday == null) throw ApiError.fail("请选择性别或生日");
        if (setGender && gender > 1) throw ApiError.fail("性别错误");
        if (birthday != null) birthday = checkBirthday(birthday, q.store);
        if (setGender) me.gender = gender;
        if (birthday != null) me.birthday = birthday;
        return new JSONObject();
    }

    private Object updateOnlineState(Req q) {
        User me = q.me();
        Integer state = q.integer("onlineState", "state");
        if (state == null) throw ApiError.fail("缺少在线状态");
        if (state != User.OFFLINE && state != User.ONLINE && (state < User.BUSY || state > User.PK)) {
            throw ApiError.fail("在线状态错误");
        }
        if ((state == User.BUSY || state == User.FREE) && !me.isAnchor()) throw ApiError.fail("仅主播可设置接听状态");
        me.onlineState = state;
        return Boolean.TRUE;
    }

    // ------------------------------------------------------------------ completeness, anchor

    private Object checkPerfect(Req q) {
        User me = q.me();
        int missing = 0;
        if (me.avatar == null) missing++;
        if (me.nickname == null) missing++;
        if (me.gender == null) missing++;
        if (me.birthday == null) missing++;
        JSONObject o = new JSONObject();
        o.put("notInfo", missing);
        return o;
    }

    private Object checkAnchor(Req q) {
        User me = q.me();
        JSONObject o = new JSONObject();
        o.put("anchorType", me.anchorType);
        return o;
    }

    private Object applyAnchor(Req q) {
        User me = q.me();
        if (me.isAnchor()) throw ApiError.fail("您已经是主播了");
        if (me.anchorType == User.ANCHOR_REVIEWING) throw ApiError.of(ResponseEnum.USER_IS_AUDIT_ING);
        if (me.avatar == null) throw ApiError.of(ResponseEnum.USER_NOT_AVATAR);
        if (me.nickname == null) throw ApiError.of(ResponseEnum.USER_NOT_NICKNAME);
        if (me.gender == null) throw ApiError.of(ResponseEnum.USER_NOT_GENDER);
        String front = q.text("idCardImage", "sfzOne");
        String inHand = q.text("idCardInHandImage", "sfzTwo");
        if (front == null || inHand == null) throw ApiError.of(ResponseEnum.USER_TO_LIVE_NOT_IMAGE);
        String name = q.need("请输入真实姓名", "idName", "realName", "name");
        String idNo = q.need("请输入身份证号", "idNo", "idCard", "idNumber");
        if (!ID_NO.matcher(idNo).matches()) throw ApiError.fail("身份证号格式错误");
        me.idCardImage = front;
        me.idCardInHandImage = inHand;
        me.idName = name;
        me.idNo = idNo.toUpperCase();
        me.anchorType = User.ANCHOR_REVIEWING;
        return Router.reply(new JSONObject(), "提交成功，工作人员将在一个工作日内完成审核");
    }

    // ------------------------------------------------------------------ media

    private Object queryPhotoWall(Req q) {
        User viewer = q.viewer();
        User u = subject(q, viewer);
        Integer mode = q.integer("modeType");
        JSONArray out = new JSONArray();
        for (User.Media m : q.page(Views.sortedMedia(u, mode == null ? 0 : mode))) {
            out.add(Views.photoWallEntity(u, m));
        }
        return out;
    }

    private Object insertPhotoWall(Req q) {
        User me = q.me();
        JSONArray list = q.array(LIST_NAMES);
        if (list.isEmpty()) throw ApiError.fail("请选择要上传的内容");
        int[] counts = new int[4];
        for (User.Media m : me.media) if (m.modeType >= 1 && m.modeType <= 3) counts[m.modeType]++;
        for (int i = 0; i < list.size(); i++) {
            JSONObject e = list.getJSONObject(i);
            Integer mode = e.getInteger("modeType");
            if (mode == null || mode < 1 || mode > 3) throw ApiError.fail("媒体类型错误");
            if (blank(e.getString("url"))) throw ApiError.fail("缺少文件地址");
            if (++counts[mode] > MAX_MEDIA_PER_MODE) throw ApiError.fail("最多上传" + MAX_MEDIA_PER_MODE + "个");
        }
        for (int i = 0; i < list.size(); i++) {
            JSONObject e = list.getJSONObject(i);
            User.Media m = new User.Media(q.store.nextId(), q.store.now());
            m.modeType = e.getInteger("modeType");
            Integer mt = e.getInteger("mediaType");
            m.mediaType = mt != null && mt > 0 ? mt : m.modeType == 1 ? 2 : 1;
            m.url = e.getString("url");
            m.staticUrl = e.getString("staticUrl");
            Integer top = e.getInteger("topping");
            m.topping = top != null && top == 1 ? 1 : 0;
            me.media.add(m);
        }
        return Router.reply(new JSONObject(), "上传成功");
    }

    private Object topping(Req q) {
        User me = q.me();
        JSONArray list = q.array(LIST_NAMES);
        if (list.isEmpty()) throw ApiError.fail("请选择内容");
        int changed = 0;
        for (int i = 0; i < list.size(); i++) {
            JSONObject e = list.getJSONObject(i);
            User.Media m = find(me, e);
            if (m == null) continue;
            Integer top = e.getInteger("topping");
            m.topping = top != null && top == 1 ? 1 : 0;
            changed++;
        }
        if (changed == 0) throw ApiError.fail("内容不存在");
        return Router.reply(new JSONObject(), "设置成功");
    }

    private Object deleteMedia(Req q) {
        User me = q.me();
        JSONArray list = q.array(LIST_NAMES);
        if (list.isEmpty()) throw ApiError.fail("请选择要删除的内容");
        int removed = 0;
        for (int i = 0; i < list.size(); i++) {
            User.Media m = find(me, list.getJSONObject(i));
            if (m != null && me.media.remove(m)) removed++;
        }
        if (removed == 0) throw ApiError.fail("内容不存在");
        return Router.reply(new JSONObject(), "删除成功");
    }

    /** The media an entry names: by id, else by url (and modeType when given). */
    private static User.Media find(User me, JSONObject e) {
        Long id = e.getLong("id");
        String url = e.getString("url");
        Integer mode = e.getInteger("modeType");
        for (Iterator<User.Media> it = me.media.iterator(); it.hasNext(); ) {
            User.Media m = it.next();
            if (id != null && id != 0) {
                if (m.id == id) return m;
            } else if (url != null && url.equals(m.url) && (mode == null || mode == m.modeType)) {
                return m;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ checks

    static String checkNickname(String nickname) {
        String n = nickname.trim();
        int len = n.codePointCount(0, n.length());
        if (len < 2 || len > 8) throw ApiError.fail("昵称长度为2-8个字");
        return n;
    }

    /** A past date ("yyyy-MM-dd" first), kept as "yyyy-MM-dd 00:00:00". */
    static String checkBirthday(String birthday, Store store) {
        LocalDate d = Views.birthDate(birthday.trim());
        if (d == null || !d.isBefore(LocalDate.now(store.clock())) || d.getYear() < 1900) {
            throw ApiError.fail("生日格式错误");
        }
        return d + " 00:00:00";
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
