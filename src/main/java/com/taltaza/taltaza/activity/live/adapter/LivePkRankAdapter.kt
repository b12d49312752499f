/*
 * Binds each PKRankUserBean of the list to an item_live_pk_rank row. The row's layout position
 * picks either a medal image for the top three or a printed rank number. The avatar, level badge,
 * VIP badge, nickname and fund amount come from the bean.
 */
package com.taltaza.taltaza.activity.live.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.live.PKRankUserBean
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.ui_utile.LevelViewUtils
import com.taltaza.taltaza.utils.ui_utile.VipViewUtils

/**
 *
 * @说明:  PK 贡献榜
 */
class LivePkRankAdapter (data: MutableList<PKRankUserBean>)  :BaseQuickAdapter<PKRankUserBean, BaseViewHolder>(R.layout.item_live_pk_rank,data){

    override fun convert(helper: BaseViewHolder, item: PKRankUserBean) {
        val levelImageView = helper.getView<ImageView>(R.id.level_image_view)
        val levelTv = helper.getView<TextView>(R.id.tv_level_number)

        // The rank comes from the layout position, so the data list's order is the ranking. Every
        // branch sets both views' visibility because rows are recycled. INVISIBLE rather than GONE
        // keeps the unused view's space.
        if (helper.layoutPosition == 0) {
            //第一名
            levelImageView.visibility = View.VISIBLE
            levelImageView.setImageResource(R.mipmap.ic_live_rank_1)
            levelTv.visibility = View.INVISIBLE
        } else if (helper.layoutPosition == 1) {
            //第2名
            levelImageView.visibility = View.VISIBLE
            levelImageView.setImageResource(R.mipmap.ic_live_rank_2)
            levelTv.visibility = View.INVISIBLE
        } else if (helper.layoutPosition == 2) {
            //第3名
            levelImageView.visibility = View.VISIBLE
            levelImageView.setImageResource(R.mipmap.ic_live_rank_3)
            levelTv.visibility = View.INVISIBLE
        } else {
            levelImageView.visibility = View.INVISIBLE
            levelTv.visibility = View.VISIBLE
            // Positions are zero-based, so the row at position 3 prints "4".
            levelTv.text = (helper.layoutPosition + 1).toString()

        }
        // The avatar is loaded through GlideUtils with the adapter's context into head_image_view.
        GlideUtils.getInstance().loadImage(this.mContext,item.avatar,helper.getView(R.id.head_image_view))

        LevelViewUtils.setLevelView(item.integralLevel,helper.getView(R.id.lev_image_view))
        VipViewUtils.setVipView(item.vipState,helper.getView(R.id.vip_image_view))
        helper.setText(R.id.nick_name_tv,item.nickname)
        // A null userFund is shown as "0晶钻" rather than "null晶钻".
        helper.setText(R.id.coin_tv,"${item.userFund?:0}晶钻")
    }

}
