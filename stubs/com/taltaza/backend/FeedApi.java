/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. FeedApi: dynamics ("动态") and secrets ("秘密", TalkVo.dataType 1):
 * posting (text, pictures / a video / a voice uploaded to this server, city and address), the
 * feeds, a user's posts and their count, one post, deleting, "not interested", praising, and the
 * comment tree (comment, reply, delete, praise). It also sets UserHomePageInfoVo.dynamicNum.
 *
 * Rules: a post needs text or media; text at most 500 characters; at most 9 pictures or one video
 * (not both); media and voice URLs must be files uploaded to this server (files/...); a voice is
 * 1-60 s. Feeds (queryList data.search = DYNAMIC_MENU value): "recommend" (or none) by praises x2
 * + comments x3, then newest; "new" newest; "follow" the caller's followings; "city" the caller's
 * city; "secret" (or any data.secret) the secret posts, secret = "new" / "hot" / "mine"; any other
 * text searches content, author and city. Normal feeds never show secrets; a user's own list shows
 * both, others' only normal posts. Deleted, "not interested" and blocked (either way) posts are
 * hidden. Only the author deletes a post; the comment's author or the post's author deletes a
 * comment (with its replies). Replies are at most level 3. queryTalkById of a deleted post answers
 * {} (no id), as the app expects.
 */
