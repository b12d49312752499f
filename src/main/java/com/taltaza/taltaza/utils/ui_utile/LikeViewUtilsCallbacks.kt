package com.taltaza.taltaza.utils.ui_utile

/*
 * The names LikeViewUtils gives its request callbacks, each the callback class of this package
 * that does that job (same constructor):
 */

/** Comment praised: arePraise 1, count + 1. */
typealias CommentPraiseCallback = LikeViewUtilsInsertOrUpdateTalkCommentPraise1

/** Comment praise cancelled: arePraise 0, count - 1. */
typealias CommentPraiseCancelCallback = LikeViewUtilsInsertOrUpdateTalkCommentPraise2

/** Post praise cancelled: arePraise 0, count - 1. */
typealias TalkPraiseCancelCallback = TalkPraiseCallback

/** Live-room user followed: the listener and the button get the new follow type. */
typealias LiveUserFollowCallback = LikeViewUtilsInsertLiveUserInfoFollowers1

/** Live-room user unfollowed: the listener and the button get 0. */
typealias LiveUserUnfollowCallback = LikeViewUtilsInsertLiveUserInfoFollowers2

/** User followed (with progress dialog): the listener and the button get the new follow type. */
internal typealias UserFollowCallback = LikeViewUtilsInsertUserFollowersCallback1

/** User unfollowed (with progress dialog): the listener and the button get 0. */
internal typealias UserUnfollowCallback = LikeViewUtilsInsertUserFollowersCallback2

/** UserInfoVo row followed: areInterested = new type, row redrawn. */
internal typealias AdapterUserFollowCallback = LikeViewUtilsInsertUserFollowersCallback5

/** UserInfoVo row unfollowed: areInterested = 0, row redrawn. */
internal typealias AdapterUserUnfollowCallback = LikeViewUtilsInsertUserFollowersCallback6

/** UserHomePageInfoVo row followed: areInterested = new type, row redrawn. */
internal typealias HomePageAdapterFollowCallback = LikeViewUtilsInsertUserFollowersCallback7

/** UserHomePageInfoVo row unfollowed: areInterested = 0, row redrawn. */
internal typealias HomePageAdapterUnfollowCallback = LikeViewUtilsInsertUserFollowersCallback8

/** Post author followed from a list: areInterested = new type, row redrawn. */
internal typealias DynamicFollowCallback = LikeViewUtilsInsertUserFollowersCallback9

/** Post author unfollowed from a list: areInterested = 0, row redrawn. */
typealias DynamicUnfollowCallback = DynamicFollowAdapterCallback

/** Post author followed from its LikeView: areInterested = new type, LikeView updated. */
typealias DynamicLikeViewFollowCallback = DynamicFollowLikeCallback

/** Post author unfollowed from its LikeView: areInterested = 0, LikeView updated. */
typealias DynamicLikeViewUnfollowCallback = DynamicUnfollowLikeCallback
