/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. User is one account as the server keeps it: credentials, profile, anchor
 * state, counters and the photo wall. Views.java turns it into the app's beans (UserInfoVo,
 * UserHomePageInfoVo, HomeUserBean, ...). Fields are public: it is a plain record guarded by the
 * store's lock (every request runs under it).
 */
package com.taltaza.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class User {
    /** Anchor states (BaseUserInfoAbstract.anchorType as the app reads it: 2 = anchor). */
    public static final int ANCHOR_NONE = 0, ANCHOR_REVIEWING = 1, ANCHOR_YES = 2;
    /** onlineState values: 0 offline, 1 online, then OnlineStateEnum's codes. */
    public static final int OFFLINE = 0, ONLINE = 1, BUSY = 3, FREE = 4, LIVE = 5, PK = 6;

    public final long userId;
    /** Public "ID:" number, also the invite code. */
    public final String sysCode;
    /** IM user name (Easemob), RTM uid, 1v1 call channel. */
    public final String bizId;
    public final long createTime;

    // credentials
    public String phone;
    public String passwordHash;
    public String passwordSalt;
    public String unionid;
    /** UserRegTypeEnum value of the first sign-up (1 phone, 2 WeChat, 6 one-key). */
    public int regType;

    // profile
    public String nickname;
    public String userName;
    public String avatar;
    /** 0 female, 1 male, null = not chosen yet (the app then shows ChoseGenderActivity). */
    public Integer gender;
    /** "yyyy-MM-dd HH:mm:ss" or null. */
    public String birthday;
    public String sig;
    /** Space-separated LABEL dict values. */
    public String labels;
    public String city;
    public Double lat, lng;
    public Integer height;
    public int weight, income;
    public String emotionState, property, education, industry, position, wx, qq;
    public String firstAudio, realVideo, realImage;

    // state
    public int anchorType = ANCHOR_NONE;
    public int onlineState = OFFLINE;
    public int integralLevel;
    public int vipState;
    /** VIP end (epoch ms), 0 = none. */
    public long vipPastTime;
    /** 4 = promoter; 0 otherwise. */
    public int dataType;
    public long loginTime;
    /** Anchors' "置顶" time: lists order by max(loginTime, pinTime). */
    public long pinTime;
    public int videoChatPrice, voiceChatPrice;
    public int diamond;
    /** Cents. */
    public long userFund;
    /** 1 once an invite code was entered. */
    public int areShare;
    /** Incoming 1v1 calls and those answered: the profile's answer rate (radio). */
    public int callsReceived, callsAnswered;
    /** True for the official account (api/system/getSystemUser): never listed. */
    public boolean system;

    // anchor application (videoChatAuthForInfo)
    public String idName, idNo, idCardImage, idCardInHandImage;

    public final List<Media> media = new ArrayList<>();
    /** Room for other domains' per-user values (e.g. counters of the feed domain). */
    public final Map<String, Object> ext = new LinkedHashMap<>();

    public User(long userId, String sysCode, String bizId, long createTime) {
        this.userId = userId;
        this.sysCode = sysCode;
        this.bizId = bizId;
        this.createTime = createTime;
        this.loginTime = createTime;
    }

    public boolean isAnchor() {
        return anchorType == ANCHOR_YES;
    }

    public boolean isVip(long now) {
        return vipState == 1 && (vipPastTime == 0 || vipPastTime > now);
    }

    /** One photo-wall / video-show / photo-show entry (UserPhotoWallEntity, MediaData). */
    public static final class Media {
        public final long id;
        /** UserMediaResourceEnum: 1 video show, 2 photo show, 3 photo wall. */
        public int modeType;
        /** ResourceTypeEnum: 1 picture, 2 video, 3 voice. */
        public int mediaType;
        public String url;
        public String staticUrl;
        public int topping;
        public int width, height;
        public final long createTime;

        public Media(long id, long createTime) {
            this.id = id;
            this.createTime = createTime;
        }
    }
}
