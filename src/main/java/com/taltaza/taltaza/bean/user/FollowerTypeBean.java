/*
 * Plain data holder for one integer follower type code.
 */
package com.taltaza.taltaza.bean.user;

public class FollowerTypeBean {
    int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
