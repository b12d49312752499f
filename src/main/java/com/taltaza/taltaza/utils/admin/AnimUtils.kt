package com.taltaza.taltaza.utils.admin

import android.content.Context
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation

/** The live room's gift rows: they slide in from the left and leave upwards, fading out. */
object AnimUtils {

    private const val IN_DURATION = 500L
    private const val OUT_DURATION = 400L

    /** A row arrives: from one row-width left of its place to its place. */
    fun getInAnimation(context: Context): Animation {
        val anim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
        )
        anim.duration = IN_DURATION
        anim.interpolator = DecelerateInterpolator()
        return anim
    }

    /** A row leaves: up by its height while fading out; it stays gone at the end. */
    fun getOutAnimation(context: Context): AnimationSet {
        val set = AnimationSet(true)
        set.addAnimation(
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f
            )
        )
        set.addAnimation(AlphaAnimation(1f, 0f))
        set.duration = OUT_DURATION
        set.interpolator = AccelerateInterpolator()
        set.fillAfter = true
        return set
    }
}
