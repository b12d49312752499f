package com.taltaza.taltaza.dialog

import android.view.View

/**
 * 空OnClick监听器
 *
 * Shared no-op listener. Registering it makes a view consume its own clicks instead of letting
 * them reach a clickable parent.
 */
object EmptyClickListener : View.OnClickListener{
    /**
     * Does nothing. Setting it still marks the view as clickable.
     */
    override fun onClick(v: View?) {
    }

}
