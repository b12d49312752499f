package com.taltaza.taltaza.utils.ui_utile

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.taltaza.taltaza.bean.home.SysDictEntity
import com.taltaza.taltaza.bean.home.UserPhotoWallEntity
import com.taltaza.taltaza.enums.ResourceTypeEnum
import com.taltaza.taltaza.utils.GlideUtils

/**
 * Fills the two image banners: the home page's (one page per SysDictEntity, showing its logo) and
 * a profile's photo wall (one page per entry, a video showing its frame image). Both turn pages
 * by themselves; the callers set the click listener.
 */
object BannerUtils {

    fun initHomeBanner(banner: ConvenientBanner<*>, list: List<SysDictEntity>) {
        @Suppress("UNCHECKED_CAST")
        (banner as ConvenientBanner<SysDictEntity>)
            .setPages(CBViewHolderCreator { HomeBannerHolder() }, list)
        showPages(banner, list.size)
    }

    fun initProfileBanner(banner: ConvenientBanner<*>, list: List<UserPhotoWallEntity>?) {
        val pages = list ?: emptyList()
        @Suppress("UNCHECKED_CAST")
        (banner as ConvenientBanner<UserPhotoWallEntity>)
            .setPages(CBViewHolderCreator { PhotoWallHolder() }, pages)
        showPages(banner, pages.size)
    }

    /** Dots and turning only when there is more than one page. */
    private fun showPages(banner: ConvenientBanner<*>, size: Int) {
        banner.stopTurning()
        banner.setPointViewVisible(size > 1)
        if (size > 1) {
            banner.startTurning()
        }
    }

    private abstract class ImageHolder<T> : Holder<T> {
        protected lateinit var imageView: ImageView

        override fun createView(context: Context): View {
            imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            return imageView
        }
    }

    private class HomeBannerHolder : ImageHolder<SysDictEntity>() {
        override fun UpdateUI(context: Context, position: Int, data: SysDictEntity) {
            GlideUtils.getInstance().loadImage(context, data.logo, imageView)
        }
    }

    private class PhotoWallHolder : ImageHolder<UserPhotoWallEntity>() {
        override fun UpdateUI(context: Context, position: Int, data: UserPhotoWallEntity) {
            val url = if (data.mediaType == ResourceTypeEnum.VIDEO.value && !data.staticUrl.isNullOrEmpty()) {
                data.staticUrl
            } else {
                data.url
            }
            GlideUtils.getInstance().loadImage(context, url, imageView)
        }
    }
}
