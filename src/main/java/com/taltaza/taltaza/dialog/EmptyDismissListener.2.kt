package com.taltaza.taltaza.dialog

import android.content.DialogInterface

/**
 * 空OnDismiss监听器
 */
internal object EmptyDismissListener : DialogInterface.OnDismissListener {
    /**
     * Does nothing. Setting it replaces any dismiss listener set earlier.
     */
    override fun onDismiss(dialog: DialogInterface?) {
    }
}
