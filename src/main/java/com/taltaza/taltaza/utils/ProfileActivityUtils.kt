/*
 * Opens ProfileActivity with a Bundle keyed by the target user id and does nothing for a null or
 * zero id. The one-argument overload fixes authorUserId to 0 and isBroadcaster to false. The
 * two-argument overload passes the caller's authorUserId.
 */
package com.taltaza.taltaza.utils

import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.taltaza.taltaza.activity.personal.ProfileActivity

object ProfileActivityUtils {
    fun startProfileActivity(targetUserId: Long?){
        // Zero is treated like null, so an id of 0L never opens the screen.
        if (targetUserId == null || targetUserId == 0L){
            return
        }
        val bundle = Bundle()
        bundle.putLong("targetUserId",targetUserId)
        bundle.putLong("authorUserId",0)
        bundle.putBoolean("isBroadcaster",false)
        ActivityUtils.startActivity(bundle, ProfileActivity::class.java)
    }

    fun startProfileActivity(targetUserId: Long?,authorUserId: Long){
        if (targetUserId == null || targetUserId == 0L){
            return
        }
        val bundle = Bundle()
        bundle.putLong("targetUserId",targetUserId)
        bundle.putLong("authorUserId",authorUserId)
        // Unlike the first overload, this one adds no isBroadcaster key, so the activity sees only
        // whatever default it reads.
        ActivityUtils.startActivity(bundle, ProfileActivity::class.java)
    }
}
