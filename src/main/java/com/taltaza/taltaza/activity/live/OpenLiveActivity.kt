package com.taltaza.taltaza.activity.live

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseApplication
import com.taltaza.taltaza.bean.common.LiveModel
import com.taltaza.taltaza.bean.live.LiveInAuthorBean
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.LiveRtcUtils
import com.taltaza.taltaza.utils.LiveUtils
import com.taltaza.taltaza.taltaza_callback.LiveRtmCallEventListener
import io.agora.rtm.ErrorInfo
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.ResultCallback
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import unnamed.LivePresenter

class OpenLiveActivity {
    /**
     * Reacts to RTM call events for PK invites. Each handler changes views through runOnUiThread,
     * so the callbacks are not assumed to run on the main thread.
     */
    class RtmEventListener(private val openLiveActivity: OpenLiveActivity) : LiveRtmCallEventListener {

        override fun onLocalInvitationFailure(localInvitation: LocalInvitation?, i: Int) {
            // When isLiveOf reports true, the failure is ignored and the outgoing countdown keeps
            // running.
            if (isLiveOf(openLiveActivity)) {
                return
            }
            openLiveActivity.liveUtils.disposableCountdown()
            openLiveActivity.runOnUiThread {
                val layout = openLiveActivity.findViewById<RelativeLayout>(R.id.layout_location_view)
                layout.visibility = View.GONE
                val ivPk = openLiveActivity.findViewById<ImageView>(R.id.iv_pk)
                ivPk.visibility = View.VISIBLE
                ToastUtils.showShort("PK邀请失败")
            }
        }

        override fun onLocalInvitationAccepted(localInvitation: LocalInvitation, s: String) {
            if (isLiveOf(openLiveActivity)) {
                return
            }
            openLiveActivity.runOnUiThread {
                val layout = openLiveActivity.findViewById<RelativeLayout>(R.id.layout_location_view)
                layout.visibility = View.VISIBLE
                val ivPk = openLiveActivity.findViewById<ImageView>(R.id.iv_pk)
                ivPk.visibility = View.GONE
                ToastUtils.showShort("PK邀请发送成功")
            }
            // The countdown is stopped whether or not an invite author is still set.
            openLiveActivity.liveUtils.disposableCountdown()
            val inviteAuthor = getInviteAuthor(openLiveActivity)
            // The invite author is cleared on timeout and on cancel, so an accept that arrives
            // after either of those starts no PK.
            if (inviteAuthor == null) {
                return
            }
            // Both results of startPk are ignored.
            LivePresenter().oneToManyVideoStartPk(inviteAuthor.userId, object : SimpleCallBack<Any>() {
                override fun onSuccess(o: Any?) {}

                override fun onError(af: ApiException?) {}
            })
        }

        override fun onLocalInvitationRefused(localInvitation: LocalInvitation?, s: String?) {
            openLiveActivity.runOnUiThread {
                ToastUtils.showShort("对方已拒绝")
                val layout = openLiveActivity.findViewById<RelativeLayout>(R.id.layout_location_view)
                layout.visibility = View.GONE
                val ivPk = openLiveActivity.findViewById<ImageView>(R.id.iv_pk)
                ivPk.visibility = View.VISIBLE
            }
            openLiveActivity.liveUtils.disposableCountdown()
        }

        override fun onRemoteInvitationFailure(remoteInvitation: RemoteInvitation?) {
            openLiveActivity.runOnUiThread {
                val layout = openLiveActivity.findViewById<RelativeLayout>(R.id.layout_remote_view)
                layout.visibility = View.GONE
                val ivPk = openLiveActivity.findViewById<ImageView>(R.id.iv_pk)
                ivPk.visibility = View.VISIBLE
            }
        }

