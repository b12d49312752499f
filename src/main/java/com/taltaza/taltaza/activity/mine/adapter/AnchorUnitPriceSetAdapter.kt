/*
 * Binds SysDictEntity price options into item_unit_price_set cards. It labels which option is the
 * current price and colours the checked card. The current price lives in thisPrice, and setPrice
 * only stores it, so the caller has to rebind rows before the labels change.
 */
package com.taltaza.taltaza.activity.mine.adapter

import android.graphics.Color
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.home.SysDictEntity

class AnchorUnitPriceSetAdapter(data: List<SysDictEntity>) :
    BaseQuickAdapter<SysDictEntity, BaseViewHolder>(R.layout.item_unit_price_set, data) {

    // "0" means no price set yet; the first item is then shown as the current setting
    var thisPrice = "0"

    /**
     * Stores only; cards already on screen keep their old labels until the adapter binds them
     * again.
     */
    fun setPrice(price:String){
        thisPrice = price
    }
    override fun convert(helper: BaseViewHolder, item: SysDictEntity) {
        val tvPrice = helper.itemView.findViewById<TextView>(R.id.tv_price)
        val tvPriceUnit = helper.itemView.findViewById<TextView>(R.id.tv_price_unit)
        val tvPriceYuan = helper.itemView.findViewById<TextView>(R.id.tv_priceYuan)
        tvPrice.text = item.value.toString()
        val rel = helper.itemView.findViewById<RelativeLayout>(R.id.id_main_rel)
        // Without a set price, position 0 is labelled as current. With a set price, the match is
        // exact text equality with item.value. For example, with thisPrice "30" and values "10",
        // "30" and "50", only the second card is labelled; the others show their remark.
        if (thisPrice == "0"){
            if (helper.layoutPosition ==0){
                tvPriceYuan.text = "当前设置"
            }else{
                tvPriceYuan.text = item.remark.toString()
            }
        }else{
            if (thisPrice == item.value){
                tvPriceYuan.text = "当前设置"
            }else{
                tvPriceYuan.text = item.remark.toString()
            }
        }
        // isCheck is separate from the current-price label, so a card can be labelled current
        // while it is shown unchecked. Both branches set all three text colours and the
        // background, so recycled cards never keep stale styling.
        if(item.isCheck){
            tvPrice.setTextColor(Color.parseColor("#F75C7C"))
            tvPriceUnit.setTextColor(Color.parseColor("#F75C7C"))
            tvPriceYuan.setTextColor(Color.parseColor("#F75C7C"))
            rel.setBackgroundResource(R.drawable.oval_border_ff7082_3)
        } else{
            tvPrice.setTextColor(Color.parseColor("#4A4A4A"))
            tvPriceUnit.setTextColor(Color.parseColor("#4A4A4A"))
            tvPriceYuan.setTextColor(Color.parseColor("#9B9B9B"))
            rel.setBackgroundResource(R.drawable.oval_border_bdbdbd_3)
        }
    }

}
