package com.taltaza.taltaza.utils.ui_utile

/*
 * The names LikeViewUtils gives its request callbacks, each the callback class of this package
 * that does that job (same constructor):
 */

/** Post author followed from its LikeView: areInterested = new type, LikeView updated. */
typealias DynamicLikeViewFollowCallback = DynamicFollowLikeCallback

/** Post author unfollowed from its LikeView: areInterested = 0, LikeView updated. */
typealias DynamicLikeViewUnfollowCallback = DynamicUnfollowLikeCallback
