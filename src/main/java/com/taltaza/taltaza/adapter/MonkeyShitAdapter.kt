/*
 * Binds each MonkeyShitVo to one row of item_monkey_shit: it shows the avatar, nickname, a gender
 * icon, a city badge and a contact-mode label whose icon, colour and text follow item.type. Taps
 * on the avatar, the nickname and the label are registered on the holder, so one item-child click
 * listener on the adapter receives all three.
 */
package com.taltaza.taltaza.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.money_shit.MonkeyShitVo
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.ui_utile.DrawableUtils
import com.taltaza.taltaza.widget.LocationGaryView

class MonkeyShitAdapter(data: List<MonkeyShitVo>) :
    BaseQuickAdapter<MonkeyShitVo, BaseViewHolder>(R.layout.item_monkey_shit, data) {

    override fun convert(helper: BaseViewHolder, item: MonkeyShitVo) {
        // convert runs on every bind, including recycled rows, so the three child-click ids are
        // registered each time a row is filled.
        helper.addOnClickListener(R.id.iv_avatar).addOnClickListener(R.id.tv_nickname).addOnClickListener(R.id.tv_fate)
        GlideUtils.getInstance().loadImage(mContext, item.avatar, helper.getView(R.id.iv_avatar) as ImageView)
        helper.setText(R.id.tv_nickname, item.nickname)
        val iv_sex = helper.getView(R.id.iv_sex) as ImageView
        val locationView = helper.getView(R.id.iv_location) as LocationGaryView
        val tvFate = helper.getView(R.id.tv_fate) as TextView
        // Only gender 0 gets the girl icon; every other value, unknown ones included, gets the boy
        // icon.
        if (item.gender == 0) {
            iv_sex.setImageResource(R.mipmap.ic_fate_girl)
        } else {
            iv_sex.setImageResource(R.mipmap.ic_fate_boy)
        }
        // A null or empty city hides the badge, but setLocation is still called with that value,
        // the same as in the visible branch.
        if (TextUtils.isEmpty(item.city)) {
            locationView.setVisibility(View.GONE)
            locationView.setLocation(item.city)
        } else {
            locationView.setVisibility(View.VISIBLE)
            locationView.setLocation(item.city)
        }
        // Null, 0 and any value other than 2 or 3 (for example 1) all give the same green
        // text-chat label. Only 2 (video icon) and 3 (microphone icon) use the pink colour. Every
        // branch sets the drawable, colour and text, so a recycled row keeps none of the previous
        // row's style.
        if (item.type == null) {
            DrawableUtils.setDrawableTop(tvFate, mContext, R.mipmap.ic_fate_msg)
            tvFate.setTextColor(Color.parseColor("#05D21E"))
            tvFate.text = "找我文字聊天"
        } else if (item.type == 0) {
            DrawableUtils.setDrawableTop(tvFate, mContext, R.mipmap.ic_fate_msg)
            tvFate.setTextColor(Color.parseColor("#05D21E"))
            tvFate.text = "找我文字聊天"
        } else if (item.type == 2) {
            DrawableUtils.setDrawableTop(tvFate, mContext, R.mipmap.ic_fate_video)
            tvFate.setTextColor(Color.parseColor("#FF306C"))
            tvFate.text = "找我视频互动"
        } else if (item.type == 3) {
            DrawableUtils.setDrawableTop(tvFate, mContext, R.mipmap.ic_fate_microphone)
            tvFate.setTextColor(Color.parseColor("#FF306C"))
            tvFate.text = "找我语音连麦"
        } else {
            DrawableUtils.setDrawableTop(tvFate, mContext, R.mipmap.ic_fate_msg)
            tvFate.setTextColor(Color.parseColor("#05D21E"))
            tvFate.text = "找我文字聊天"
        }
    }
}
