package com.taltaza.taltaza.dialog

import android.content.DialogInterface

/**
 * 空OnDismiss监听器
 *
 * Shared no-op dismiss listener; it holds no state, so one instance serves every dialog.
 */
object EmptyDismissListener : DialogInterface.OnDismissListener{
    /**
     * Does nothing. Setting it replaces any dismiss listener set earlier.
     */
    override fun onDismiss(dialog: DialogInterface?) {
    }

}
