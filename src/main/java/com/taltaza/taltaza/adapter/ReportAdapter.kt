package com.taltaza.taltaza.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.common.ReportBean

/**
 * The report reasons, one of which the dialog keeps checked; the checked one is drawn
 * highlighted. type names the place the form is shown in ("live"); every place draws the reasons
 * the same way.
 */
class ReportAdapter(data: MutableList<ReportBean>, type: String) :
    BaseQuickAdapter<ReportBean, BaseViewHolder>(R.layout.item_report, data) {

    override fun convert(helper: BaseViewHolder, item: ReportBean) {
        val textView = helper.getView<TextView>(R.id.tv_report)
        textView.text = item.text
        if (item.check) {
            textView.setTextColor(Color.parseColor("#F75C7C"))
            textView.setBackgroundResource(R.drawable.oval_border_ff7082_3)
        } else {
            textView.setTextColor(Color.parseColor("#4A4A4A"))
            textView.setBackgroundResource(R.drawable.oval_border_bdbdbd_3)
        }
    }
}
