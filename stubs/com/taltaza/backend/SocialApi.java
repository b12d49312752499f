/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. SocialApi: follow / unfollow (also by IM id), the follower and following
 * lists, block / unblock and the block list, reporting a user and sending a suggestion.
 *
 * Rules: no following oneself or someone on either side's block list; follow answers
 * FollowerTypeBean{type: 1 followed, 2 mutual}; blocking removes the follows both ways. Reports of
 * a user in a call (reportType 1) from REPORTS_TO_BLOCK different users within a day end that
 * user's call: the server publishes live_block to them over MQTT. A suggestion is 10-500 chars.
 */
package com.taltaza.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltaza.taltaza.enums.ResponseEnum;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class SocialApi implements Router.Domain {
    static final int REPORTS_TO_BLOCK = 3;
    static final int REPORT_LIVE = 1;
    private static final long DAY_MS = 24L * 3600 * 1000;
    private static final String[] TARGET = {"targetUserId", "followUserId", "toUserId", "blockUserId"};

    private final BackendServer server;

    SocialApi(BackendServer server) {
        this.server = server;
    }

    @Override
    public void register(Router r) {
        r.api("api/user/followUser", this::follow);
        r.api("api/user/unfollowUser", this::unfollow);
        r.api("api/dynamic/removeFocus", this::removeFocus);
        r.api("api/user/getFollowersList", q -> list(q, true));
        r.api("api/user/getInterestingList", q -> list(q, false));
        r.api("api/user/blockUser", this::block);
        r.api("api/user/changeBlockState", this::changeBlockState);
        r.api("api/user/blockList", this::blockList);
        r.api("api/system/reportUser", this::report);
        r.api("api/system/submitSuggest", this::suggest);
    }

    private Object follow(Req q) {
        User me = q.me();
        User t = other(q, me);
        Store s = q.store;
        if (t.userId == me.userId) throw ApiError.fail("不能关注自己");
        if (s.hasBlocked(t.userId, me.userId)) throw ApiError.fail("对方已将你加入黑名单");
        if (s.hasBlocked(me.userId, t.userId)) throw ApiError.fail("请先将对方移出黑名单");
        s.follow(me.userId, t.userId);
        JSONObject o = new JSONObject();
        o.put("type", s.isFollowing(t.userId, me.userId) ? 2 : 1);
        return Router.reply(o, "关注成功");
    }

    private Object unfollow(Req q) {
        User me = q.me();
        User t = other(q, me);
        q.store.unfollow(me.userId, t.userId);
        return Router.reply(new JSONObject(), "已取消关注");
    }

    /** Unfollow by the author's IM id (accid = bizId), as the post menu sends it. */
    private Object removeFocus(Req q) {
        User me = q.me();
        String accid = q.need("用户不存在", "accid", "bizId");
        User t = q.store.userByBizId(accid);
        if (t == null) {
            Long id = q.lng("targetUserId");
            t = id == null ? null : q.store.user(id);
        }
        if (t == null) throw ApiError.fail("用户不存在");
        q.store.unfollow(me.userId, t.userId);
        return Router.reply(new JSONObject(), "已取消关注");
    }

    /** Followers (fans) or followings of targetUserId (0 or absent: the caller). */
    private Object list(Req q, boolean followers) {
        User viewer = q.viewer();
        Long id = q.target(viewer, "targetUserId");
        if (id == null) throw ApiError.of(ResponseEnum.LOGIN_PAST_TIME, "请先登录");
        Store s = q.store;
        if (s.user(id) == null) throw ApiError.fail("用户不存在");
        List<Long> ids = followers ? s.followersOf(id) : s.followingOf(id);
        JSONArray out = new JSONArray();
        for (Long uid : q.page(ids)) {
            User u = s.user(uid);
            if (u != null) out.add(Views.userInfo(s, u, viewer, null));
        }
        return out;
    }

    private Object block(Req q) {
        User me = q.me();
        User t = other(q, me);
        doBlock(q.store, me, t);
        return Router.reply(new JSONObject(), "已加入黑名单");
    }

    /** state 0 = unblock, 1 = block. */
    private Object changeBlockState(Req q) {
        User me = q.me();
        User t = other(q, me);
        Integer state = q.integer("state", "blockState");
        if (state == null) throw ApiError.fail("缺少状态");
        if (state == 0) {
            q.store.unblock(me.userId, t.userId);
            return Router.reply(new JSONObject(), "已移出黑名单");
        }
        doBlock(q.store, me, t);
        return Router.reply(new JSONObject(), "已加入黑名单");
    }

    private static void doBlock(Store s, User me, User t) {
        if (t.userId == me.userId) throw ApiError.fail("不能拉黑自己");
        if (t.system) throw ApiError.fail("不能拉黑官方账号");
        s.block(me.userId, t.userId);
        s.unfollow(me.userId, t.userId);
        s.unfollow(t.userId, me.userId);
    }

    private Object blockList(Req q) {
        User me = q.me();
        JSONArray out = new JSONArray();
        for (Long id : q.page(q.store.blockedBy(me.userId))) {
            User u = q.store.user(id);
            if (u != null) out.add(Views.userInfo(q.store, u, me, null));
        }
        return out;
    }

    private Object report(Req q) {
        User me = q.me();
        User t = other(q, me);
        if (t.userId == me.userId) throw ApiError.fail("不能举报自己");
        String content = q.need("请选择举报原因", "content", "reason", "text");
        Integer type = q.integer("reportType", "type");
        int reportType = type == null ? 0 : type;
        Store s = q.store;
        if (reportType == REPORT_LIVE) {
            Set<Long> before = new HashSet<>();
            long since = s.now() - DAY_MS;
            for (Store.Report r : s.reports) {
                if (r.targetUserId == t.userId && r.reportType == REPORT_LIVE && r.time >= since) before.add(r.reporterId);
            }
            if (!before.contains(me.userId) && before.size() + 1 == REPORTS_TO_BLOCK) {
                server.mqtt().liveBlock(t.userId, "因涉嫌违规被强制关闭视频");
            }
        }
        s.addReport(me.userId, t.userId, reportType, content);
        return Router.reply(new JSONObject(), "举报成功，我们会尽快处理");
    }

    private Object suggest(Req q) {
        User me = q.me();
        String content = q.need("请输入反馈内容", "content", "suggest", "text");
        int len = content.codePointCount(0, content.length());
        if (len < 10) throw ApiError.fail("请输入不少于10个字的内容");
        if (len > 500) throw ApiError.fail("内容不能超过500个字");
        q.store.addSuggestion(me.userId, content);
        return Router.reply(new JSONObject(), "提交成功，感谢您的反馈");
    }

    /** The other user of a social call (targetUserId, else a userId that is not the caller). */
    private static User other(Req q, User me) {
        Long id = q.target(me, TARGET);
        User t = id == null ? null : q.store.user(id);
        if (t == null) throw ApiError.fail("用户不存在");
        return t;
    }
}
