/*
 * Plain data holder for one chat session's figures: diamonds consumed and added, time used, the
 * other side's two prices and a user id. It has only getters and setters. The two boxed Long
 * fields can be null, while the int fields default to 0.
 */
package com.taltaza.taltaza.bean.anchor;

public class OneToOneBean {
    private int consumeDiamond;
    /**
     * Time is stored twice, as milliseconds here and as minutes below, and nothing in this class
     * derives one from the other or keeps them in step.
     */
    private Long consumeMillisecond;
    private int consumeMinutes;
    private int plusDiamond;
    private int targetVideoChatPrice;
    private int targetVoiceChatPrice;
    private Long userId;

    public int getConsumeDiamond() {
        return consumeDiamond;
    }

    public Long getConsumeMillisecond() {
        return consumeMillisecond;
    }

    public int getConsumeMinutes() {
        return consumeMinutes;
    }

    public int getPlusDiamond() {
        return plusDiamond;
    }

    public int getTargetVideoChatPrice() {
        return targetVideoChatPrice;
    }

    public int getTargetVoiceChatPrice() {
        return targetVoiceChatPrice;
    }

    public Long getUserId() {
        return userId;
    }

    public void setConsumeDiamond(int consumeDiamond) {
        this.consumeDiamond = consumeDiamond;
    }

    public void setConsumeMillisecond(Long consumeMillisecond) {
        this.consumeMillisecond = consumeMillisecond;
    }

    public void setConsumeMinutes(int consumeMinutes) {
        this.consumeMinutes = consumeMinutes;
    }

    public void setPlusDiamond(int plusDiamond) {
        this.plusDiamond = plusDiamond;
    }

    public void setTargetVideoChatPrice(int targetVideoChatPrice) {
        this.targetVideoChatPrice = targetVideoChatPrice;
    }

    public void setTargetVoiceChatPrice(int targetVoiceChatPrice) {
        this.targetVoiceChatPrice = targetVoiceChatPrice;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
