/*
 * Click listener whose handler does nothing; setting it makes a view clickable.
 */
package com.taltaza.taltaza.dialog

import android.view.View

object NoOpRoomTimeClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