        /**
         * The visibility of the two panels serves as the busy state. An incoming invite is dropped
         * without a reply while an outgoing invite (layout_location_view) or another incoming
         * invite (layout_remote_view) is showing.
         */
        override fun onRemoteInvitationReceived(liveModel1: LiveModel?, remoteInvitation: RemoteInvitation?) {
            openLiveActivity.runOnUiThread {
                val layoutLocationView = openLiveActivity.findViewById<RelativeLayout>(R.id.layout_location_view)
                if (layoutLocationView.visibility != View.GONE) {
                    return@runOnUiThread
                }
                val layoutRemoteInvite = openLiveActivity.findViewById<RelativeLayout>(R.id.layout_remote_view)
                if (layoutRemoteInvite.visibility != View.GONE) {
                    return@runOnUiThread
                }
                if (isLiveOf(openLiveActivity)) {
                    return@runOnUiThread
                }
                if (!isInterestedOf(openLiveActivity)) {
                    return@runOnUiThread
                }
                layoutRemoteInvite.visibility = View.VISIBLE
                val ivPk = openLiveActivity.findViewById<ImageView>(R.id.iv_pk)
                ivPk.visibility = View.GONE
                // The stored model is read back in onRemoteInvitationAccepted to pick the relay
                // source room.
                setRemoteModel(openLiveActivity, liveModel1)
                val liveModel = getRemoteModel(openLiveActivity) ?: return@runOnUiThread
                GlideUtils.getInstance().loadImage(openLiveActivity.activityContext, liveModel.otherAvatar, openLiveActivity.findViewById<RoundedImageView>(R.id.iv_remote_avatar))
                val tvRemoteNickname = openLiveActivity.findViewById<TextView>(R.id.tv_iv_remote_nickname)
                tvRemoteNickname.text = liveModel.otherNickname
                //开启倒计时
                openLiveActivity.liveUtils.countdown(30, object : LiveUtils.CountDownCallBack {
                    override fun countdown(i: Int) {
                        openLiveActivity.runOnUiThread {
                            val view = openLiveActivity.findViewById<TextView>(R.id.tv_remote_cd_time)
                            view.text = "${i}s"
                            // On timeout only the local UI and state are reset; no refusal is
                            // sent.
                            if (i <= 0) {
                                setRemoteModel(openLiveActivity, null)
                                val layChannel = openLiveActivity.findViewById<RelativeLayout>(R.id.layout_remote_view)
                                layChannel.visibility = View.GONE
                                val ivPk = openLiveActivity.findViewById<ImageView>(R.id.iv_pk)
                                ivPk.visibility = View.VISIBLE
                                openLiveActivity.liveUtils.disposableCountdown()
                            }
                        }
                    }
                })
                val tvAccept = openLiveActivity.findViewById<TextView>(R.id.tv_accept)
                // The listeners are set again for each invite, so they always capture the current
                // remoteInvitation.
                tvAccept.setOnClickListener {
                    // FastClickUtil drops repeated taps, so accept or refuse is sent at most once
                    // per quick burst.
                    if (!FastClickUtil.isFastClick()) {
                        val layout = openLiveActivity.findViewById<RelativeLayout>(R.id.layout_remote_view)
                        // The remote model is kept here, not cleared, because
                        // onRemoteInvitationAccepted still needs it, and iv_pk stays hidden while
                        // the PK runs.
                        layout.visibility = View.GONE
                        openLiveActivity.liveUtils.disposableCountdown()
                        BaseApplication.getInstance().rtmManager.acceptRemoteInvitation(remoteInvitation)
                    }
                }
                val tvRefuse = openLiveActivity.findViewById<TextView>(R.id.tv_refuse)
                tvRefuse.setOnClickListener {
                    if (!FastClickUtil.isFastClick()) {
                        // Clearing the model first means a late accept callback finds no model and
                        // returns.
                        setRemoteModel(openLiveActivity, null)
                        val layout = openLiveActivity.findViewById<RelativeLayout>(R.id.layout_remote_view)
                        layout.visibility = View.GONE
                        val ivPk = openLiveActivity.findViewById<ImageView>(R.id.iv_pk)
                        ivPk.visibility = View.VISIBLE
                        openLiveActivity.liveUtils.disposableCountdown()
                        BaseApplication.getInstance().rtmManager.refuseRemoteInvitation(remoteInvitation)
                    }
                }
            }
        }

        override fun onRemoteInvitationRefused(remoteInvitation: RemoteInvitation?) {}

        override fun onRemoteInvitationCanceled(remoteInvitation: RemoteInvitation?) {
            openLiveActivity.runOnUiThread {
                val layoutRemoteInvite = openLiveActivity.findViewById<RelativeLayout>(R.id.layout_remote_view)
                layoutRemoteInvite.visibility = View.GONE
                val ivPk = openLiveActivity.findViewById<ImageView>(R.id.iv_pk)
                ivPk.visibility = View.VISIBLE
            }
        }

        override fun onRemoteInvitationAccepted(remoteInvitation: RemoteInvitation) {
            try {
                // Without a stored remote model, no relay is started.
                val liveModel = getRemoteModel(openLiveActivity) ?: return
                // Relays media between the remote room number and the relay channel.
                LiveRtcUtils.startChannelMediaRelay(liveModel.roomNumber.toString(), getRelayChannelName(openLiveActivity))
                // The "PK starting" state is shown only once the first remote video frame over the
                // relay is decoded. Until then the countdown text and the audience animation stay
                // visible.
                openLiveActivity.liveUtils.startMediaRelayCheckFirstRemoteVideoDecoded{
                    openLiveActivity.runOnUiThread {
                        openLiveActivity.findViewById<TextView>(R.id.tv_remote_cd_time).visibility = View.GONE
                        stopAudienceAnim(openLiveActivity)
                        val layChannel = openLiveActivity.findViewById<LinearLayout>(R.id.lay_pk_result)
                        layChannel.visibility = View.VISIBLE
                        ToastUtils.showShort("PK马上开始了")
                    }
                }
                openLiveActivity.runOnUiThread {
                    openLiveActivity.findViewById<TextView>(R.id.tv_remote_cd_time).visibility = View.VISIBLE
                    val layChannel = openLiveActivity.findViewById<RelativeLayout>(R.id.layout_remote_view)
                    layChannel.visibility = View.GONE
                    startAudienceAnim(openLiveActivity)
                    ToastUtils.showShort("PK连麦已建立")
                }
            } catch (e: Exception) {
                LogUtils.i(getTag(openLiveActivity), "返回给被叫的回调：接受呼叫邀请成功")
            }
        }
    }

