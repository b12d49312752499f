/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. VideoApi: the short videos, which are the users' "video show" media
 * (User.Media modeType 1, mediaType 2, added by api/user/insertPhotoWall): the grid and the
 * full-screen feed, a user's videos, "not fond" (hidden for the caller), praise, the play count
 * against the daily free quota, and the caller's remaining free videos and messages today.
 *
 * Rules: getVideoList newest first; getLookSpotVideo by praises x3 + plays, then newest; a user's
 * list puts topped videos first. Hidden ("not fond") videos and blocked users (either way) are left
 * out. addPlayVideoCount answers CountBean{count: 1 may play, 0 not}: anchors, VIPs and a video's
 * owner play freely; a video already played today plays again freely; anyone else has
 * FREE_VIDEOS_PER_DAY plays a day. praiseShortVideo toggles. ShortVideoBean.giftNum counts the
 * gifts the owner received; its onlineState is 1 for an anchor who can take a call (the video
 * screens read it so), else the owner's.
 */
package com.taltaza.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class VideoApi implements Router.Domain {
    static final int FREE_VIDEOS_PER_DAY = 10;

    static final class Data {
        final Map<Long, Set<Long>> praises = new HashMap<>();
        final Map<Long, Integer> plays = new HashMap<>();
        final Map<Long, Set<Long>> notFond = new HashMap<>();
    }

    static Data data(Store s) {
        return s.part(Data.class, Data::new);
    }

    /** A short video and its owner. */
    static final class Video {
        final User owner;
        final User.Media media;

        Video(User owner, User.Media media) {
            this.owner = owner;
            this.media = media;
        }
    }

    VideoApi(BackendServer server) {
    }

    @Override
    public void register(Router r) {
        r.api("api/homepage/getVideoList", q -> list(q, false));
        r.api("api/homepage/getLookSpotVideo", q -> list(q, true));
        r.api("api/user/queryUserVideoList", this::userVideos);
        r.api("api/homepage/userNotFondVideo", this::notFond);
        r.api("api/homepage/addPlayVideoCount", this::play);
        r.api("api/homepage/praiseShortVideo", this::praise);
        r.api("api/homepage/getPlayVideoCountAndChatCount", this::remaining);
    }

    static List<Video> all(Store s) {
        List<Video> l = new ArrayList<>();
        for (User u : s.users()) {
            for (User.Media m : u.media) if (m.modeType == 1 && m.mediaType == 2) l.add(new Video(u, m));
        }
        return l;
    }

    static Video find(Store s, long id) {
        for (Video v : all(s)) if (v.media.id == id) return v;
        return null;
    }

    private Object list(Req q, boolean hot) {
        User viewer = q.viewer();
        Store s = q.store;
        Data d = data(s);
        Set<Long> hidden = viewer == null ? new HashSet<>() : d.notFond.getOrDefault(viewer.userId, new HashSet<>());
        List<Video> l = new ArrayList<>();
        for (Video v : all(s)) {
            if (hidden.contains(v.media.id)) continue;
            if (viewer != null && v.owner.userId != viewer.userId && s.blockedEitherWay(viewer.userId, v.owner.userId)) continue;
            l.add(v);
        }
        Comparator<Video> newest = Comparator.comparingLong((Video v) -> -v.media.createTime).thenComparingLong(v -> -v.media.id);
        if (hot) {
            l.sort(Comparator.comparingInt((Video v) -> -(praises(d, v.media.id).size() * 3 + d.plays.getOrDefault(v.media.id, 0)))
                    .thenComparing(newest));
        } else {
            l.sort(newest);
        }
        JSONArray out = new JSONArray();
        for (Video v : q.page(l)) out.add(bean(s, v, viewer));
        return out;
    }

    private Object userVideos(Req q) {
        User viewer = q.viewer();
        Store s = q.store;
        Long id = q.lng("targetUserId");
        if (id == null || id == 0) id = q.target(viewer);
        User u = id == null ? null : s.user(id);
        if (u == null) throw ApiError.fail("用户不存在");
        if (viewer != null && viewer.userId != u.userId && s.blockedEitherWay(viewer.userId, u.userId)) return new JSONArray();
        List<Video> l = new ArrayList<>();
        for (User.Media m : Views.sortedMedia(u, 1)) if (m.mediaType == 2) l.add(new Video(u, m));
        JSONArray out = new JSONArray();
        for (Video v : q.page(l)) out.add(bean(s, v, viewer));
        return out;
    }

    private Object notFond(Req q) {
        User me = q.me();
        Video v = video(q);
        if (v.owner.userId == me.userId) throw ApiError.fail("不能对自己的视频操作");
        data(q.store).notFond.computeIfAbsent(me.userId, k -> new LinkedHashSet<>()).add(v.media.id);
        return Router.reply(new JSONObject(), "将减少此类视频推荐");
    }

    private Object play(Req q) {
        User me = q.me();
        Store s = q.store;
        Video v = video(q);
        Daily day = Daily.of(s);
        String seen = "played:" + me.userId + ":" + v.media.id;
        boolean free = me.isAnchor() || me.isVip(s.now()) || v.owner.userId == me.userId || day.get(seen) > 0;
        if (!free) {
            if (day.get("videos:" + me.userId) >= FREE_VIDEOS_PER_DAY) return Money.json("count", 0);
            day.add("videos:" + me.userId, 1);
        }
        day.add(seen, 1);
        data(s).plays.merge(v.media.id, 1, Integer::sum);
        return Money.json("count", 1);
    }

    private Object praise(Req q) {
        User me = q.me();
        Video v = video(q);
        Set<Long> p = praises(data(q.store), v.media.id);
        boolean on = !p.remove(me.userId);
        if (on) p.add(me.userId);
        JSONObject o = new JSONObject(true);
        o.put("praiseState", on ? 1 : 0);
        o.put("praiseNum", p.size());
        return Router.reply(o, on ? "点赞成功" : "已取消点赞");
    }

    private Object remaining(Req q) {
        User me = q.me();
        JSONObject o = new JSONObject(true);
        o.put("videoCount", freeVideosLeft(q.store, me));
        o.put("chatCount", ChatApi.freeMessagesLeft(q.store, me));
        return o;
    }

    /** Free short-video plays left today (ChatApi.UNLIMITED for anchors and VIPs). */
    static int freeVideosLeft(Store s, User u) {
        if (u.isAnchor() || u.isVip(s.now())) return ChatApi.UNLIMITED;
        return Math.max(0, FREE_VIDEOS_PER_DAY - Daily.of(s).get("videos:" + u.userId));
    }

    /** The video named by videoId / id (body or data). */
    private static Video video(Req q) {
        Long id = q.lng("videoId", "id");
        Video v = id == null ? null : find(q.store, id);
        if (v == null) throw ApiError.fail("视频不存在或已删除");
        return v;
    }

    private static Set<Long> praises(Data d, long id) {
        return d.praises.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    /** ShortVideoBean. */
    static JSONObject bean(Store s, Video v, User viewer) {
        Data d = data(s);
        User u = v.owner;
        JSONObject o = new JSONObject(true);
        o.put("id", v.media.id);
        o.put("userId", u.userId);
        if (u.avatar != null) o.put("avatar", u.avatar);
        o.put("nickname", u.nickname);
        o.put("gender", String.valueOf(u.gender == null ? 0 : u.gender));
        o.put("sysCode", u.sysCode);
        o.put("bizId", u.bizId);
        o.put("url", v.media.url);
        if (u.sig != null) o.put("sig", u.sig);
        if (v.media.staticUrl != null) o.put("staticUrl", v.media.staticUrl);
        o.put("integralLevel", u.integralLevel);
        o.put("giftNum", GiftApi.receivedCount(s, u.userId));
        Set<Long> p = praises(d, v.media.id);
        o.put("praiseNum", p.size());
        o.put("praiseState", viewer != null && p.contains(viewer.userId) ? 1 : 0);
        o.put("playNum", d.plays.getOrDefault(v.media.id, 0));
        // the video screens offer a call at 1: an anchor who can take one (online or free) reads 1
        boolean callable = u.isAnchor() && (u.onlineState == User.ONLINE || u.onlineState == User.FREE);
        o.put("onlineState", callable ? User.ONLINE : u.onlineState);
        o.put("anchorType", u.anchorType);
        o.put("dataHidden", 0);
        return o;
    }
}
