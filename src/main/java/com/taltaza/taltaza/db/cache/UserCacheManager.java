/*
 * Reads and writes the UserCacheInfo table through the DAO from SqliteHelper, and turns cached
 * rows into EaseUser objects. Every write goes through the four-argument save, which loads any row
 * with the same chatId, overwrites its fields, moves the expiry one day ahead and calls
 * createOrUpdate. The partial update methods first read the existing row, by chatId or by userId,
 * and pass its unchanged fields back into that save, so they do nothing when no row exists.
 */
package com.taltaza.taltaza.db.cache;

import com.blankj.utilcode.util.LogUtils;
import com.hyphenate.easeui.domain.EaseUser;
import com.j256.ormlite.dao.Dao;
import com.taltaza.taltaza.model.ChatModel;

import java.util.Date;
import java.util.Map;

public class UserCacheManager {

    /**
     * NICKNAME, AVATAR and USERID are the keys that save(String, Map) reads.
     */
    public final static String AVATAR = "avatar";
    public final static String NICKNAME = "nickname";
    public final static String CHATID = "chatId";
    public final static String USERID = "userId";

    public static final String OTHERAVATAR = "otherAvatar";//环信头像

    public static final String OTHERNICKNAME = "otherNickname";//环信昵称

    public static final String OTHERUSERID = "otherUserId";//环信用户ID

    //根据环信的id获取EaseUser
    public static EaseUser getEaseUser(String chatId) {
        // Returns null, not an EaseUser with empty fields, when the chat id has no cached row.
        UserCacheInfo userCacheInfo = get(chatId);
        if (userCacheInfo == null) {
            return null;
        }
        EaseUser easeUser = new EaseUser(chatId);
        easeUser.setAvatar(userCacheInfo.getAvatar());
        easeUser.setNickname(userCacheInfo.getNickname());
        return easeUser;
    }

    public static UserCacheInfo get(String chatId) {
        return getFromCache(chatId);
    }

