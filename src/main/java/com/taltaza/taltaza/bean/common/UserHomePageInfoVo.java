package com.taltaza.taltaza.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltaza.taltaza.bean.home.UserPhotoWallEntity;

import java.util.List;

/**
 * A user's home page (profile). userId, nickname, avatar, gender and anchorType come from
 * BaseUserInfoAbstract and are written to the Parcel first.
 */
public class UserHomePageInfoVo extends BaseUserInfoAbstract implements Parcelable {

    private String userName; // 用户名
    private int age; // 年龄
    private String sig; // 签名
    private int areInterested; // 是否关注 0否
    private int areShare; // 是否已填邀请码 0否
    private String bizId; // 业务标识 (聊天账号)
    private String sysCode; // 系统渠道 (ID)
    private int integralLevel; // 积分等级
    private int dynamicNum; // 动态数
    private int followerNum; // 粉丝数
    private int interestNum; // 关注数
    private String labels; // 标签，空格分隔
    private int onlineState; // 在线状态
    private int radio; // 接通率 %
    private List<UserPhotoWallEntity> userPhotoWallEntities; // 照片墙
    private int videoChatPrice; // 视频聊天价格 钻/分钟
    private int voiceChatPrice; // 语音聊天价格 钻/分钟
    private int vipState; // VIP状态 0否
    private String vipPastTime; // VIP到期时间

    public String getUserName() {
        return userName;
    }

    public int getAge() {
        return age;
    }

    public String getSig() {
        return sig;
    }

    public int getAreInterested() {
        return areInterested;
    }

    public int getAreShare() {
        return areShare;
    }

    public String getBizId() {
        return bizId;
    }

    public String getSysCode() {
        return sysCode;
    }

    public int getIntegralLevel() {
        return integralLevel;
    }

    public int getDynamicNum() {
        return dynamicNum;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    public int getInterestNum() {
        return interestNum;
    }

    public String getLabels() {
        return labels;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public int getRadio() {
        return radio;
    }

    public List<UserPhotoWallEntity> getUserPhotoWallEntities() {
        return userPhotoWallEntities;
    }

    public int getVideoChatPrice() {
        return videoChatPrice;
    }

    public int getVoiceChatPrice() {
        return voiceChatPrice;
    }

    public int getVipState() {
        return vipState;
    }

    public String getVipPastTime() {
        return vipPastTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public void setAreInterested(int areInterested) {
        this.areInterested = areInterested;
    }

    public void setAreShare(int areShare) {
        this.areShare = areShare;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public void setIntegralLevel(int integralLevel) {
        this.integralLevel = integralLevel;
    }

    public void setDynamicNum(int dynamicNum) {
        this.dynamicNum = dynamicNum;
    }

    public void setFollowerNum(int followerNum) {
        this.followerNum = followerNum;
    }

    public void setInterestNum(int interestNum) {
        this.interestNum = interestNum;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public void setRadio(int radio) {
        this.radio = radio;
    }

    public void setUserPhotoWallEntities(List<UserPhotoWallEntity> userPhotoWallEntities) {
        this.userPhotoWallEntities = userPhotoWallEntities;
    }

    public void setVideoChatPrice(int videoChatPrice) {
        this.videoChatPrice = videoChatPrice;
    }

    public void setVoiceChatPrice(int voiceChatPrice) {
        this.voiceChatPrice = voiceChatPrice;
    }

    public void setVipState(int vipState) {
        this.vipState = vipState;
    }

    public void setVipPastTime(String vipPastTime) {
        this.vipPastTime = vipPastTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads the fields back in exactly this order and with the same
     * types, so both methods must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getUserId());
        dest.writeString(getNickname());
        dest.writeString(getAvatar());
        dest.writeValue(getGender());
        dest.writeInt(getAnchorType());
        dest.writeString(this.userName);
        dest.writeInt(this.age);
        dest.writeString(this.sig);
        dest.writeInt(this.areInterested);
        dest.writeInt(this.areShare);
        dest.writeString(this.bizId);
        dest.writeString(this.sysCode);
        dest.writeInt(this.integralLevel);
        dest.writeInt(this.dynamicNum);
        dest.writeInt(this.followerNum);
        dest.writeInt(this.interestNum);
        dest.writeString(this.labels);
        dest.writeInt(this.onlineState);
        dest.writeInt(this.radio);
        dest.writeTypedList(this.userPhotoWallEntities);
        dest.writeInt(this.videoChatPrice);
        dest.writeInt(this.voiceChatPrice);
        dest.writeInt(this.vipState);
        dest.writeString(this.vipPastTime);
    }

    public UserHomePageInfoVo() {
    }

    protected UserHomePageInfoVo(Parcel in) {
        setUserId(in.readLong());
        setNickname(in.readString());
        setAvatar(in.readString());
        setGender((Integer) in.readValue(Integer.class.getClassLoader()));
        setAnchorType(in.readInt());
        this.userName = in.readString();
        this.age = in.readInt();
        this.sig = in.readString();
        this.areInterested = in.readInt();
        this.areShare = in.readInt();
        this.bizId = in.readString();
        this.sysCode = in.readString();
        this.integralLevel = in.readInt();
        this.dynamicNum = in.readInt();
        this.followerNum = in.readInt();
        this.interestNum = in.readInt();
        this.labels = in.readString();
        this.onlineState = in.readInt();
        this.radio = in.readInt();
        this.userPhotoWallEntities = in.createTypedArrayList(UserPhotoWallEntity.CREATOR);
        this.videoChatPrice = in.readInt();
        this.voiceChatPrice = in.readInt();
        this.vipState = in.readInt();
        this.vipPastTime = in.readString();
    }

    public static final Parcelable.Creator<UserHomePageInfoVo> CREATOR = new Parcelable.Creator<UserHomePageInfoVo>() {
        @Override
        public UserHomePageInfoVo createFromParcel(Parcel source) {
            return new UserHomePageInfoVo(source);
        }

        @Override
        public UserHomePageInfoVo[] newArray(int size) {
            return new UserHomePageInfoVo[size];
        }
    };
}
