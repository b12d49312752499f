package com.taltaza.taltaza.utils.admin

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.widget.TextView

/** The bounce of a gift row's combo count ("x3"): it swells, shrinks back and settles. */
class NumAnim {

    fun start(view: TextView) {
        val scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.7f, 0.8f, 1f)
        val scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.7f, 0.8f, 1f)
        ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY).apply {
            duration = DURATION
            start()
        }
    }

    private companion object {
        const val DURATION = 400L
    }
}
