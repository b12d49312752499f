/*
 * Describes one live-room chat message: its text, a type code, an optional gift, and the target of
 * an @ mention, added to the fields inherited from BaseUserInfoAbstract. It has accessors only,
 * and no field is derived from another.
 */
package com.taltaza.taltaza.model;

import com.taltaza.taltaza.bean.common.BaseUserInfoAbstract;

import java.io.Serializable;

public class LiveMsgModel extends BaseUserInfoAbstract implements Serializable {
    private String atNickname;
    private String content;
    private int msgType;
    /**
     * GiftModel also implements Serializable, so a message carrying a gift can go through Java
     * serialization along with this field; it stays null for messages that have no gift set.
     */
    private GiftModel giftModel;
    private int vipState = 0;
    private int areRoomManager = 0;
    private int integralLevel = 0;
    /**
     * These explicit zero initializers match the int and long defaults; a new instance has
     * atUserId 0 and a null atNickname until a mention is set.
     */
    private long atUserId = 0;

    public int getAreRoomManager() {
        return areRoomManager;
    }

    public String getAtNickname() {
        return atNickname;
    }

    public long getAtUserId() {
        return atUserId;
    }

    public String getContent() {
        return content;
    }

    public GiftModel getGiftModel() {
        return giftModel;
    }

    public int getIntegralLevel() {
        return integralLevel;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getVipState() {
        return vipState;
    }

    public void setAreRoomManager(int areRoomManager) {
        this.areRoomManager = areRoomManager;
    }

    public void setAtNickname(String atNickname) {
        this.atNickname = atNickname;
    }

    public void setAtUserId(long atUserId) {
        this.atUserId = atUserId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGiftModel(GiftModel giftModel) {
        this.giftModel = giftModel;
    }

    public void setIntegralLevel(int integralLevel) {
        this.integralLevel = integralLevel;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setVipState(int vipState) {
        this.vipState = vipState;
    }
}
