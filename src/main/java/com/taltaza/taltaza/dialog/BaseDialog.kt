package com.taltaza.taltaza.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup

/**
 * Base of the bottom live-room panels (DialogLiveBannedTime, DialogLiveReport, DialogLiveUserInfo,
 * DialogLiveUserInfoMore). A subclass sets its content and ends its setup with initWindow(), which
 * shows the dialog, so constructing one displays it.
 */
open class BaseDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    /**
     * Full-screen window anchored to the bottom. Outside touches do not cancel it; the layout's
     * own background view (layout_view) dismisses on tap instead.
     */
    protected fun initWindow() {
        val window = window!!
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = lp
        setCanceledOnTouchOutside(false)
        show()
    }
}
