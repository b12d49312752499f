package com.taltaza.taltaza.activity.dynamic

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.common.SoundBean
import com.taltaza.taltaza.bean.dynamic.DynamicBean
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.widget.GenderView
import com.taltaza.taltaza.widget.PraiseView
import com.taltaza.taltaza.widget.SoundItemView
import com.taltaza.taltaza.widget.ninegrid.NineGridView
import com.taltaza.taltaza.widget.ninegrid.NineGridViewClickAdapter

/**
 * The post at the top of the comment list of DynamicDetailsActivity: author (avatar, name,
 * gender/age), time and city, text, voice clip, pictures, praises and comment count, bound the way
 * the feed (DynamicAdapter) binds a post. Created in code only.
 */
@SuppressLint("ViewConstructor")
class DynamicDetailsHeaderView(context: Context) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.view_dynamic_details_header, this, true)
    }

    /**
     * A null post leaves the header as it is.
     */
    fun setData(bean: DynamicBean?) {
        if (bean == null) return
        GlideUtils.getInstance().loadImage(context, bean.avatar, findViewById<ImageView>(R.id.ivHead))
        findViewById<TextView>(R.id.tvName).text = bean.nickname
        findViewById<TextView>(R.id.tvTop).text = bean.createTimeStr
        // Same placeholder as the feed for a post without a city.
        findViewById<TextView>(R.id.tvAdr).text = if (TextUtils.isEmpty(bean.city)) "来自火星" else bean.city
        findViewById<GenderView>(R.id.genderView).setGender(bean.gender, bean.age)

        val tvContent = findViewById<TextView>(R.id.tvContent)
        if (TextUtils.isEmpty(bean.content)) {
            tvContent.visibility = GONE
        } else {
            tvContent.visibility = VISIBLE
            tvContent.text = bean.content
        }

        val voiceView = findViewById<SoundItemView>(R.id.voiceView)
        val voice = bean.voiceData
        if (voice != null && !TextUtils.isEmpty(voice.url) && voice.timeLenth != null) {
            voiceView.visibility = VISIBLE
            val sound = SoundBean()
            sound.url = voice.url
            sound.duration = voice.timeLenth.toLong()
            voiceView.setSoundData(sound)
        } else {
            voiceView.visibility = GONE
        }

        val nineGridView = findViewById<NineGridView>(R.id.nineGridView)
        if (bean.mediaDataList.isNullOrEmpty()) {
            nineGridView.visibility = GONE
        } else {
            nineGridView.visibility = VISIBLE
            nineGridView.setAdapter(NineGridViewClickAdapter(context, bean.mediaDataList))
        }

        findViewById<PraiseView>(R.id.praiseView).setPraise(bean.arePraise, bean.praiseTotal)
        findViewById<TextView>(R.id.tvMsgCounts).text = "评论 ${bean.commentTotal}"
    }
}
