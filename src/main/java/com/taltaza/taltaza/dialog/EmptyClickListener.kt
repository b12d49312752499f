package com.taltaza.taltaza.dialog

import android.view.View

/**
 * Shared no-op listener. Registering it makes a view consume its own clicks instead of letting
 * them reach a clickable parent.
 */
object EmptyClickListener : View.OnClickListener{
    override fun onClick(v: View?) {
    }

}
