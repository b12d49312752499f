/*
 * Single shared helper for follow and praise buttons. The set* methods map a numeric follow state
 * (1 followed, 2 mutual, anything else not followed) to the label, background and, in most
 * variants, text colour of a TextView. The insert* methods check the current state on a bean or
 * id, pick a follow/unfollow or praise/cancel call on one of two lazily built presenters, and hand
 * that call a callback built from the same bean, adapter position, view or listener. What happens
 * after the request returns is left to those callbacks.
 */
package com.taltaza.taltaza.utils.ui_utile

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.common.UserHomePageInfoVo
import com.taltaza.taltaza.bean.common.UserInfoVo
import com.taltaza.taltaza.bean.dynamic.DynamicBean
import com.taltaza.taltaza.bean.dynamic.TalkCommentVo
import com.taltaza.taltaza.bean.home.HomeLiveRoomBean
import com.taltaza.taltaza.helper.PreferenceHelper
import unnamed.DynamicTalkService
import com.taltaza.taltaza.mvp.present.personal_present.UserPresenter
import com.taltaza.taltaza.widget.LikeView
import com.zhouyou.http.subsciber.IProgressDialog

object LikeViewUtils {

    /**
     * Created on first use and then shared by every follow and unfollow call made through this
     * object.
     */
    private val userPresenter: UserPresenter by lazy { UserPresenter() }

    /**
     * Created on first use and shared by both praise methods below.
     */
    private val dynamicPresenter: DynamicTalkService by lazy {
        DynamicTalkService()
    }

    /**
     * State 1 (followed) and 2 (mutual) give the selected style. Any other value, including 0 or a
     * negative, falls to the plain follow style.
     */
    fun setLikeView(state: Int, textView: TextView) {
        // Re-enabled on every call, so a button disabled elsewhere becomes clickable again
        // whatever the state.
        textView.isEnabled = true
        when (state) {
            1 -> {
                textView.text = "已关注"
                textView.setBackgroundResource(R.drawable.like_select_bt_bg)
                textView.setTextColor(Color.parseColor("#FFFFFF"))
            }
            2 -> {
                textView.text = "相互关注"
                textView.setBackgroundResource(R.drawable.like_select_bt_bg)
                textView.setTextColor(Color.parseColor("#FFFFFF"))
            }
            else -> {
                textView.text = "关注"
                textView.setBackgroundResource(R.drawable.like_unselect_bt_bg)
                textView.setTextColor(Color.parseColor("#FFFF77C7"))
            }
        }
    }

    /**
     * Same state mapping as setLikeView, but it never sets the text colour, so the view keeps
     * whatever colour it already had. The unfollowed state also uses the white-border background.
     */
    fun setHomeLikeView(state: Int, textView: TextView) {
        textView.isEnabled = true
        when (state) {
            1 -> {
                textView.text = "已关注"
                textView.setBackgroundResource(R.drawable.like_select_bt_bg)
            }
            2 -> {
                textView.text = "相互关注"
                textView.setBackgroundResource(R.drawable.like_select_bt_bg)
            }
            else -> {
                textView.text = "关注"
                textView.setBackgroundResource(R.drawable.like_unselect_white_border)
            }
        }
    }

    /**
     * Both branches hit the same praise endpoint, and only the callback differs. A null or 0
     * arePraise counts as not yet praised. 1 picks the cancel callback. Any other value, for
     * example 2, sends no request at all, and a null vo is ignored silently.
     */
    fun insertOrUpdateTalkCommentPraise(
        adapter: BaseQuickAdapter<*, *>?,
        position: Int,
        vo: TalkCommentVo?,
    ) {
        if (vo != null) {
            if (vo.arePraise == null || vo?.arePraise == 0) {
                dynamicPresenter?.insertOrUpdateTalkCommentPraise(vo?.id,
                    CommentPraiseCallback(vo,
                        adapter,
                        position))
            } else if (vo?.arePraise == 1) {
                dynamicPresenter?.insertOrUpdateTalkCommentPraise(vo?.id,
                    CommentPraiseCancelCallback(vo,
                        adapter,
                        position))
            }
        }
    }

    /**
     * 动态点赞或取消点赞
     */
    fun insertOrUpdateTalkPraise(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
        position: Int,
        bean: DynamicBean?,
    ) {
        // Unlike the comment variant, only an exact 0 counts as not praised. A null arePraise
        // fails the == 0 test and goes to the cancel callback.
        if (bean != null) {
            if (bean?.arePraise == 0) {
                dynamicPresenter.insertOrUpdateTalkPraise(bean?.id,
                    TalkPraiseCallback(bean,
                        adapter,
                        position))
            } else {
                dynamicPresenter.insertOrUpdateTalkPraise(bean?.id,
                    TalkPraiseCancelCallback(bean,
                        adapter,
                        position))
            }
        }
    }

