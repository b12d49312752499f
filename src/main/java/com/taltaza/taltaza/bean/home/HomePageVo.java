/*
 * Holds one user's home-page card data: id, nickname, avatar, gender, level, video chat cover and
 * online state, with plain getters and setters only.
 */
package com.taltaza.taltaza.bean.home;

public class HomePageVo {

    /**
     * This is the only boxed field, so it can be null while the int fields default to 0; callers
     * that unbox it must check for null first.
     */
    private Long userId;
    //用户昵称
    private String nickname;
    //用户头像
    private String avatar;
    //用户性别（1为男；2为女；）
    private int gender;
    //等级
    private int integralLevel;
    //视频聊天封面
    private String videoChatCover;
    //在线状态（0不在线；1为在线；）
    private int onlineState;


    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns 0 when gender was never set, which lies outside the 1 and 2 listed for this field.
     */
    public int getGender() {
        return gender;
    }

    public int getIntegralLevel() {
        return integralLevel;
    }

    public String getNickname() {
        return nickname;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public Long getUserId() {
        return userId;
    }

    public String getVideoChatCover() {
        return videoChatCover;
    }


    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIntegralLevel(int integralLevel) {
        this.integralLevel = integralLevel;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setVideoChatCover(String videoChatCover) {
        this.videoChatCover = videoChatCover;
    }

}
