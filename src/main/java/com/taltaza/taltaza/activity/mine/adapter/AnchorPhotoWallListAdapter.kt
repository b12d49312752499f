/*
 * Binds each ResourcesInfo slot of a photo-wall grid into item_photo_wall, choosing the image
 * source and whether the upload overlay shows. A slot takes one of three paths: empty with no
 * userPhotoWallEntity, finished when uploadState equals STATUS_2, or still uploading in any other
 * state. Finished slots prefer the local originalPath over the server image. Uploading slots show
 * either a wait label or a percentage over the local preview.
 */
package com.taltaza.taltaza.activity.mine.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltaza.taltaza.R
import com.taltaza.taltaza.bean.common.ResourcesInfo
import com.taltaza.taltaza.enums.ResourceUploadTypeEnum
import com.taltaza.taltaza.enums.UserMediaResourceEnum
import com.taltaza.taltaza.utils.GlideUtils
import com.taltaza.taltaza.widget.CircleProgressBar
import com.taltaza.taltaza.http.BaseUrl

/**
 * error is the image shown for a slot with no userPhotoWallEntity. modeType picks the source:
 * VIDEO_SHOW loads staticUrl, other modes load url plus BaseUrl.FILE_END_URL.
 */
class AnchorPhotoWallListAdapter(var error: Int, var modeType: Int, data: List<ResourcesInfo>) : BaseQuickAdapter<ResourcesInfo, BaseViewHolder>(R.layout.item_photo_wall, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: ResourcesInfo) {
        // Every branch sets layout_progress to GONE or VISIBLE, because a recycled holder
        // otherwise keeps the overlay state of the item it showed before.
        val layout = helper.itemView.findViewById<FrameLayout>(R.id.layout_progress)
        // An empty slot gets the placeholder only. The progress overlay is hidden.
        if (item.userPhotoWallEntity ==null){
            layout.visibility = View.GONE
            GlideUtils.getInstance().loadImage(mContext, error, GlideUtils.ERROR_RECT, helper.itemView.findViewById<ImageView>(R.id.iv_wall))
        }
        else{
            // Only STATUS_2 counts as finished; any other uploadState value falls into the
            // progress branch below.
            if(item.uploadState == ResourceUploadTypeEnum.STATUS_2.value){
                layout.visibility = View.GONE
                // A non-empty originalPath wins over the server URL, so the local file stays on
                // screen after the upload completes.
                if(!TextUtils.isEmpty(item.originalPath)){
                    GlideUtils.getInstance().loadImage(mContext, item.originalPath , GlideUtils.ERROR_RECT, helper.itemView.findViewById<ImageView>(R.id.iv_wall))
                }else{
                    // The server fallback uses the same modeType rule as
                    // AnchorPhotoWallModifyAdapter: the static frame for video shows, the url with
                    // FILE_END_URL otherwise.
                    if (modeType == UserMediaResourceEnum.VIDEO_SHOW.code){
                        GlideUtils.getInstance().loadImage(mContext, item.userPhotoWallEntity.staticUrl , GlideUtils.ERROR_RECT, helper.itemView.findViewById<ImageView>(R.id.iv_wall))

                    }else{
                        GlideUtils.getInstance().loadImage(mContext, item.userPhotoWallEntity.url + BaseUrl.FILE_END_URL, GlideUtils.ERROR_RECT, helper.itemView.findViewById<ImageView>(R.id.iv_wall))

                    }
                }
            }else{
                // Still uploading: show the wait label or the progress
                layout.visibility = View.VISIBLE
                val circleProgressBar = helper.itemView.findViewById<CircleProgressBar>(R.id.alivc_little_progress)
                val tvProgress = helper.itemView.findViewById<TextView>(R.id.alivc_little_tv_progress)
                val tvWait = helper.itemView.findViewById<TextView>(R.id.tv_wait)
                // uploadProgress is read as a fraction from 0 to 1, and exactly 0.0 means nothing
                // has been sent yet, so the wait label replaces the circle.
                if(item.uploadProgress == 0.0){
                    tvWait.visibility = View.VISIBLE
                    circleProgressBar.visibility = View.GONE
                }
                else{
                    tvWait.visibility = View.GONE
                    circleProgressBar.visibility = View.VISIBLE
                    // The fraction becomes a whole percent by truncation, for example 0.456 gives
                    // 45, and the bar and the label both get that same value.
                    circleProgressBar.setProgress((100 * item.uploadProgress).toInt())
                    tvProgress.text = "${(100 * item.uploadProgress).toInt()}%"
                }
                // The preview while uploading always comes from originalPath, whatever modeType
                // is.
                GlideUtils.getInstance().loadImage(mContext, item.originalPath , GlideUtils.ERROR_RECT, helper.itemView.findViewById<ImageView>(R.id.iv_wall))
            }
        }
    }
}
