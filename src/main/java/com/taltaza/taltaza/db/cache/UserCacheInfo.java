/*
 * ORMLite table row that caches a chat user's nickname, avatar and numeric user id, keyed by chat
 * id, with an expiry timestamp. UserCacheManager writes and queries these rows, and parse builds
 * one from JSON with Gson.
 */
package com.taltaza.taltaza.db.cache;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "UserCacheInfo")
public class UserCacheInfo {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Indexed because UserCacheManager finds rows by chatId, and by userId in its userId-based
     * update methods.
     */
    @DatabaseField(index = true)
    private String chatId;

    @DatabaseField(index = true)
    private Long userId;//用户ID

    @DatabaseField
    private String nickname;//用户昵称

    @DatabaseField
    private String avatar;//头像

    /**
     * Set by UserCacheManager.save to one day after the time of the write.
     */
    @DatabaseField(canBeNull = false)
    private long expiredDate;//过期时间

    /**
     * ORMLite builds rows from query results through this no-argument constructor.
     */
    UserCacheInfo() {

    }

    public String getAvatar() {
        return avatar;
    }

    public String getChatId() {
        return chatId;
    }

    public long getExpiredDate() {
        return expiredDate;
    }

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public Long getUserId() {
        return userId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setExpiredDate(long expiredDate) {
        this.expiredDate = expiredDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Malformed JSON makes Gson throw, and nothing in this method catches it.
     */
    public static UserCacheInfo parse(String json) {


        Gson gson = new Gson();
        return gson.fromJson(json, UserCacheInfo.class);
    }

}
