/*
 * Holds the two sides of a PK pairing as flat fields. One side has avatar, nickname, coin and
 * userId, and the other side has the same four with a target prefix. Three more fields, closed,
 * expire and pkMin, have no target counterpart. Each setter stores its argument without checks and
 * each getter returns it as stored.
 */
package com.taltaza.taltaza.bean.live;

public class LivePkInfoBean {

    private String avatar;
    /**
     * An int flag whose allowed values are not enforced here; an instance that was never set reads
     * 0.
     */
    private int closed;
    private int coin;
    private int expire;
    private String nickname;
    private int pkMin;
    private String targetAvatar;
    /**
     * The two coin counts are independent ints, so any difference between them must be computed by
     * the caller. For example, 300 against 250 gives 50.
     */
    private int targetCoin;
    private String targetNickname;
    private long targetUserId;
    private long userId;

    public String getAvatar() {
        return avatar;
    }

    public int getClosed() {
        return closed;
    }

    public int getCoin() {
        return coin;
    }

    public int getExpire() {
        return expire;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPkMin() {
        return pkMin;
    }

    public String getTargetAvatar() {
        return targetAvatar;
    }

    public int getTargetCoin() {
        return targetCoin;
    }

    public String getTargetNickname() {
        return targetNickname;
    }

    public long getTargetUserId() {
        return targetUserId;
    }

    public long getUserId() {
        return userId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setClosed(int closed) {
        this.closed = closed;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPkMin(int pkMin) {
        this.pkMin = pkMin;
    }

    public void setTargetAvatar(String targetAvatar) {
        this.targetAvatar = targetAvatar;
    }

    public void setTargetCoin(int targetCoin) {
        this.targetCoin = targetCoin;
    }

    public void setTargetNickname(String targetNickname) {
        this.targetNickname = targetNickname;
    }

    public void setTargetUserId(long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
