/*
 * Stateless shared click handler that opens IdentityAuthActivity from whichever view it is
 * attached to.
 */
package com.taltaza.taltaza.activity.mine.activity

import android.view.View
import com.blankj.utilcode.util.ActivityUtils

internal object IdentityAuthClickListener : android.view.View.OnClickListener {
    override fun onClick(view: View?) {
        ActivityUtils.startActivity(IdentityAuthActivity::class.java)

    }
}
