package com.taltaza.taltaza.utils.ui_utile

import android.content.Context
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** Compound drawables of TextViews. */
object DrawableUtils {

    /** Puts the drawable above the text (at its own size), replacing the other compound drawables. */
    fun setDrawableTop(textView: TextView, context: Context, @DrawableRes resId: Int) {
        val drawable = ContextCompat.getDrawable(context, resId)
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        textView.setCompoundDrawables(null, drawable, null, null)
    }
}
