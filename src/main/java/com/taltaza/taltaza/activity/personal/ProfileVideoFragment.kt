/*
 * Shows a full-screen list of short videos handed in as arguments, opening at a chosen index, and
 * handles like, video-chat and gift taps on each item. newInstance packs the list and index into a
 * Bundle, initData copies them into mList and position, and onLazyInitView passes both to
 * video_play. Playback follows fragment visibility and is torn down with the view. A gift tap
 * opens DialogSendGift, and a selection goes through userSendGift. On success that call updates
 * the count and plays the gift's SVGA animation, using the parser built in initSVGA.
 */
package com.taltaza.taltaza.activity.personal

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.taltaza.taltaza.R
import com.taltaza.taltaza.activity.mine.activity.MyWalletActivity
import com.taltaza.taltaza.adapter.short_adapter.LittleVideoListAdapter
import com.taltaza.taltaza.base.BaseFragment
import com.taltaza.taltaza.bean.common.LiveModel
import com.taltaza.taltaza.bean.gift.UserSendGiftBean
import com.taltaza.taltaza.bean.home.ShortVideoBean
import com.taltaza.taltaza.bean.home.SysDictEntity
import com.taltaza.taltaza.dialog.DialogSendGift
import com.taltaza.taltaza.enums.SysDictEntityEnum
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.mvp.present.gift_present.GiftPresenter
import com.taltaza.taltaza.utils.UserWatchAnchorUtils
import com.taltaza.taltaza.utils.ui_utile.LikeShortVideoUtils
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.fragment_profile_video.*
import java.net.MalformedURLException
import java.net.URL

class ProfileVideoFragment : BaseFragment() {

    /**
     * A new dialog replaces this on every gift tap; it is kept so the success callback and the
     * wallet button can dismiss it.
     */
    private var dialogSendGift: DialogSendGift? = null
    /**
     * Stays null until initSVGA runs; playerSVGA uses a safe call, so a gift succeeding before
     * then plays nothing.
     */
    private var parser: SVGAParser? = null
    /**
     * Adapter callbacks index this with their own position, so it must hold the same items in the
     * same order as given to refreshVideoList.
     */
    private val mList: ArrayList<ShortVideoBean> = arrayListOf()
    private val giftPresenter: GiftPresenter by lazy { GiftPresenter() }
    /**
     * Index of the video shown first; stays 0 when no argument is read.
     */
    private var position: Int = 0

    companion object {
        /**
         * The keys "list" and "position" must match the ones initData reads.
         */
        fun newInstance(list: ArrayList<ShortVideoBean>,position: Int): ProfileVideoFragment {
            val profileVideoFragment = ProfileVideoFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("list", list)
            bundle.putInt("position", position)
            profileVideoFragment.arguments = bundle
            return profileVideoFragment
        }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        video_play.onPause()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        video_play.onResume()
    }

    override fun initView() {
        title_division.visibility = View.GONE
        initSVGA()
    }

    private fun initSVGA() {
        // One loop, so each gift animation plays once and stops.
        mSVGAImageView.loops = 1
        parser = SVGAParser(context)
    }

    override fun onDestroyView() {
        // Releases the player before the base class destroys the view.
        video_play?.onDestroy()
        super.onDestroyView()
    }

    override fun noWork(view: View) {
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_profile_video
    }

    override fun initData() {
        val arguments = arguments
        if (null != arguments) {
            val parcelableArrayList = arguments.getParcelableArrayList<ShortVideoBean>("list")
            position = arguments.getInt("position",0)
            // With no list there is nothing to show, so the host activity is closed; a missing
            // arguments bundle instead leaves mList empty.
            if (parcelableArrayList != null) {
                mList.addAll(parcelableArrayList)
            } else activity?.finish()

        }
    }

