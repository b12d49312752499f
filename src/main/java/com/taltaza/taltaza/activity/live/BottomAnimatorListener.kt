/*
 * Receives bottom-panel animation progress from the beauty control view and ignores it.
 */
package com.taltaza.taltaza.activity.live

import com.faceunity.fulivedemo.ui.control.BeautyControlView

class BottomAnimatorListener : BeautyControlView.OnBottomAnimatorChangeListener {
    override fun onBottomAnimatorChangeListener(bottomRate: Float) {
    }
}
