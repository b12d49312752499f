package com.taltaza.taltaza.utils.ui_utile

import android.widget.ImageView
import com.taltaza.taltaza.R

/** The gender icon: 0 is female, any other value male (as the app's gender codes go). */
object GenderViewUtils {

    fun setGenderView(gender: Int, imageView: ImageView) {
        imageView.setImageResource(if (gender == 0) R.mipmap.ic_fate_girl else R.mipmap.ic_fate_boy)
    }
}