    /**
     * Result of sending a local PK invitation. It holds the author and invitation so the panel can
     * show them and cancel can send them.
     */
    class SendInviteCallback(private val inviteAuthor: LiveInAuthorBean,
                             private val localInvitation: LocalInvitation,
                             private val listener: LiveInAuthorSelectListener) : ResultCallback<Void> {
        override fun onSuccess(v: Void?) {
            listener.openLiveActivity.runOnUiThread {
                val layout = listener.openLiveActivity.findViewById<RelativeLayout>(R.id.layout_location_view)
                layout.visibility = View.VISIBLE
                val ivPk = listener.openLiveActivity.findViewById<ImageView>(R.id.iv_pk)
                ivPk.visibility = View.GONE
                GlideUtils.getInstance().loadImage(listener.openLiveActivity, inviteAuthor.avatar, listener.openLiveActivity.findViewById<RoundedImageView>(R.id.iv_invite_avatar))
                val tvLiveNickname = listener.openLiveActivity.findViewById<TextView>(R.id.tv_invite_nickname)
                tvLiveNickname.text = inviteAuthor.nickname
                //开启倒计时
                listener.openLiveActivity.liveUtils.countdown(30, object : LiveUtils.CountDownCallBack {
                    override fun countdown(i: Int) {
                        listener.openLiveActivity.runOnUiThread {
                            val tvInviteTime = listener.openLiveActivity.findViewById<TextView>(R.id.iv_invite_time)
                            tvInviteTime.text = "${i}s"
                            if (i <= 0) {
                                // Clearing the invite author makes a later
                                // onLocalInvitationAccepted skip startPk.
                                setInviteAuthor(listener.openLiveActivity, null)
                                val layout = listener.openLiveActivity.findViewById<RelativeLayout>(R.id.layout_location_view)
                                layout.visibility = View.GONE
                                val ivPk = listener.openLiveActivity.findViewById<ImageView>(R.id.iv_pk)
                                ivPk.visibility = View.VISIBLE
                                listener.openLiveActivity.liveUtils.disposableCountdown()
                            }
                        }
                    }
                })
                listener.openLiveActivity.findViewById<TextView>(R.id.tv_invite_cancel).setOnClickListener {
                    if (!FastClickUtil.isFastClick()) {
                        // The author is cleared before the cancel goes out, so an accept that
                        // arrives late starts no PK.
                        setInviteAuthor(listener.openLiveActivity, null)
                        val layout = listener.openLiveActivity.findViewById<RelativeLayout>(R.id.layout_location_view)
                        layout.visibility = View.GONE
                        val ivPk = listener.openLiveActivity.findViewById<ImageView>(R.id.iv_pk)
                        ivPk.visibility = View.VISIBLE
                        listener.openLiveActivity.liveUtils.disposableCountdown()
                        BaseApplication.getInstance().rtmManager.cancelLocalInvitation(localInvitation)
                    }
                }
            }
        }

        /**
         * Restores the idle PK button and stops any countdown. A null errorInfo is logged as
         * "null".
         */
        override fun onFailure(errorInfo: ErrorInfo?) {
            val layout = listener.openLiveActivity.findViewById<RelativeLayout>(R.id.layout_location_view)
            layout.visibility = View.GONE
            val ivPk = listener.openLiveActivity.findViewById<ImageView>(R.id.iv_pk)
            ivPk.visibility = View.VISIBLE
            ToastUtils.showShort("PK邀请失败")
            listener.openLiveActivity.liveUtils.disposableCountdown()
            LogUtils.i("RtmManager", "发送呼叫邀请 失败" + errorInfo?.errorCode)
        }
    }

    /**
     * Shows the error message as a toast. Success is ignored.
     */
    class ToastErrorCallback : SimpleCallBack<Any>() {
        override fun onSuccess(o: Any?) {}

        override fun onError(af: ApiException?) {
            ToastUtils.showShort(af?.message)
        }
    }
}
