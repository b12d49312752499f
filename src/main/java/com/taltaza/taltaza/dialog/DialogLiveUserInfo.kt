/*
 * Shows a live-room user's profile card and the actions a viewer can take on that user. The
 * constructor inflates the layout and wires every click handler. It then sets which buttons show,
 * from whether the target is the current user and from isBroadcaster and dotPkUserInfoState. Last,
 * it asks RoomPresenter for the user's data, and the asynchronous reply fills the avatar,
 * nickname, counts and follow button. The follow status lives in areInterested, which both the
 * fetch reply and the follow toggle write. The other action buttons pass the tapped view to
 * LiveUserInfoCallBack and then close the dialog.
 */
package com.taltaza.taltaza.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.SizeUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.live.RoomUserInfoBean
import com.taltaza.taltaza.enums.DotLocationEnum
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.mvp.present.RoomPresenter
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.ui_utile.LikeViewUtils

import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class DialogLiveUserInfo(context: Context, var isBroadcaster: Boolean, var targetUserId: Long, var dotPkUserInfoState: Int, var liveUserInfoCallBack: LiveUserInfoCallBack?, var likeCallBack: LikeViewUtils.LiveUserInfoLikeCallBack?) : BaseDialog(context, R.style
        .MyDialog) {
    /**
     * Follow status passed to LikeViewUtils on each follow tap; it starts at 0 and is replaced by
     * the fetched value and by each toggle result.
     */
    private var areInterested = 0
    /**
     * Created lazily on its first use, the fetch in getRoomUserVo.
     */
    private val roomPresenter by lazy { RoomPresenter() }
    /**
     * Stays null until the fetch succeeds, so an action tapped before then gives null to the
     * callback.
     */
    private var roomUserInfoBean: RoomUserInfoBean? = null

    init {
        initView(context)
    }

    /**
     * Runs only when the target is not the current user. A non-broadcaster in state DOT_3 gets the
     * join-room button and no @ button; every other case gets the reverse, with like and profile
     * buttons fixed at 72dp.
     */
    private fun setBtLyout() {
        if (!isBroadcaster && dotPkUserInfoState == DotLocationEnum.DOT_3.value) {
            val tvJoinLiveRoom = findViewById<TextView>(R.id.tv_join_live_room)
            tvJoinLiveRoom.visibility = View.VISIBLE
            val tvAt = findViewById<TextView>(R.id.tv_at)
            tvAt.visibility = View.GONE
            val tvJoinProfile = findViewById<TextView>(R.id.tv_join_profile)
            val params = tvJoinProfile.layoutParams as LinearLayout.LayoutParams
            params.setMargins(SizeUtils.dp2px(15f), 0, 0, 0)
        } else {
            val tvJoinLiveRoom = findViewById<TextView>(R.id.tv_join_live_room)
            tvJoinLiveRoom.visibility = View.GONE
            val tvAt = findViewById<TextView>(R.id.tv_at)
            tvAt.visibility = View.VISIBLE
            val tvLike = findViewById<TextView>(R.id.tv_like)
            val paramsLike = tvLike.layoutParams as LinearLayout.LayoutParams
            paramsLike.width = SizeUtils.dp2px(72f)
            paramsLike.setMargins(0, 0, SizeUtils.dp2px(20f), 0)
            val tvJoinProfile = findViewById<TextView>(R.id.tv_join_profile)
            val params = tvJoinProfile.layoutParams as LinearLayout.LayoutParams
            params.width = SizeUtils.dp2px(72f)
            params.setMargins(SizeUtils.dp2px(20f), 0, 0, 0)
        }
    }

    private fun initView(context: Context) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_live_user_info, null)
        setContentView(contentView)
        val layout_view = findViewById<RelativeLayout>(R.id.layout_view)
        // A tap on the outer area closes the dialog.
        layout_view.setOnClickListener { dismiss() }
        val layout_child = findViewById<RelativeLayout>(R.id.layout_child)
        // This empty listener takes taps on the inner card, so they do not reach layout_view and
        // close the dialog.
        layout_child.setOnClickListener { }
        val ivMore = findViewById<ImageView>(R.id.iv_more)
        ivMore.setOnClickListener {
            // FastClickUtil drops rapid repeat taps, so a double tap fires the action and dismiss
            // only once.
            if (!FastClickUtil.isFastClick()) {
                liveUserInfoCallBack?.onUserAction(it, roomUserInfoBean)
                dismiss()
            }
        }
        val tvLike = findViewById<TextView>(R.id.tv_like) //关注
        tvLike.setOnClickListener {
            if (!FastClickUtil.isFastClick())
                // The current status goes in so the helper can decide the change, and tv_like is
                // passed so the helper can redraw it.
                LikeViewUtils.insertLiveUserInfoFollowers(targetUserId, areInterested,
                        findViewById<TextView>(R.id.tv_like), object : LikeViewUtils.LiveUserInfoLikeCallBack {
                    override fun updateUserFollowers(status: Int, userId: Long) {
                        // The new status is saved so the next tap starts from it; the outer
                        // likeCallBack hears of it only when the viewer is not the broadcaster.
                        areInterested = status
                        if (!isBroadcaster)
                            likeCallBack?.updateUserFollowers(status, userId)
                    }
                })
        }
        val tvAt = findViewById<TextView>(R.id.tv_at) //@他
        tvAt.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                liveUserInfoCallBack?.onUserAction(it, roomUserInfoBean)
                dismiss()
            }
        }
        val tvProfile = findViewById<TextView>(R.id.tv_join_profile) //个人资料
        tvProfile.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                liveUserInfoCallBack?.onUserAction(it, roomUserInfoBean)
                dismiss()
            }
        }
        val tvJoin = findViewById<TextView>(R.id.tv_join_live_room) //进入直播间
        tvJoin.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                liveUserInfoCallBack?.onUserAction(it, roomUserInfoBean)
                dismiss()
            }
        }
        // On one's own card the follow and more buttons are hidden and setBtLyout is skipped, so
        // the other buttons keep their layout defaults.
        if (targetUserId == PreferenceHelper.userId()) {
            findViewById<TextView>(R.id.tv_like).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_more).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_like).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_more).visibility = View.VISIBLE
            setBtLyout()
        }
        initWindow()

        // The fetch starts after all views are wired, so the reply can fill them at once.
        getRoomUserVo(PreferenceHelper.userId(), targetUserId)
    }

    private fun getRoomUserVo(userId: Long, targetUserId: Long) {
        roomPresenter.getRoomUserInfo(userId, targetUserId, object : SimpleCallBack<RoomUserInfoBean>() {
            override fun onSuccess(bean: RoomUserInfoBean?) {
                // Set before the null check, so a null reply also leaves the field null.
                roomUserInfoBean = bean
                if (bean != null) {
                    // 加载头像
                    GlideUtils.getInstance().loadImage(context, bean.avatar,
                            findViewById<RoundedImageView>(R.id.iv_avatar))

                    // 更新昵称和统计数据
                    findViewById<TextView>(R.id.tv_nickname).text = bean.nickname
                    findViewById<TextView>(R.id.tv_followerNum).text = bean.followerNum.toString()
                    findViewById<TextView>(R.id.tv_interestNum).text = bean.interestNum.toString()

                    // 视频数量仅在 anchorType 为 2 时显示
                    if (bean.anchorType == 2) {
                        findViewById<TextView>(R.id.tv_videoNum).text = bean.videoNum.toString()
                        findViewById<LinearLayout>(R.id.layout_video_num).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.layout_video_num).visibility = View.GONE
                    }
                    // The server value replaces whatever status areInterested held before, and
                    // tv_like is redrawn from it.
                    areInterested = bean.areInterested
                    //判断是否关注
                    LikeViewUtils.setLiveUserInfoLikeView(areInterested,
                            findViewById<TextView>(R.id.tv_like))
                }
            }

            // Errors are ignored: the card keeps its layout defaults and roomUserInfoBean stays
            // null.
            override fun onError(exception: ApiException?) {
            }
        })
    }

    /**
     * One callback serves four buttons (more, @, profile and join room); the implementer tells
     * them apart by the view it gets, and the bean may be null.
     */
    interface LiveUserInfoCallBack {
        fun onUserAction(view: View, bean: RoomUserInfoBean?)
    }
}
