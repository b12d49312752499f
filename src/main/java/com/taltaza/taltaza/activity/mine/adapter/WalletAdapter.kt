package com.taltaza.taltaza.activity.mine.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.user.DiamondPayVo

/**
 * The diamond packages on the wallet screen: diamonds and price (yuan). The screen keeps exactly
 * one package checked; the checked card is drawn highlighted.
 */
class WalletAdapter(data: MutableList<DiamondPayVo>) :
    BaseQuickAdapter<DiamondPayVo, BaseViewHolder>(R.layout.item_wallet, data) {

    override fun convert(helper: BaseViewHolder, item: DiamondPayVo) {
        helper.setText(R.id.tv_diamond, "${item.diamond}晶钻")
        helper.setText(R.id.tv_price, "￥${item.price}")
        helper.getView<TextView>(R.id.tv_diamond).setTextColor(Color.parseColor(if (item.isCheck) "#F75C7C" else "#4A4A4A"))
        helper.getView<TextView>(R.id.tv_price).setTextColor(Color.parseColor(if (item.isCheck) "#F75C7C" else "#9B9B9B"))
        helper.getView<View>(R.id.layout_diamond_pay)
            .setBackgroundResource(if (item.isCheck) R.drawable.oval_border_ff7082_3 else R.drawable.oval_border_bdbdbd_3)
    }
}
