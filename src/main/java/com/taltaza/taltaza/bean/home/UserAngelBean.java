package com.taltaza.taltaza.bean.home;

public class UserAngelBean {
    private String nickname;


    private Long userId;
    private String avatar;
    private int angelNum; // 亲密值

    public Long getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getAngelNum() {
        return angelNum;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAngelNum(int angelNum) {
        this.angelNum = angelNum;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
