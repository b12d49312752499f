/*
 * Groups a user's profile data: ids, nickname, gender, birthday, images, two lists of
 * UserPhotoWallEntity and chat prices.
 */
package com.taltaza.taltaza.bean.anchor;

import com.taltaza.taltaza.bean.home.UserPhotoWallEntity;

import java.util.Date;
import java.util.List;

public class UserInfoVideoChatVo {
    private String  avatart;
    private String sfzOne;
    private String sfzTwo;
    private List<UserPhotoWallEntity> videoList;
    private List<UserPhotoWallEntity> photoList;
    private Integer gender;
    private Long userId;
    private Date birthDay;
    private String nickName;
    /**
     * These prices are Strings, unlike the Integer prices in AnchorPriceVo, so they must be parsed
     * before any arithmetic.
     */
    private String voiceChatPrice;
    private String videoChatPrice;
    private String videoChatCover;
    private String realImage;

}
