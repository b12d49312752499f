/*
 * Plain data holder for an anchor type code, with the meaning of each value listed on the field.
 */
package com.taltaza.taltaza.bean.user;

public class CheckAnchorInfoBean {
    /**
     * 主播类型[-1:不显示认证按钮;0:点击认证跳转认证;1:审核中;2:审核失败;3:已认证]
     */
    int anchorType;

    public int getAnchorType() {
        return anchorType;
    }

    public void setAnchorType(int anchorType) {
        this.anchorType = anchorType;
    }
}
