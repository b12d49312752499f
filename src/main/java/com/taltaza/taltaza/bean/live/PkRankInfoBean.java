/*
 * Groups a ranking list of PKRankUserBean entries with a footer object. The footer, FootBean,
 * carries an index, a message and a nested RoomGiftVoBean, which holds one user's profile fields
 * and a userFund amount. Both nested classes are static, so they can be created and filled on
 * their own and then attached with setFoot and setRoomGiftVo. No accessor checks its input, and an
 * unset list or footer stays null.
 */
package com.taltaza.taltaza.bean.live;

import java.util.List;

public class PkRankInfoBean {

    /**
     * Held separately from resultList; nothing here links the footer to any entry in the list.
     */
    private FootBean foot;
    private List<PKRankUserBean> resultList;

    public FootBean getFoot() {
        return foot;
    }

    public List<PKRankUserBean> getResultList() {
        return resultList;
    }

    public void setFoot(FootBean foot) {
        this.foot = foot;
    }

    public void setResultList(List<PKRankUserBean> resultList) {
        this.resultList = resultList;
    }

    /**
     * Static nested, so callers can write new PkRankInfoBean.FootBean() without an outer instance.
     */
    public static class FootBean {

        /**
         * A plain int that this class does not check against the size of resultList, so an index
         * of 5 with a three-entry list is stored as is.
         */
        private int index;
        private String msg;
        /**
         * Null until setRoomGiftVo is called, so readers of getRoomGiftVo must handle a footer
         * with no nested entry.
         */
        private RoomGiftVoBean roomGiftVo;

        public int getIndex() {
            return index;
        }

        public String getMsg() {
            return msg;
        }

        public RoomGiftVoBean getRoomGiftVo() {
            return roomGiftVo;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setRoomGiftVo(RoomGiftVoBean roomGiftVo) {
            this.roomGiftVo = roomGiftVo;
        }

        /**
         * Repeats the profile fields of LiveInAuthorBean, leaving out roomNumber and modeCount and
         * adding userFund. userId here is an int rather than a long.
         */
        public static class RoomGiftVoBean {

            private int anchorType;
            private String avatar;
            private String bizId;
            private int gender;
            private int integralLevel;
            private String nickname;
            private int onlineState;
            private String sysCode;
            /**
             * An int amount with no lower-bound check, so a negative value set here is returned
             * unchanged.
             */
            private int userFund;
            private int userId;
            private int vipLevel;
            private int vipState;

            public int getAnchorType() {
                return anchorType;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getBizId() {
                return bizId;
            }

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

            public String getSysCode() {
                return sysCode;
            }

            public int getUserFund() {
                return userFund;
            }

            public int getUserId() {
                return userId;
            }

            public int getVipLevel() {
                return vipLevel;
            }

            public int getVipState() {
                return vipState;
            }

            public void setAnchorType(int anchorType) {
                this.anchorType = anchorType;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setBizId(String bizId) {
                this.bizId = bizId;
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

            public void setSysCode(String sysCode) {
                this.sysCode = sysCode;
            }

            public void setUserFund(int userFund) {
                this.userFund = userFund;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public void setVipLevel(int vipLevel) {
                this.vipLevel = vipLevel;
            }

            public void setVipState(int vipState) {
                this.vipState = vipState;
            }
        }
    }
}
