/*
 * Editor-action listener that reports an action as handled only when it comes from the Enter key.
 */
package com.taltaza.taltaza.activity.mine.activity

import android.view.KeyEvent
import android.widget.TextView

internal object NicknameEnterListener : TextView.OnEditorActionListener {
    override fun onEditorAction(
        v: TextView?,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        // A null event gives a null keyCode, so the result is false.
        return event?.keyCode == KeyEvent.KEYCODE_ENTER
    }
}
