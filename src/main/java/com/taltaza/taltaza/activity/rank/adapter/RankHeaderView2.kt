/*
 * Shows up to three slots in a header view, each pairing an entry's user with its target user.
 * Each side gets a nickname, level badge, VIP badge and avatar, while only the user side gets an
 * online badge. The layout is inflated once when the view is built, and setHeaderData can then
 * fill the slots any number of times. Tapping an avatar opens the profile for that side's id,
 * userId or targetUserId, through ProfileActivityUtils.
 */
package com.taltaza.taltaza.activity.rank.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.rank.UserFundLogListVo
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.ProfileActivityUtils
import com.taltaza.taltaza.utils.ui_utile.LevelViewUtils
import com.taltaza.taltaza.utils.ui_utile.OnLineViewUtils
import com.taltaza.taltaza.utils.ui_utile.VipViewUtils

/**
 * The only constructor takes a Context, so this view cannot be inflated from XML and must be built
 * in code.
 */
@SuppressLint("ViewConstructor")
class RankHeaderView2(context: Context) : RelativeLayout(context) {
    init {
        // This inflates header_layout_rank2 attached to this view. The user side of each slot uses
        // ids ending in 1, 2 or 3, and the target side repeats the digit, as in 11, 22 or 33.
        LayoutInflater.from(context).inflate(R.layout.header_layout_rank2, this, true)
    }

    /**
     * A null or empty list changes nothing. Slots are only set to VISIBLE, never hidden, so a
     * shorter later list leaves earlier slots showing their old data.
     */
    fun setHeaderData(data: List<UserFundLogListVo>?) {
        data?.let {
            // Index 0 maps to slot one, index 1 to slot two, and anything higher to slot three.
            // For example, with four entries, entries 2 and 3 both fill slot three, and entry 3 is
            // what stays.
            for (vo in it.withIndex()) {
                if (vo.index == 0) {
                    findViewById<LinearLayout>(R.id.layout_one).visibility = VISIBLE
                    // Clicks are attached to the avatars, not to the whole layout as in
                    // RankHeaderView, so tapping elsewhere in the slot starts nothing from this
                    // code.
                    findViewById<RoundedImageView>(R.id.avatar1).setOnClickListener(object : OnClickListener {
                        override fun onClick(p0: View?) {
                            ProfileActivityUtils.startProfileActivity(vo.value.userId)
                        }
                    })
                    // The paired avatar opens the target user's profile through targetUserId
                    // instead of userId.
                    findViewById<RoundedImageView>(R.id.avatar11).setOnClickListener(object : OnClickListener {
                        override fun onClick(p0: View?) {
                            ProfileActivityUtils.startProfileActivity(vo.value.targetUserId)
                        }
                    })
                    findViewById<TextView>(R.id.tv_nickname1).text = vo.value.userName
                    findViewById<TextView>(R.id.tv_nickname11).text = vo.value.targetUserName
                    LevelViewUtils.setLevelView(vo.value.userLevel, findViewById(R.id.iv_level1))
                    // The target's level goes through setLevelViewSaml while the user's uses
                    // setLevelView. Keep this pairing when editing any slot.
                    LevelViewUtils.setLevelViewSaml(vo.value.targetUserLevel, findViewById(R.id.iv_level11))
                    VipViewUtils.setVipView(vo.value.vipState, findViewById(R.id.iv_vip1))
                    VipViewUtils.setVipView(vo.value.targetVipState, findViewById(R.id.iv_vip11))
                    // No online badge is set for the target user, only for the user.
                    OnLineViewUtils.setOnlneView(vo.value.onlineState, findViewById(R.id.iv_onlineState1))
                    GlideUtils.getInstance().loadImage(context, vo.value.userAvatar, findViewById(R.id.avatar1))
                    GlideUtils.getInstance().loadImage(context, vo.value.targetUserAvatar, findViewById(R.id.avatar11))
                } else if (vo.index == 1) {
                    findViewById<LinearLayout>(R.id.layout_two).visibility = VISIBLE
                    // Slot two repeats slot one's steps with ids ending in 2 and 22.
                    findViewById<RoundedImageView>(R.id.avatar2).setOnClickListener(object : OnClickListener {
                        override fun onClick(p0: View?) {
                            ProfileActivityUtils.startProfileActivity(vo.value.userId)
                        }
                    })
                    findViewById<RoundedImageView>(R.id.avatar22).setOnClickListener(object : OnClickListener {
                        override fun onClick(p0: View?) {
                            ProfileActivityUtils.startProfileActivity(vo.value.targetUserId)
                        }
                    })
                    findViewById<TextView>(R.id.tv_nickname2).text = vo.value.userName
                    findViewById<TextView>(R.id.tv_nickname22).text = vo.value.targetUserName
                    LevelViewUtils.setLevelView(vo.value.userLevel, findViewById(R.id.iv_level2))
                    LevelViewUtils.setLevelViewSaml(vo.value.targetUserLevel, findViewById(R.id.iv_level22))
                    VipViewUtils.setVipView(vo.value.vipState, findViewById(R.id.iv_vip2))
                    VipViewUtils.setVipView(vo.value.targetVipState, findViewById(R.id.iv_vip22))
                    OnLineViewUtils.setOnlneView(vo.value.onlineState, findViewById(R.id.iv_onlineState2))
                    GlideUtils.getInstance().loadImage(context, vo.value.userAvatar, findViewById(R.id.avatar2))
                    GlideUtils.getInstance().loadImage(context, vo.value.targetUserAvatar, findViewById(R.id.avatar22))
                } else {
                    findViewById<LinearLayout>(R.id.layout_three).visibility = VISIBLE
                    // Slot three repeats the same steps with ids ending in 3 and 33, and it
                    // receives every entry from index 2 onward.
                    findViewById<RoundedImageView>(R.id.avatar3).setOnClickListener(object : OnClickListener {
                        override fun onClick(p0: View?) {
                            ProfileActivityUtils.startProfileActivity(vo.value.userId)
                        }
                    })
                    findViewById<RoundedImageView>(R.id.avatar33).setOnClickListener(object : OnClickListener {
                        override fun onClick(p0: View?) {
                            ProfileActivityUtils.startProfileActivity(vo.value.targetUserId)
                        }
                    })
                    findViewById<TextView>(R.id.tv_nickname3).text = vo.value.userName
                    findViewById<TextView>(R.id.tv_nickname33).text = vo.value.targetUserName
                    LevelViewUtils.setLevelView(vo.value.userLevel, findViewById(R.id.iv_level3))
                    LevelViewUtils.setLevelViewSaml(vo.value.targetUserLevel, findViewById(R.id.iv_level33))
                    VipViewUtils.setVipView(vo.value.vipState, findViewById(R.id.iv_vip3))
                    VipViewUtils.setVipView(vo.value.targetVipState, findViewById(R.id.iv_vip33))
                    OnLineViewUtils.setOnlneView(vo.value.onlineState, findViewById(R.id.iv_onlineState3))
                    GlideUtils.getInstance().loadImage(context, vo.value.userAvatar, findViewById(R.id.avatar3))
                    GlideUtils.getInstance().loadImage(context, vo.value.targetUserAvatar, findViewById(R.id.avatar33))
                }
            }
        }
    }
}
