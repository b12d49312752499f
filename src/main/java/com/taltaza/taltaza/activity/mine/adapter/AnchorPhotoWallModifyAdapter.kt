/*
 * Binds UserPhotoWallEntity items for the photo-wall editing screen. It picks the thumbnail by
 * modeType and sets the check icon according to state, topping and check. Taps on the thumbnail
 * and on the check icon go to the adapter's child-click listener, where the host handles them.
 */
package com.taltaza.taltaza.activity.mine.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.home.UserPhotoWallEntity
import com.taltaza.taltaza.enums.UserMediaResourceEnum
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.http.BaseUrl

class AnchorPhotoWallModifyAdapter(var state: Int, var modeType: Int, data: MutableList<UserPhotoWallEntity>) : BaseQuickAdapter<UserPhotoWallEntity, BaseViewHolder>(R.layout.item_photo_wall, data) {
    override fun convert(helper: BaseViewHolder, item: UserPhotoWallEntity) {
        // addOnClickListener routes taps on these two views to the adapter's
        // OnItemChildClickListener rather than to the item click listener.
        helper.addOnClickListener(R.id.iv_check)
        helper.addOnClickListener(R.id.iv_wall)
        if (modeType == UserMediaResourceEnum.VIDEO_SHOW.code){
            GlideUtils.getInstance().loadImage(mContext, item.staticUrl , GlideUtils.ERROR_RECT, helper.itemView.findViewById<ImageView>(R.id.iv_wall))

        }else{
            GlideUtils.getInstance().loadImage(mContext, item.url + BaseUrl.FILE_END_URL, GlideUtils.ERROR_RECT, helper.itemView.findViewById<ImageView>(R.id.iv_wall))

        }
        val checkView = helper.itemView.findViewById<ImageView>(R.id.iv_check)
        // With state 0, every item shows the icon, and it marks topping: items with topping equal
        // to 1 get the check image, and all others get the down image.
        if(state == 0){
            checkView.visibility = View.VISIBLE
            if(item.topping == 1){
                checkView.setImageResource(R.mipmap.icon_wall_check)
            } else{
                checkView.setImageResource(R.mipmap.icon_wall_down)
            }
        }
        else {
            if(item.topping == 1){
                checkView.visibility = View.GONE
            } else{
                checkView.visibility = View.VISIBLE
                if(item.check){
                    checkView.setImageResource(R.mipmap.icon_wall_check)
                } else{
                    checkView.setImageResource(R.mipmap.icon_wall_down)
                }
            }
        }
    }
}
