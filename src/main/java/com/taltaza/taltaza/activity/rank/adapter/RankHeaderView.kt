/*
 * Shows up to three slots in a header view, each with one entry's nickname, VIP badge, level
 * badge, online badge and avatar. The layout is inflated once when the view is built. After that,
 * setHeaderData can be called any number of times to fill the slots from a list. Tapping a filled
 * slot opens the profile for that entry's userId through ProfileActivityUtils.
 */
package com.taltaza.taltaza.activity.rank.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.rank.UserFundLogListVo
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.ProfileActivityUtils
import com.taltaza.taltaza.utils.ui_utile.LevelViewUtils
import com.taltaza.taltaza.utils.ui_utile.OnLineViewUtils
import com.taltaza.taltaza.utils.ui_utile.VipViewUtils

/**
 * The only constructor takes a Context, so this view cannot be created from an XML layout. It has
 * to be constructed in code, which is why the lint warning is silenced.
 */
@SuppressLint("ViewConstructor")
class RankHeaderView(context: Context) : RelativeLayout(context) {

    init {
        // attachToRoot is true, so the inflated children become children of this RelativeLayout.
        // That is what lets the later findViewById calls on this view find them, so this must run
        // before setHeaderData.
        LayoutInflater.from(context).inflate(R.layout.header_layout_rank, this, true)
    }

    /**
     * A null or empty list changes nothing. Slots are only ever set to VISIBLE here, never hidden,
     * so a slot filled by an earlier call keeps its old data if a later list is shorter.
     */
    fun setHeaderData(data: List<UserFundLogListVo>?) {
        data?.let {
            // Index 0 fills slot one, index 1 fills slot two, and every other index fills slot
            // three. For example, with five entries, entries 2, 3 and 4 each overwrite slot three,
            // and entry 4's data and click target are what remain.
            for (vo in it.withIndex()) {
                if (vo.index == 0) {
                    findViewById<LinearLayout>(R.id.layout_one).visibility = VISIBLE
                    // The listener captures this iteration's vo, so each slot opens its own user.
                    // Calling this method again replaces the listener.
                    findViewById<LinearLayout>(R.id.layout_one).setOnClickListener(object : OnClickListener {
                        override fun onClick(p0: View?) {
                            ProfileActivityUtils.startProfileActivity(vo.value.userId)
                        }
                    })
                    findViewById<TextView>(R.id.tv_nickname1).text = vo.value.userName
                    VipViewUtils.setVipView(vo.value.vipState, findViewById(R.id.iv_vip1))
                    LevelViewUtils.setLevelView(vo.value.userLevel, findViewById(R.id.iv_level1))
                    OnLineViewUtils.setOnlneView(vo.value.onlineState, findViewById(R.id.iv_onlineState1))
                    GlideUtils.getInstance().loadImage(context, vo.value.userAvatar, findViewById(R.id.avatar1))
                } else if (vo.index == 1) {
                    findViewById<LinearLayout>(R.id.layout_two).visibility = VISIBLE
                    findViewById<LinearLayout>(R.id.layout_two).setOnClickListener(object : OnClickListener {
                        override fun onClick(p0: View?) {
                            ProfileActivityUtils.startProfileActivity(vo.value.userId)
                        }
                    })
                    findViewById<TextView>(R.id.tv_nickname2).text = vo.value.userName
                    VipViewUtils.setVipView(vo.value.vipState, findViewById(R.id.iv_vip2))
                    LevelViewUtils.setLevelView(vo.value.userLevel, findViewById(R.id.iv_level2))
                    OnLineViewUtils.setOnlneView(vo.value.onlineState, findViewById(R.id.iv_onlineState2))
                    GlideUtils.getInstance().loadImage(context, vo.value.userAvatar, findViewById(R.id.avatar2))
                } else {
                    findViewById<LinearLayout>(R.id.layout_three).visibility = VISIBLE
                    findViewById<LinearLayout>(R.id.layout_three).setOnClickListener(object : OnClickListener {
                        override fun onClick(p0: View?) {
                            ProfileActivityUtils.startProfileActivity(vo.value.userId)
                        }
                    })
                    findViewById<TextView>(R.id.tv_nickname3).text = vo.value.userName
                    VipViewUtils.setVipView(vo.value.vipState, findViewById(R.id.iv_vip3))
                    LevelViewUtils.setLevelView(vo.value.userLevel, findViewById(R.id.iv_level3))
                    OnLineViewUtils.setOnlneView(vo.value.onlineState, findViewById(R.id.iv_onlineState3))
                    GlideUtils.getInstance().loadImage(context, vo.value.userAvatar, findViewById(R.id.avatar3))
                }
            }
        }
    }
}
