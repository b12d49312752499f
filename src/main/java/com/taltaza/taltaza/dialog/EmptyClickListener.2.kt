package com.taltaza.taltaza.dialog

import android.view.View

/**
 * 空OnClick监听器
 */
internal object EmptyClickListener : View.OnClickListener {
    /**
     * Does nothing. Setting it still marks the view as clickable.
     */
    override fun onClick(v: View?) {
    }
}
