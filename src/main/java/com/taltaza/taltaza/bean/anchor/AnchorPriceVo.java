/*
 * Holds the video and voice chat prices as boxed Integers, so either one reads null until it is
 * set, where an int field would read 0.
 */
package com.taltaza.taltaza.bean.anchor;

public class AnchorPriceVo {
    private Integer videoChatPrice;
    private Integer voiceChatPrice;

    public Integer getVideoChatPrice() {
        return videoChatPrice;
    }

    public Integer getVoiceChatPrice() {
        return voiceChatPrice;
    }

    public void setVideoChatPrice(Integer videoChatPrice) {
        this.videoChatPrice = videoChatPrice;
    }

    public void setVoiceChatPrice(Integer voiceChatPrice) {
        this.voiceChatPrice = voiceChatPrice;
    }
}