package com.taltaza.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltaza.taltaza.enums.ResponseEnum;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class FeedApi implements Router.Domain {
    static final int MAX_TEXT = 500, MAX_PICTURES = 9, MAX_COMMENT = 200, MAX_VOICE_SECONDS = 60;
    static final int SECRET = 1;

    static final class Post {
        long id, userId, createTime;
        String content, city, address;
        Double lat, lng;
        int mediaType, areSync, dataType;
        final List<JSONObject> media = new ArrayList<>();
        JSONObject voice;
        boolean deleted;
        final Set<Long> praises = new LinkedHashSet<>();
    }

    static final class Comment {
        long id, talkId, userId, createTime;
        Long parentId, targetUserId;
        String content;
        int level;
        boolean deleted;
        final Set<Long> praises = new LinkedHashSet<>();
    }

    static final class Data {
        long nextPost = 1, nextComment = 1;
        final Map<Long, Post> posts = new LinkedHashMap<>();
        final Map<Long, Comment> comments = new LinkedHashMap<>();
        /** viewer -> posts marked "not interested". */
        final Map<Long, Set<Long>> hidden = new HashMap<>();
    }

    static Data data(Store s) {
        return s.part(Data.class, Data::new);
    }

    private final BackendServer server;

    FeedApi(BackendServer server) {
        this.server = server;
    }

    @Override
    public void register(Router r) {
        r.api(this::sendTalk, "api/dynamic/sendTalk", "api/dynamic/insertTalk");
        r.api("api/dynamic/queryList", this::queryList);
        r.api("api/dynamic/getDynamicByUserId", this::byUser);
        r.api("api/dynamic/getDynamicSizeByUserId", this::size);
        r.api("api/dynamic/queryTalkById", this::byId);
        r.api("api/dynamic/deleteTalk", this::deleteTalk);
        r.api("api/dynamic/notInterest", this::notInterest);
        r.api("api/dynamic/insertOrUpdateTalkPraise", this::praise);
        r.api("api/dynamic/getTalkCommentList", this::comments);
        r.api("api/dynamic/insertTalkComment", this::comment);
        r.api("api/dynamic/deleteTalkComment", this::deleteComment);
        r.api("api/dynamic/insertOrUpdateTalkCommentPraise", this::praiseComment);
        server.store().decorators.add((bean, u, viewer, out) -> {
            if (Views.UserHomePageInfoVo.equals(bean)) out.put("dynamicNum", count(server.store(), u.userId));
        });
    }

    // ------------------------------------------------------------------ posting

    private Object sendTalk(Req q) {
        User me = q.me();
        Store s = q.store;
        Data d = data(s);
        String content = q.str("content");
        content = content == null ? "" : content.trim();
        if (content.codePointCount(0, content.length()) > MAX_TEXT) throw ApiError.fail("内容不能超过" + MAX_TEXT + "个字");
        Integer dt = q.integer("dataType");
        int dataType = dt != null && dt == SECRET ? SECRET : 0;
        List<JSONObject> media = new ArrayList<>();
        String mediaJson = q.str("mediaJson");
        if (mediaJson != null && !mediaJson.trim().isEmpty()) {
            JSONArray arr;
            try {
                arr = JSON.parseArray(mediaJson);
            } catch (RuntimeException e) {
                throw ApiError.fail("媒体信息格式错误");
            }
            int pictures = 0, videos = 0;
            for (int i = 0; i < arr.size(); i++) {
                JSONObject m = arr.getJSONObject(i);
                String url = uploaded(m == null ? null : m.getString("url"));
                int type = m.getIntValue("mediaType");
                if (type != 1 && type != 2) type = FilesAndPages.mime(url).startsWith("video/") ? 2 : 1;
                if (type == 1) pictures++;
                else videos++;
                JSONObject md = new JSONObject(true);
                md.put("url", url);
                String st = m.getString("staticUrl");
                if (st != null && !st.trim().isEmpty()) md.put("staticUrl", st.trim());
                md.put("mediaType", type);
                md.put("order", i);
                md.put("width", m.getIntValue("width"));
                md.put("height", m.getIntValue("height"));
                media.add(md);
            }
            if (pictures > MAX_PICTURES) throw ApiError.fail("最多发布" + MAX_PICTURES + "张图片");
            if (videos > 1 || (videos == 1 && pictures > 0)) throw ApiError.fail("只能发布一个视频，且不能与图片同时发布");
        }
        JSONObject voice = null;
        String voiceJson = q.str("voiceJson");
        if (voiceJson != null && !voiceJson.trim().isEmpty()) {
            JSONObject v;
            try {
                v = JSON.parseObject(voiceJson);
            } catch (RuntimeException e) {
                throw ApiError.fail("语音信息格式错误");
            }
            String url = uploaded(v == null ? null : v.getString("url"));
            Integer len = v.getInteger("timeLenth");
            if (len == null || len < 1 || len > MAX_VOICE_SECONDS) throw ApiError.fail("语音时长为1-" + MAX_VOICE_SECONDS + "秒");
            voice = new JSONObject(true);
            voice.put("url", url);
            voice.put("mediaType", 3);
            voice.put("timeLenth", len);
        }
        if (content.isEmpty() && media.isEmpty() && voice == null) throw ApiError.fail("请输入内容");
        if (dataType == SECRET && (!media.isEmpty() || voice != null)) throw ApiError.fail("秘密只能发布文字");
        Post p = new Post();
        p.id = d.nextPost++;
        p.userId = me.userId;
        p.createTime = s.now();
        p.content = content;
        p.dataType = dataType;
        p.media.addAll(media);
        p.voice = voice;
        p.mediaType = media.isEmpty() ? (voice != null ? 3 : 0) : media.get(0).getIntValue("mediaType");
        p.city = q.text("city");
        p.address = q.text("address");
        Double lat = q.dbl("latitude", "lat"), lng = q.dbl("longitude", "lng");
        if (lat != null && lng != null && (lat != 0 || lng != 0)) {
            p.lat = lat;
            p.lng = lng;
        }
        Integer sync = q.integer("areSync");
        p.areSync = sync != null && sync == 1 ? 1 : 0;
        d.posts.put(p.id, p);
        return Router.reply(Money.json("id", p.id), "发布成功");
    }

    /** A media URL of a file uploaded to this server; 5000 otherwise. */
    private String uploaded(String url) {
        if (url == null || url.trim().isEmpty()) throw ApiError.fail("缺少媒体地址");
        url = url.trim();
        String prefix = server.baseUrl() + FilesAndPages.FILES_PATH + "/";
        String key = url.startsWith(prefix) ? url.substring(prefix.length()) : null;
        if (key != null && key.indexOf('?') >= 0) key = key.substring(0, key.indexOf('?'));
        Path dir = server.store().fileDir;
        Path p = key == null || key.isEmpty() ? null : dir.resolve(key).normalize();
        if (p == null || !p.startsWith(dir) || !Files.isRegularFile(p)) throw ApiError.fail("媒体文件不存在，请重新上传");
        return url;
    }

    // ------------------------------------------------------------------ lists

    private Object queryList(Req q) {
        User viewer = q.viewer();
        Store s = q.store;
        String search = q.text("search");
        String secret = q.text("secret");
        List<Post> list;
        if (secret != null || "secret".equals(search)) {
            String sub = secret == null ? "new" : secret;
            if ("mine".equals(sub)) {
                if (viewer == null) throw ApiError.of(ResponseEnum.LOGIN_PAST_TIME, "请先登录");
                list = visible(s, viewer, p -> p.dataType == SECRET && p.userId == viewer.userId);
            } else {
                list = visible(s, viewer, p -> p.dataType == SECRET);
            }
            list.sort("hot".equals(sub) ? hot(s) : newest());
        } else if (search == null || "recommend".equals(search)) {
            list = visible(s, viewer, p -> p.dataType == 0);
            list.sort(hot(s));
        } else if ("new".equals(search)) {
            list = visible(s, viewer, p -> p.dataType == 0);
            list.sort(newest());
        } else if ("follow".equals(search)) {
            if (viewer == null) throw ApiError.of(ResponseEnum.LOGIN_PAST_TIME, "请先登录");
            Set<Long> f = new HashSet<>(s.followingOf(viewer.userId));
            list = visible(s, viewer, p -> p.dataType == 0 && f.contains(p.userId));
            list.sort(newest());
        } else if ("city".equals(search)) {
            String city = viewer != null && viewer.city != null ? viewer.city : q.text("city");
            String c = city == null ? null : city(city);
            list = c == null ? new ArrayList<>() : visible(s, viewer, p -> p.dataType == 0 && p.city != null && city(p.city).equals(c));
            list.sort(newest());
        } else {
            String t = search.toLowerCase(Locale.ROOT);
            list = visible(s, viewer, p -> p.dataType == 0 && matches(s, p, t));
            list.sort(newest());
        }
        return beans(q, list, viewer);
    }

    private Object byUser(Req q) {
        User viewer = q.viewer();
        Store s = q.store;
        Long target = q.lng("targetUserId");
        if (target == null || target == 0) target = viewer == null ? null : viewer.userId;
        if (target == null) throw ApiError.of(ResponseEnum.LOGIN_PAST_TIME, "请先登录");
        if (s.user(target) == null) throw ApiError.fail("用户不存在");
        long t = target;
        boolean self = viewer != null && viewer.userId == t;
        List<Post> list = visible(s, viewer, p -> p.userId == t && (self || p.dataType == 0));
        list.sort(newest());
        return beans(q, list, viewer);
    }

    private Object size(Req q) {
        User viewer = q.viewer();
        Long id = q.target(viewer, "targetUserId");
        if (id == null) throw ApiError.of(ResponseEnum.LOGIN_PAST_TIME, "请先登录");
        return Money.json("size", count(q.store, id));
    }

    static int count(Store s, long userId) {
        int n = 0;
        for (Post p : data(s).posts.values()) if (!p.deleted && p.userId == userId && p.dataType == 0) n++;
        return n;
    }

    private Object byId(Req q) {
        User viewer = q.viewer();
        Post p = find(q, false);
        if (p == null || p.deleted) return new JSONObject();
        if (viewer != null && q.store.blockedEitherWay(viewer.userId, p.userId)) throw ApiError.fail("无法查看该动态");
        return bean(q.store, p, viewer);
    }

    private JSONArray beans(Req q, List<Post> list, User viewer) {
        JSONArray out = new JSONArray();
        for (Post p : q.page(list)) out.add(bean(q.store, p, viewer));
        return out;
    }

    private static List<Post> visible(Store s, User viewer, Predicate<Post> rule) {
        Set<Long> hidden = viewer == null ? new HashSet<>() : data(s).hidden.getOrDefault(viewer.userId, new HashSet<>());
        List<Post> l = new ArrayList<>();
        for (Post p : data(s).posts.values()) {
            if (p.deleted || hidden.contains(p.id) || s.user(p.userId) == null) continue;
            if (viewer != null && p.userId != viewer.userId && s.blockedEitherWay(viewer.userId, p.userId)) continue;
            if (rule.test(p)) l.add(p);
        }
        return l;
    }

    private static Comparator<Post> newest() {
        return Comparator.comparingLong((Post p) -> -p.createTime).thenComparingLong(p -> -p.id);
    }

    private static Comparator<Post> hot(Store s) {
        return Comparator.comparingInt((Post p) -> -(p.praises.size() * 2 + commentTotal(s, p.id) * 3)).thenComparing(newest());
    }

    private static boolean matches(Store s, Post p, String t) {
        if (p.content != null && p.content.toLowerCase(Locale.ROOT).contains(t)) return true;
        if (p.city != null && p.city.toLowerCase(Locale.ROOT).contains(t)) return true;
        User u = s.user(p.userId);
        return u != null && u.nickname != null && u.nickname.toLowerCase(Locale.ROOT).contains(t);
    }

    private static String city(String c) {
        String t = c.trim();
        return t.endsWith("市") && t.length() > 1 ? t.substring(0, t.length() - 1) : t;
    }

    /** DynamicBean. */
    static JSONObject bean(Store s, Post p, User viewer) {
        User u = s.user(p.userId);
        JSONObject o = new JSONObject(true);
        o.put("id", p.id);
        o.put("itemType", 0);
        o.put("userId", p.userId);
        o.put("nickname", u.nickname);
        if (u.avatar != null) o.put("avatar", u.avatar);
        o.put("gender", u.gender == null ? 0 : u.gender);
        o.put("age", Views.age(s, u));
        if (p.city != null) o.put("city", p.city);
        if (p.address != null) o.put("address", p.address);
        o.put("createTime", Views.time(s, p.createTime));
        o.put("createTimeStr", ago(s, p.createTime));
        o.put("content", p.content);
        o.put("mediaType", p.mediaType);
        o.put("dataType", p.dataType);
        if (p.voice != null) o.put("voiceData", p.voice);
        JSONArray media = new JSONArray();
        media.addAll(p.media);
        o.put("mediaDataList", media);
        o.put("commentTotal", commentTotal(s, p.id));
        o.put("praiseTotal", p.praises.size());
        o.put("arePraise", viewer != null && p.praises.contains(viewer.userId) ? 1 : 0);
        boolean follows = viewer != null && s.isFollowing(viewer.userId, p.userId);
        o.put("areInterested", follows ? 1 : 0);
        o.put("isFocus", follows);
        JSONObject info = new JSONObject(true);
        info.put("accid", u.bizId);
        info.put("userId", u.userId);
        info.put("nickname", u.nickname);
        if (u.avatar != null) info.put("avatar", u.avatar);
        o.put("userInfo", info);
        return o;
    }

    static int commentTotal(Store s, long talkId) {
        int n = 0;
        for (Comment c : data(s).comments.values()) if (c.talkId == talkId && !c.deleted) n++;
        return n;
    }

    /** "刚刚", "5分钟前", "3小时前", "2天前", then the date. */
    static String ago(Store s, long t) {
        long d = Math.max(0, s.now() - t) / 1000;
        if (d < 60) return "刚刚";
        if (d < 3600) return (d / 60) + "分钟前";
        if (d < 86400) return (d / 3600) + "小时前";
        if (d < 7 * 86400) return (d / 86400) + "天前";
        return Views.time(s, t).substring(0, 10);
    }

    // ------------------------------------------------------------------ post actions

    private Object deleteTalk(Req q) {
        User me = q.me();
        Post p = find(q, true);
        if (p.userId != me.userId) throw ApiError.fail("只能删除自己的动态");
        p.deleted = true;
        return Router.reply(new JSONObject(), "删除成功");
    }

    private Object notInterest(Req q) {
        User me = q.me();
        Post p = find(q, true);
        if (p.userId == me.userId) throw ApiError.fail("不能对自己的动态操作");
        data(q.store).hidden.computeIfAbsent(me.userId, k -> new LinkedHashSet<>()).add(p.id);
        return Router.reply(new JSONObject(), "将减少此类内容推荐");
    }

    private Object praise(Req q) {
        User me = q.me();
        Post p = find(q, true);
        boolean on = !p.praises.remove(me.userId);
        if (on) p.praises.add(me.userId);
        JSONObject o = new JSONObject(true);
        o.put("arePraise", on ? 1 : 0);
        o.put("praiseTotal", p.praises.size());
        return Router.reply(o, on ? "点赞成功" : "已取消点赞");
    }

    /** The post named by talkId (body or data); required: 5000 when missing or deleted. */
    private static Post find(Req q, boolean required) {
        Long id = q.lng("talkId", "id");
        Post p = id == null ? null : data(q.store).posts.get(id);
        if (required && (p == null || p.deleted)) throw ApiError.fail("动态不存在或已删除");
        return p;
    }

    // ------------------------------------------------------------------ comments

    private Object comments(Req q) {
        User viewer = q.viewer();
        Store s = q.store;
        Post p = find(q, true);
        List<Comment> top = new ArrayList<>();
        for (Comment c : data(s).comments.values()) {
            if (c.talkId == p.id && !c.deleted && c.parentId == null && !hiddenAuthor(s, viewer, c)) top.add(c);
        }
        top.sort(Comparator.comparingLong((Comment c) -> -c.createTime).thenComparingLong(c -> -c.id));
        JSONArray out = new JSONArray();
        for (Comment c : q.page(top)) out.add(commentBean(s, c, viewer, true));
        return out;
    }

    private static boolean hiddenAuthor(Store s, User viewer, Comment c) {
        return viewer != null && c.userId != viewer.userId && s.blockedEitherWay(viewer.userId, c.userId);
    }

    private Object comment(Req q) {
        User me = q.me();
        Store s = q.store;
        Data d = data(s);
        Post p = find(q, true);
        if (s.blockedEitherWay(me.userId, p.userId)) throw ApiError.fail("无法评论该动态");
        String content = q.str("content");
        content = content == null ? "" : content.trim();
        if (content.isEmpty()) throw ApiError.fail("请输入评论内容");
        if (content.codePointCount(0, content.length()) > MAX_COMMENT) throw ApiError.fail("评论不能超过" + MAX_COMMENT + "个字");
        Long parentId = q.lng("parentId");
        Comment parent = null;
        if (parentId != null && parentId != 0) {
            parent = d.comments.get(parentId);
            if (parent == null || parent.deleted || parent.talkId != p.id) throw ApiError.fail("评论不存在或已删除");
        }
        Comment c = new Comment();
        c.id = d.nextComment++;
        c.talkId = p.id;
        c.userId = me.userId;
        c.createTime = s.now();
        c.content = content;
        if (parent != null) {
            c.parentId = parent.id;
            c.level = Math.min(parent.level + 1, 3);
            Long target = q.lng("targetUserId");
            c.targetUserId = target != null && target != 0 && s.user(target) != null ? target : parent.userId;
        } else {
            c.level = 1;
        }
        d.comments.put(c.id, c);
        return Router.reply(commentBean(s, c, me, true), "评论成功");
    }

    private Object deleteComment(Req q) {
        User me = q.me();
        Store s = q.store;
        Data d = data(s);
        Long id = q.lng("id", "commentId");
        Comment c = id == null ? null : d.comments.get(id);
        if (c == null || c.deleted) throw ApiError.fail("评论不存在或已删除");
        Post p = d.posts.get(c.talkId);
        if (c.userId != me.userId && (p == null || p.userId != me.userId)) throw ApiError.fail("只能删除自己的评论");
        Set<Long> gone = new HashSet<>();
        gone.add(c.id);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (Comment x : d.comments.values()) {
                if (x.parentId != null && gone.contains(x.parentId) && gone.add(x.id)) grew = true;
            }
        }
        for (Long g : gone) d.comments.get(g).deleted = true;
        return Router.reply(new JSONObject(), "删除成功");
    }

    private Object praiseComment(Req q) {
        User me = q.me();
        Long id = q.lng("id", "commentId");
        Comment c = id == null ? null : data(q.store).comments.get(id);
        if (c == null || c.deleted) throw ApiError.fail("评论不存在或已删除");
        boolean on = !c.praises.remove(me.userId);
        if (on) c.praises.add(me.userId);
        JSONObject o = new JSONObject(true);
        o.put("arePraise", on ? 1 : 0);
        o.put("praiseTotal", c.praises.size());
        return Router.reply(o, on ? "点赞成功" : "已取消点赞");
    }

    /** TalkCommentVo with its replies (oldest first) as childComment. */
    private static JSONObject commentBean(Store s, Comment c, User viewer, boolean withChildren) {
        User u = s.user(c.userId);
        JSONObject o = new JSONObject(true);
        o.put("id", c.id);
        o.put("talkId", c.talkId);
        o.put("userId", c.userId);
        o.put("nickname", u == null ? "" : u.nickname);
        if (u != null && u.avatar != null) o.put("avatar", u.avatar);
        o.put("content", c.content);
        o.put("commentLevel", c.level);
        if (c.parentId != null) o.put("parentId", c.parentId);
        if (c.targetUserId != null) {
            User t = s.user(c.targetUserId);
            o.put("targetUserId", c.targetUserId);
            if (t != null) o.put("targetNickname", t.nickname);
        }
        o.put("createTime", Views.time(s, c.createTime));
        o.put("createTimeStr", ago(s, c.createTime));
        o.put("arePraise", viewer != null && c.praises.contains(viewer.userId) ? 1 : 0);
        o.put("praiseTotal", c.praises.size());
        JSONArray kids = new JSONArray();
        if (withChildren) {
            for (Comment x : data(s).comments.values()) {
                if (x.parentId != null && x.parentId == c.id && !x.deleted && !hiddenAuthor(s, viewer, x)) {
                    kids.add(commentBean(s, x, viewer, true));
                }
            }
        }
        o.put("childComment", kids);
        return o;
    }
}
