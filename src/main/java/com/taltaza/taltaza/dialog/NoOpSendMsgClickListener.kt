/*
 * Click listener with an empty onClick, used to absorb taps on a view.
 */
package com.taltaza.taltaza.dialog

import android.view.View

object NoOpSendMsgClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
