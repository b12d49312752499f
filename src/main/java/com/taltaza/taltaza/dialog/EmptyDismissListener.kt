package com.taltaza.taltaza.dialog

import android.content.DialogInterface

/**
 * Shared no-op dismiss listener; it holds no state, so one instance serves every dialog.
 */
object EmptyDismissListener : DialogInterface.OnDismissListener{
    override fun onDismiss(dialog: DialogInterface?) {
    }

}
