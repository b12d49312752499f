/*
 * Sends a tap on the release button to the post-release screen when the user is logged in, and to
 * the login screen otherwise.
 */
package com.taltaza.taltaza.fragment.main_fragment

import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.taltaza.taltaza.activity.login.LoginActivity
import com.taltaza.taltaza.activity.release.DynamicReleaseActivity
import com.taltaza.taltaza.helper.PreferenceHelper

/**
 * A stateless singleton, so one instance can serve every fragment.
 */
internal object ReleaseClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        if (PreferenceHelper.isLogin()) {
            ActivityUtils.startActivity(DynamicReleaseActivity::class.java)
        } else {
            ActivityUtils.startActivity(LoginActivity::class.java)
        }
    }
}
