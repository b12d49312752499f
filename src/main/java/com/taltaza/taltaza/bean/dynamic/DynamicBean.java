package com.taltaza.taltaza.bean.dynamic;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.taltaza.taltaza.bean.common.MediaData;

import java.util.List;

/**
 * A post of the dynamic (and secret) lists. itemType picks the DynamicAdapter layout:
 * 0 post, 1 shared post, -1 empty, 99 empty footer. It is not set by any caller, so a post
 * read from the server is type 0 unless the JSON carries "itemType".
 */
public class DynamicBean implements MultiItemEntity {

    private int itemType;
    private Long id;
    private long userId;
    private String nickname;
    private String avatar;
    private int gender;
    private int age;
    private String city;
    private String createTimeStr;
    private String content;
    private MediaData voiceData; // 语音
    private List<MediaData> mediaDataList; // 图片/视频
    private int commentTotal;
    private int arePraise; // 是否点赞 0/1
    private int praiseTotal;
    private int areInterested; // 是否关注
    private boolean isFocus; // 是否关注作者
    private UserInfo userInfo; // 作者

    @Override
    public int getItemType() {
        return itemType;
    }

    public Long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public String getCity() {
        return city;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public String getContent() {
        return content;
    }

    public MediaData getVoiceData() {
        return voiceData;
    }

    public List<MediaData> getMediaDataList() {
        return mediaDataList;
    }

    public int getCommentTotal() {
        return commentTotal;
    }

    public int getArePraise() {
        return arePraise;
    }

    public int getPraiseTotal() {
        return praiseTotal;
    }

    public int getAreInterested() {
        return areInterested;
    }

    public boolean getIsFocus() {
        return isFocus;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setVoiceData(MediaData voiceData) {
        this.voiceData = voiceData;
    }

    public void setMediaDataList(List<MediaData> mediaDataList) {
        this.mediaDataList = mediaDataList;
    }

    public void setCommentTotal(int commentTotal) {
        this.commentTotal = commentTotal;
    }

    public void setArePraise(int arePraise) {
        this.arePraise = arePraise;
    }

    public void setPraiseTotal(int praiseTotal) {
        this.praiseTotal = praiseTotal;
    }

    public void setAreInterested(int areInterested) {
        this.areInterested = areInterested;
    }

    public void setIsFocus(boolean isFocus) {
        this.isFocus = isFocus;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The author block of a post. Only accid is read.
     */
    public static class UserInfo {

        private String accid;

        public String getAccid() {
            return accid;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }
    }
}