    public static UserCacheInfo getFromCache(String chatId) {
        try {
            Dao<UserCacheInfo, Integer> userCacheDao = SqliteHelper.getInstance().getUserDao();
            // queryForFirst gives null when no row matches, and exceptions are also turned into
            // null, so callers can't tell a miss from a failure.
            return userCacheDao.queryBuilder().where().eq("chatId", chatId).queryForFirst();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean save(String chatId, String nickname, String avatar, Long userId) {
        try {

            Dao<UserCacheInfo, Integer> userCacheDao = SqliteHelper.getInstance().getUserDao();
            // Reusing the existing row keeps its generated id, so createOrUpdate updates that row
            // instead of inserting a second one for the same chatId.
            UserCacheInfo userCacheInfo = getFromCache(chatId);
            if (userCacheInfo == null) {
                userCacheInfo = new UserCacheInfo();
            }
            userCacheInfo.setChatId(chatId);
            userCacheInfo.setAvatar(avatar);
            userCacheInfo.setNickname(nickname);
            userCacheInfo.setUserId(userId);
            // 24 * 3600 * 1000 = 86,400,000 ms, so the row expires one day after this write.
            userCacheInfo.setExpiredDate(new Date().getTime() + 24L * 3600 * 1000);
            Dao.CreateOrUpdateStatus status = userCacheDao.createOrUpdate(userCacheInfo);
            // Only a positive changed-row count means success; otherwise, and on any exception,
            // the method falls through to false.
            if (status.getNumLinesChanged() > 0) {
                LogUtils.eTag("UserCacheManager", "操作成功~");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.eTag("UserCacheManager", "操作异常~");
        }
        return false;

    }

    public static void upDateAvatar(String chatId, String avatar) {
        UserCacheInfo userCacheInfo = get(chatId);
        if (userCacheInfo == null) {
            return;
        }
        save(userCacheInfo.getChatId(), userCacheInfo.getNickname(), avatar, userCacheInfo.getUserId());
    }


    public static void upDateAvatarAndName(Long userid, String nickName, String avatar) {
        try {
            Dao<UserCacheInfo, Integer> userCacheDao = SqliteHelper.getInstance().getUserDao();
            // The Long id is compared as its decimal string, e.g. 42L becomes "42"; a null id
            // becomes "null".
            UserCacheInfo userCacheInfo = userCacheDao.queryBuilder().where().eq("userId", String.valueOf(userid)).queryForFirst();
            if (userCacheInfo == null) {
                return;
            }
            // chatId and userId come from the row that was found; only nickname and avatar take
            // the new values.
            save(userCacheInfo.getChatId(), nickName, avatar, userCacheInfo.getUserId());
        } catch (Exception e) {
        }
    }


    public static void upDateNickname(Long userid, String nickName) {
        try {
            Dao<UserCacheInfo, Integer> userCacheDao = SqliteHelper.getInstance().getUserDao();
            UserCacheInfo userCacheInfo = userCacheDao.queryBuilder().where().eq("userId", String.valueOf(userid)).queryForFirst();
            if (userCacheInfo == null) {
                return;
            }
            save(userCacheInfo.getChatId(), nickName, userCacheInfo.getAvatar(), userCacheInfo.getUserId());
        } catch (Exception e) {
        }
    }


    public static void upDateAvatar(Long userid, String avatar) {
        try {

            Dao<UserCacheInfo, Integer> userCacheDao = SqliteHelper.getInstance().getUserDao();
            UserCacheInfo userCacheInfo = userCacheDao.queryBuilder().where().eq("userId", String.valueOf(userid)).queryForFirst();
            if (userCacheInfo == null) {
                return;
            }
            save(userCacheInfo.getChatId(), userCacheInfo.getNickname(), avatar, userCacheInfo.getUserId());
        } catch (Exception e) {
        }
    }


    public static void upDateNickname(String chatId, String nickname) {
        UserCacheInfo userCacheInfo = get(chatId);
        if (userCacheInfo == null) {
            return;
        }
        save(userCacheInfo.getChatId(), nickname, userCacheInfo.getAvatar(), userCacheInfo.getUserId());
    }

    /**
     * A null row is rejected here. Otherwise only its chatId, nickname, avatar and userId are
     * used; its id and expiry are recomputed by the save it calls.
     */
    public static boolean save(UserCacheInfo userCacheInfo) {
        if (userCacheInfo == null) {
            return false;
        }
        return save(userCacheInfo.getChatId(), userCacheInfo.getNickname(), userCacheInfo.getAvatar(), userCacheInfo.getUserId());
    }

    public static boolean save(String json) {
        if (json == null) {
            return false;
        }
        UserCacheInfo userCacheInfo = UserCacheInfo.parse(json);
        return save(userCacheInfo);
    }

    public static void save(ChatModel chatModel) {
        save(chatModel.getToChatUsername(), chatModel.getOtherNickname(), chatModel.getOtherAvatar(), Long.valueOf(chatModel.getOtherUserId()));
    }

    public static void save(String chatId, Map<String, Object> userMap) {
        if (userMap == null) {
            return;
        }
        try {

            // A missing nickname or avatar key makes toString throw, which the catch below
            // absorbs, so nothing is saved.
            String nickname = userMap.get(NICKNAME).toString();
            String avatar = userMap.get(AVATAR).toString();
            Long userId;
            // The user id may arrive as a Long or as a numeric string, e.g. "42" becomes 42L; any
            // other type, including Integer, leaves it null and the map is not saved.
            if (userMap.get(USERID) instanceof Long) {
                userId = (Long) userMap.get(USERID);
            } else if (userMap.get(USERID) instanceof String) {
                userId = Long.valueOf(userMap.get(USERID).toString());
            } else {
                userId = null;
            }
            if (userId == null) {
                return;
            }

            save(chatId, nickname, avatar, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
