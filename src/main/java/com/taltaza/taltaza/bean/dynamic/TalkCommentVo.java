package com.taltaza.taltaza.bean.dynamic;

import java.util.List;

/**
 * A comment on a post. childComment holds the replies (two levels). A new TalkCommentVo()
 * stands for "no parent": id and userId null, commentLevel 0.
 */
public class TalkCommentVo {
    private String avatar;


    private Long id;
    private Long userId;
    private String nickname;
    private String content;
    private int commentLevel;
    private Integer arePraise; // 是否点赞 0/1
    private Integer praiseTotal; // 点赞数
    private List<TalkCommentVo> childComment;

    public Long getId() {
        return id;
    }

    public Long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public int getCommentLevel() {
        return commentLevel;
    }

    public Integer getArePraise() {
        return arePraise;
    }

    public Integer getPraiseTotal() {
        return praiseTotal;
    }

    public List<TalkCommentVo> getChildComment() {
        return childComment;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCommentLevel(int commentLevel) {
        this.commentLevel = commentLevel;
    }

    public void setArePraise(Integer arePraise) {
        this.arePraise = arePraise;
    }

    public void setPraiseTotal(Integer praiseTotal) {
        this.praiseTotal = praiseTotal;
    }

    public void setChildComment(List<TalkCommentVo> childComment) {
        this.childComment = childComment;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