    /**
     * 直播间关注或取关
     */
    fun insertLiveUserInfoFollowers(
        userId: Long,
        areInterested: Int,
        textView: TextView,
        callBack: LiveUserInfoLikeCallBack?,
    ) {
        // Compared against the id stored in preferences, so a user tapping their own follow button
        // gets a toast and no request.
        if (userId == PreferenceHelper.userId()) {
            ToastUtils.showShort("自己不能关注自己")
            return
        }
        // Only 0 follows. Both 1 (followed) and 2 (mutual) lead to an unfollow.
        if (areInterested == 0) {
            userPresenter.followUser(userId,
                LiveUserFollowCallback(callBack, userId, textView))
        } else {
            userPresenter.unfollowUser(userId,
                LiveUserUnfollowCallback(callBack, userId, textView))
        }
    }

    /**
     * 关注或取关
     */
    fun insertUserFollowers(
        mProgressDialog: IProgressDialog,
        userId: Long,
        areInterested: Int,
        textView: TextView,
        callBack: LikeCallBack,
    ) {
        // Same self-check and 0-means-follow rule as the live-room variant. Here the progress
        // dialog goes into the callback twice, along with two false flags.
        if (userId == PreferenceHelper.userId()) {
            ToastUtils.showShort("自己不能关注自己")
            return
        }
        if (areInterested == 0) {
            userPresenter.followUser(userId,
                UserFollowCallback(callBack, textView, mProgressDialog, mProgressDialog, false, false))
        } else {
            userPresenter.unfollowUser(userId,
                UserUnfollowCallback(callBack, textView, mProgressDialog, mProgressDialog, false, false))
        }
    }

    /**
     * 关注或取关
     */
    fun insertUserFollowers(
        mProgressDialog: IProgressDialog,
        bean: HomeLiveRoomBean?,
        textView: TextView,
    ) {
        // A null bean returns without a toast or request. The overloads below share this shape:
        // null check, self check, then follow on areInterested == 0 and unfollow otherwise.
        if (bean != null) {
            if (bean?.userId == PreferenceHelper.userId())
                ToastUtils.showShort("自己不能关注自己")
            else if (bean?.areInterested == 0) {
                userPresenter.followUser(bean?.userId,
                    HomeFollowCallback(bean,
                        mProgressDialog,
                        false,
                        false,
                        textView,
                        mProgressDialog))
            } else {
                userPresenter.unfollowUser(bean?.userId,
                    HomeUnfollowCallback(bean,
                        mProgressDialog,
                        false,
                        false,
                        textView,
                        mProgressDialog))
            }
        }
    }

    /**
     * 关注或取关
     */
    fun insertUserFollowers(
        mProgressDialog: IProgressDialog,
        vo: UserHomePageInfoVo?, textView: TextView,
    ) {
        // Variant for a profile-page object that updates a single TextView, not an adapter row.
        if (vo != null) {
            if (vo?.userId == PreferenceHelper.userId())
                ToastUtils.showShort("自己不能关注自己")
            else if (vo?.areInterested == 0) {
                userPresenter.followUser(vo?.userId,
                    ProfileFollowCallback(vo,
                        mProgressDialog,
                        false,
                        false,
                        textView,
                        mProgressDialog))
            } else {
                userPresenter.unfollowUser(vo?.userId,
                    ProfileUnfollowCallback(vo,
                        mProgressDialog,
                        false,
                        false,
                        textView,
                        mProgressDialog))
            }
        }
    }

    /**
     * 关注或取关
     */
    fun insertUserFollowers(
        mProgressDialog: IProgressDialog,
        adapter: BaseQuickAdapter<*, *>?,
        position: Int,
        vo: UserInfoVo?,
    ) {
        // Adapter-row variant. The callback receives the adapter and the position so it can act on
        // the row that holds this vo.
        if (vo != null) {
            if (vo?.userId == PreferenceHelper.userId())
                ToastUtils.showShort("自己不能关注自己")
            else if (vo?.areInterested == 0) {
                userPresenter.followUser(vo?.userId,
                    AdapterUserFollowCallback(vo,
                        mProgressDialog,
                        false,
                        false,
                        adapter,
                        position,
                        mProgressDialog))
            } else {
                userPresenter.unfollowUser(vo?.userId,
                    AdapterUserUnfollowCallback(vo,
                        mProgressDialog,
                        false,
                        false,
                        adapter,
                        position,
                        mProgressDialog))
            }
        }
    }

