package com.taltaza.taltaza.activity.mine.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.home.SysDictEntity

/**
 * The VIP plans (PAY_VIP_TYPE dict entries): name, price (value, yuan) and remark. The screen
 * keeps exactly one plan checked; the checked card is drawn highlighted.
 */
class VipPayAdapter(data: MutableList<SysDictEntity>) :
    BaseQuickAdapter<SysDictEntity, BaseViewHolder>(R.layout.item_vip_pay, data) {

    override fun convert(helper: BaseViewHolder, item: SysDictEntity) {
        helper.setText(R.id.tv_vip_name, item.name)
        helper.setText(R.id.tv_vip_price, "￥${item.value}")
        helper.setText(R.id.tv_vip_remark, item.remark)
        val color = Color.parseColor(if (item.isCheck) "#F75C7C" else "#4A4A4A")
        helper.getView<TextView>(R.id.tv_vip_name).setTextColor(color)
        helper.getView<TextView>(R.id.tv_vip_price).setTextColor(color)
        helper.getView<TextView>(R.id.tv_vip_remark).setTextColor(Color.parseColor(if (item.isCheck) "#F75C7C" else "#9B9B9B"))
        helper.getView<View>(R.id.layout_vip_pay)
            .setBackgroundResource(if (item.isCheck) R.drawable.oval_border_ff7082_3 else R.drawable.oval_border_bdbdbd_3)
    }
}
