package com.taltaza.taltaza.activity.dynamic

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.dynamic.DynamicBean
import com.taltaza.taltaza.widget.PraiseView

/**
 * The secret at the top of the comment list of SecretDetailsActivity. A secret is anonymous and
 * text only, so the header shows its text, its time, its praises and its comment count. Created
 * in code only.
 */
@SuppressLint("ViewConstructor")
class SecretDetailsHeaderView(context: Context) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.view_secret_details_header, this, true)
    }

    fun setData(bean: DynamicBean) {
        findViewById<TextView>(R.id.tvContent).text = bean.content
        findViewById<TextView>(R.id.tvTop).text = bean.createTimeStr
        findViewById<PraiseView>(R.id.praiseView).setPraise(bean.arePraise, bean.praiseTotal)
        findViewById<TextView>(R.id.tvMsgCounts).text = "评论 ${bean.commentTotal}"
    }
}
