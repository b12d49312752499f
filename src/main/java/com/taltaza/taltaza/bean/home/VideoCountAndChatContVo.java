/*
 * Pairs two usage counts, videoCount and chatCount, which are both 0 until set and have no range
 * checks.
 */
package com.taltaza.taltaza.bean.home;

public class VideoCountAndChatContVo {

    //视频聊天消耗次数
    private int videoCount;
    //聊天消耗条数
    private int chatCount;

    public int getChatCount() {
        return chatCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setChatCount(int chatCount) {
        this.chatCount = chatCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }
}
