/*
 * Binds UserFundLogVo wallet records into item_wallet_details. fromActivity selects between two
 * row layouts. The anchor-earning layout shows the gift name with its diamond amount, the
 * converted money amount, the date and time on separate lines, and an icon. Every other value,
 * including null, gets a single line with description, amount and time.
 */
package com.taltaza.taltaza.activity.mine.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.user.UserFundLogVo
import com.taltaza.taltaza.enums.RecordEnum
import com.taltaza.taltaza.utils.GlideUtils

class WalletDetailsAdapter(var fromActivity : String?, data: MutableList<UserFundLogVo>) :
    BaseQuickAdapter<UserFundLogVo, BaseViewHolder>(R.layout.item_wallet_details, data) {
    override fun convert(helper: BaseViewHolder, item: UserFundLogVo) {
        val tvTitle = helper.itemView.findViewById<TextView>(R.id.tv_title)
        val tvPrice = helper.itemView.findViewById<TextView>(R.id.tv_price)
        val tvTime = helper.itemView.findViewById<TextView>(R.id.tv_time)
        val tvTime2 = helper.itemView.findViewById<TextView>(R.id.tv_time2)
        val tvTitleGR = helper.itemView.findViewById<TextView>(R.id.tv_title_gr)
        val tvPriceGR = helper.itemView.findViewById<TextView>(R.id.tv_price_gr)
        // Only RECORD_ANCHOR_EARNING takes this layout; a null fromActivity goes to the simple
        // one.
        if(fromActivity == RecordEnum.RECORD_ANCHOR_EARNING.value){
            tvTime2.visibility = View.VISIBLE
            tvTitleGR.visibility = View.VISIBLE
            tvPriceGR.visibility = View.VISIBLE
            // Appending with + "" turns a null giftName into the text "null". setForegroundColor
            // applies to the last appended piece, so only the unit suffix is grey.
            SpanUtils
                .with(tvTitle)
                .append(item.giftName + "")
                .append("(晶钻)")
                .setForegroundColor(Color.parseColor("#FF9B9B9B"))
                .create()
            SpanUtils
                .with(tvTitleGR)
                .append(item.des + "")
                .append("(元)")
                .setForegroundColor(Color.parseColor("#FF9B9B9B"))
                .create()
            tvPrice.text = "${item.giftFund}"
            // The " 元" suffix is stripped and a plus sign prepended, so "12.50 元" shows as
            // "+12.50". A null fundStr shows as "+null".
            tvPriceGR.text = "+" + item.fundStr?.replace(" 元","")
            // createTime is split into date and time of day
            if(item.createTime!=null) {
                // This needs createTime to be at least 11 characters long. The first ten
                // characters go to tvTime, the character at index 10 is skipped as the separator,
                // and the rest goes to tvTime2.
                tvTime.text = item.createTime?.subSequence(0, 10)!!.toString()
                tvTime2.text = item.createTime?.subSequence(11, item.createTime!!.length).toString()
            }
            var imgIcon = helper.itemView.findViewById<ImageView>(R.id.iv_icon)
            if (!TextUtils.isEmpty(item.iconUrl)){
                // The remote icon is requested at 28 dp and 40 dp converted to pixels. Without an
                // iconUrl, the local diamond image is used.
                GlideUtils.getInstance().loadImage(mContext,item.iconUrl, SizeUtils.dp2px(28f), SizeUtils.dp2px(40f), imgIcon)
            }else{
                imgIcon.setImageResource(R.mipmap.ic_wallet_diamond_small)
            }
        }else{
            // toString renders a null chargeDesc, fundStr or createTime as "null", and here the
            // full createTime goes on one line.
            tvTitle.text = item.chargeDesc.toString()
            tvPrice.text = "${item.fundStr.toString()}"
            tvTime.text = item.createTime.toString()
        }

    }
}
