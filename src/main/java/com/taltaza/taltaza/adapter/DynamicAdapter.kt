/*
 * Binds DynamicBean posts into a multi-type list, where each bean's item type picks between the
 * post layout and an empty layout. Only the two post types get bound; for these, convert fills the
 * avatar, name, time, city, gender, text, voice clip, image grid, comment count and praise state,
 * and registers the child views that report clicks. The targetUserId property switches each bound
 * row between a feed mode with like and more buttons and a profile mode with an optional delete
 * button, so it must be set before rows are bound.
 */
package com.taltaza.taltaza.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.common.SoundBean
import com.taltaza.taltaza.bean.dynamic.DynamicBean
import com.taltaza.taltaza.helper.PreferenceHelper
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.utils.StringUtils
import com.taltaza.taltaza.widget.GenderView
import com.taltaza.taltaza.widget.LikeView
import com.taltaza.taltaza.widget.PraiseView
import com.taltaza.taltaza.widget.SoundItemView
import com.taltaza.taltaza.widget.ninegrid.NineGridView
import com.taltaza.taltaza.widget.ninegrid.NineGridViewClickAdapter

class DynamicAdapter(data: List<DynamicBean>) : BaseMultiItemQuickAdapter<DynamicBean, BaseViewHolder>(data) {

    /**
     * These values must match the item types DynamicBean reports; both empty types inflate
     * item_empty.
     */
    companion object{
        const val TYPE_DYNAMIC = 0
        const val TYPE_DYNAMIC_SHARE = 1

        //无数组空样式
        const val TYPE_EMPTY = -1
        //无数据空样式
        const val TYPE_EMPTY_FOOTER = 99
    }

    /**
     * Read on every bind, so changing it only affects rows bound afterwards.
     */
    private var targetUserId: Long? =null

    fun setTargetUserId(targetUserId: Long?) {
        this.targetUserId = targetUserId
    }

    /**
     * Both post types share item_dynamic and both empty types share item_empty, so the type only
     * decides which branch of convert runs.
     */
    init {

        addItemType(TYPE_DYNAMIC, R.layout.item_dynamic)
        addItemType(TYPE_DYNAMIC_SHARE, R.layout.item_dynamic)
        addItemType(TYPE_EMPTY, R.layout.item_empty)
        addItemType(TYPE_EMPTY_FOOTER, R.layout.item_empty)
    }

    override fun convert(helper: BaseViewHolder, item: DynamicBean) {
        when (helper.itemViewType) {
            // The empty types have no branch, so their rows show the layout unchanged.
            TYPE_DYNAMIC,TYPE_DYNAMIC_SHARE -> {
                // Registered ids are routed to the adapter's item-child-click listener instead of
                // the row click.
                helper.addOnClickListener(R.id.ivHead)
                helper.addOnClickListener(R.id.tvName)
                helper.addOnClickListener(R.id.tvMsgCounts)
                helper.addOnClickListener(R.id.praiseView)
                val likeView = helper.itemView.findViewById<LikeView>(R.id.likeView)
                val moreView = helper.itemView.findViewById<ImageView>(R.id.moreView)

                // With a target user set, the like button is hidden and only the owner's own items can be deleted
                if(targetUserId != null && (targetUserId==null || targetUserId != 0L)) {
                    likeView.visibility = View.GONE
                    // The delete icon appears only when targetUserId equals the logged-in user and
                    // the post's userId does too; a null comparison result falls back to false
                    // through the elvis operator.
                    if(targetUserId?.equals(PreferenceHelper.userId())?:false && PreferenceHelper.userId() == item.userId) {
                        moreView.visibility = View.VISIBLE
                        moreView.setImageResource(R.mipmap.ic_delete_dynamic)
                        helper.addOnClickListener(R.id.moreView)
                    } else {
                        moreView.visibility = View.GONE
                    }
                } else {
                    // In feed mode both the like and more views are clickable, more shows the gray
                    // icon, and the like state is set from the post author and areInterested.
                    helper.addOnClickListener(R.id.likeView)
                    helper.addOnClickListener(R.id.moreView)
                    moreView.setImageResource(R.mipmap.ic_more_gray)
                    moreView.visibility = View.VISIBLE
                    likeView.visibility = View.VISIBLE
                    likeView.setLike(item.userId,item.areInterested)
                }
                GlideUtils.getInstance().loadImage(mContext, item.avatar, helper.itemView.findViewById<ImageView>(R.id.ivHead))
                helper.setText(R.id.tvName,item.nickname)
                helper.setText(R.id.tvTop,item.createTimeStr)
                // An empty city falls back to a fixed placeholder text.
                helper.setText(R.id.tvAdr,if (TextUtils.isEmpty(item.city)) "来自火星" else item.city)
                helper.itemView.findViewById<GenderView>(R.id.genderView).setGender(item.gender,item.age)
                val tvContent = helper.itemView.findViewById<TextView>(R.id.tvContent)
                val voiceView = helper.itemView.findViewById<SoundItemView>(R.id.voiceView)
                if (!TextUtils.isEmpty(item.content)) {
                    tvContent.visibility = View.VISIBLE
                    helper.setText(R.id.tvContent,item.content)
                } else {
                    tvContent.visibility = View.GONE
                }

                // The voice view is shown only when voiceData exists, its url is non-empty and
                // timeLenth is set.
                if (item.voiceData != null && !TextUtils.isEmpty(item.voiceData?.url) && item.voiceData?.timeLenth !=null) {
                    voiceView.visibility = View.VISIBLE
                    val sound = SoundBean()
                    // The length passes through toInt() before being widened to Long for
                    // SoundBean.duration.
                    sound.duration = item.voiceData?.timeLenth!!.toInt().toLong()
                    sound.url = item.voiceData?.url
                    voiceView.setSoundData(sound)
                } else {
                    voiceView.visibility = View.GONE
                }
                val nineGridView = helper.itemView.findViewById<NineGridView>(R.id.nineGridView)
                // Only a null list hides the grid; an empty non-null list still shows it with a
                // new click adapter.
                if (item.mediaDataList == null) {
                    nineGridView.visibility = View.GONE
                } else {
                    nineGridView.visibility = View.VISIBLE
                    nineGridView.setAdapter(NineGridViewClickAdapter(mContext, item.mediaDataList))
                }
                // The comment count is formatted by StringUtils.formatFundTotal, and the praise
                // view gets both the current user's praise state and the total.
                helper.setText(R.id.tvMsgCounts,StringUtils.formatFundTotal(item.commentTotal))

                helper.itemView.findViewById<PraiseView>(R.id.praiseView).setPraise(item.arePraise,item.praiseTotal)
            }
        }
    }


}