    override fun setListener() {
        title_left_view.setOnClickListener { activity?.finish() }
        video_play.setOnItemClickListener(object : LittleVideoListAdapter.OnItemClickListener {
            override fun onPraiseClick(position: Int, holder: LittleVideoListAdapter.MyHolder) {
                // Repeated rapid taps are dropped here and in the other two handlers.
                if (FastClickUtil.isFastClick()) return
                LikeShortVideoUtils.addPraise(holder, mList[position])
            }

            @SuppressLint("CheckResult")
            override fun onVideoChatClick(position: Int) {
                if (FastClickUtil.isFastClick()) return
                // When anchorType() returns 2, only a short toast is shown and no call starts.
                if (PreferenceHelper.anchorType()==2){
                    ToastUtils.showShort("\u4e3b\u64ad\u4e0d\u80fd\u4e3b\u52a8\u53d1\u8d77\u8fde\u9ea6")
                    return
                }
                //用户视频连麦
                val mBean = mList[position]
                // Only an onlineState of 1 goes on; any other value makes the tap do nothing.
                if (mBean.onlineState == 1) {
                    // The lambda's flag is true only when all three permissions are granted, and
                    // only then is a LiveModel built.
                    RxPermissions(this@ProfileVideoFragment).request(
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe {
                                if (it) {
                                    // The tapped video's owner becomes the other party, and the
                                    // video's bizId becomes the channel name.
                                    val liveModel = LiveModel()
                                    liveModel.otherIntegralLevel = mBean.integralLevel
                                    liveModel.otherSysCode = mBean.sysCode
                                    liveModel.mChannelName = mBean.bizId
                                    liveModel.otherUserId = mBean.userId
                                    liveModel.otherAvatar = mBean.avatar
                                    liveModel.otherNickname = mBean.nickname
                                    UserWatchAnchorUtils.instance.oneToOneVideoOpenForWatcher(
                                            requireContext(), mProgressDialog, liveModel
                                    )
                                }
                            }
                }
            }

            override fun onGiftClick(position: Int, holder: LittleVideoListAdapter.MyHolder) {
                if (FastClickUtil.isFastClick()) return
                //打赏---赠送礼物
                dialogSendGift = DialogSendGift(requireContext(), true, SysDictEntityEnum.GIFT_TYPE.key,
                        object : DialogSendGift.GiftSendCallBack<SysDictEntity> {
                            override fun onGiftSelected(entity: SysDictEntity?) {
                                userSendGift(position, mList[position], entity, holder)
                            }
                        },
                        View.OnClickListener {
                            dialogSendGift?.dismiss()
                            ActivityUtils.startActivity(MyWalletActivity::class.java)
                        })
            }
        })
    }

    override fun setTitle() {
        title_left_view.setImageResource(R.mipmap.ic_return_white)
        title_layouts.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
    }

    private fun playSvgaIfNotEmpty(string: String) {
        // An empty or null remark means the gift has no animation, so nothing is decoded.
        if (TextUtils.isEmpty(string)) return
        playerSVGA(string)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Fills the player with mList and scrolls it to the starting index.
        video_play.setLayoutPadding(0)
        video_play.refreshVideoList(mList,position)
    }

    private fun userSendGift(position: Int, bean: ShortVideoBean, entity: SysDictEntity?, holder: LittleVideoListAdapter.MyHolder) {
        // A null selection sends nothing and leaves the dialog open.
        entity?.let {
            // Sends the selected gift's id to the owner of the video at this position.
            giftPresenter.sendGift(it.id.toLong(), 1, mList[position].userId, 0, object : SimpleCallBack<UserSendGiftBean>() {
                override fun onSuccess(response: UserSendGiftBean) {
                    // The UI work is posted to the main thread; if the fragment has no activity by
                    // then, it is skipped.
                    activity?.runOnUiThread {
                        dialogSendGift?.dismiss()
                        // The video's stored count goes up by one and is shown, so a giftNum of 5
                        // shows "6".
                        bean.giftNum = bean.giftNum + 1
                        holder.tv_giftNum.text = bean.giftNum.toString()
                        playSvgaIfNotEmpty(it.remark)
                    }
                }

                override fun onError(e: ApiException) {
                    // On failure only the server message is shown, and the dialog stays open.
                    ToastUtils.showShort(e.message)
                }
            })
        }
    }

    private fun playerSVGA(string: String) {
        try {
            // URL(string) throws MalformedURLException for a bad address, which the catch below
            // prints; otherwise decoding runs until onComplete loads the result into the view and
            // starts it.
            parser?.decodeFromURL(URL(string), object : SVGAParser.ParseCompletion {
                override fun onError() {

                }

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    mSVGAImageView?.setVideoItem(videoItem)
                    mSVGAImageView?.startAnimation()
                }
            })
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }

    }

}