    /**
     * 个人主页--关注或取关
     */
    fun insertUserFollowers(
        mProgressDialog: IProgressDialog,
        adapter: BaseQuickAdapter<*, *>?,
        position: Int,
        vo: UserHomePageInfoVo?,
    ) {
        // Same flow as the UserInfoVo overload, for a UserHomePageInfoVo item in a list.
        if (vo != null) {
            if (vo?.userId == PreferenceHelper.userId())
                ToastUtils.showShort("自己不能关注自己")
            else if (vo?.areInterested == 0) {
                userPresenter.followUser(vo?.userId,
                    HomePageAdapterFollowCallback(vo,
                        mProgressDialog,
                        false,
                        false,
                        adapter,
                        position,
                        mProgressDialog))
            } else {
                userPresenter.unfollowUser(vo?.userId,
                    HomePageAdapterUnfollowCallback(vo,
                        mProgressDialog,
                        false,
                        false,
                        adapter,
                        position,
                        mProgressDialog))
            }
        }
    }

    /**
     * 关注或取关
     */
    fun insertUserFollowers(
        adapter: BaseQuickAdapter<*, *>?,
        position: Int,
        bean: DynamicBean?,
    ) {
        // No progress dialog is passed here. Only the bean, the adapter and the row position reach
        // the callback.
        if (bean != null) {
            if (bean?.userId == PreferenceHelper.userId())
                ToastUtils.showShort("自己不能关注自己")
            else if (bean?.areInterested == 0) {
                userPresenter.followUser(bean?.userId,
                    DynamicFollowCallback(bean, adapter, position))
            } else {
                userPresenter.unfollowUser(bean?.userId,
                    DynamicUnfollowCallback(bean, adapter, position))
            }
        }
    }

    /**
     * Dynamic 关注或取关
     */
    fun insertUserFollowers(
        bean: DynamicBean?,
        likeView: LikeView,
    ) {
        // Targets a LikeView widget instead of a TextView or an adapter row.
        if (bean != null) {
            if (bean?.userId == PreferenceHelper.userId())
                ToastUtils.showShort("自己不能关注自己")
            else if (bean?.areInterested == 0) {
                userPresenter.followUser(bean?.userId,
                    DynamicLikeViewFollowCallback(bean, likeView))
            } else {
                userPresenter.unfollowUser(bean?.userId,
                    DynamicLikeViewUnfollowCallback(bean, likeView))
            }
        }
    }

    /**
     * 设置直播间用户信息的关注按钮样式
     */
    fun setLiveUserInfoLikeView(state: Int, textView: TextView) {
        // Leaves isEnabled untouched, unlike setLikeView. States 2 and the default share a
        // background and a text colour and differ only in label. The default label adds a leading
        // plus sign.
        when (state) {
            1 -> {
                textView.text = "已关注"
                textView.setBackgroundResource(R.drawable.oval_border_e5e5e5_19)
                textView.setTextColor(Color.parseColor("#FF9B9B9B"))
            }
            2 -> {
                textView.text = "相互关注"
                textView.setBackgroundResource(R.drawable.round_guide_ff7d80_19)
                textView.setTextColor(Color.parseColor("#FFFFFFFF"))
            }
            else -> {
                textView.text = "+关注"
                textView.setBackgroundResource(R.drawable.round_guide_ff7d80_19)
                textView.setTextColor(Color.parseColor("#FFFFFFFF"))
            }
        }
    }

    /**
     * 直播间关注按钮显示或隐藏逻辑
     */
    fun setLiveLikeView(state: Int, textView: TextView) {
        // Followed and mutual states both disable the button and make it INVISIBLE, which hides it
        // but keeps its layout space. Any other state shows it and enables it again. All three
        // branches set the same background.
        when (state) {
            1 -> {
                textView.isEnabled = false
                textView.visibility = View.INVISIBLE
                textView.text = "已关注"
                textView.setBackgroundResource(R.drawable.live_like_select_bt_bg)
            }
            2 -> {
                textView.isEnabled = false
                textView.visibility = View.INVISIBLE
                textView.text = "相互关注"
                textView.setBackgroundResource(R.drawable.live_like_select_bt_bg)
            }
            else -> {
                textView.isEnabled = true
                textView.visibility = View.VISIBLE
                textView.text = "关注"
                textView.setBackgroundResource(R.drawable.live_like_select_bt_bg)
            }
        }
    }

    /**
     * Listener passed into the live-room follow callbacks. It carries the user id along with the
     * new follow state.
     */
    interface LiveUserInfoLikeCallBack {
        fun updateUserFollowers(areInterested: Int, userId: Long)
    }

    /**
     * Listener for insertUserFollowers with an explicit userId. It receives only the new follow
     * state.
     */
    interface LikeCallBack {
        fun updateUserFollowers(areInterested: Int)
    }
}
