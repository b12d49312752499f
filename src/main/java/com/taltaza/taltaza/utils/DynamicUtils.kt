package com.taltaza.taltaza.utils

import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.taltaza.taltaza.activity.dynamic.DynamicDetailsActivity
import com.taltaza.taltaza.activity.dynamic.SecretDetailsActivity

/** Opens a post's detail screen; [openInput] opens it with the comment keyboard up. */
object DynamicUtils {

    fun startDynamicActivity(id: Long?, openInput: Boolean = false) {
        ActivityUtils.startActivity(extras(id, openInput), DynamicDetailsActivity::class.java)
    }

    fun startSecretActivity(id: Long?, openInput: Boolean = false) {
        ActivityUtils.startActivity(extras(id, openInput), SecretDetailsActivity::class.java)
    }

    /** The extras both detail screens read: talkId and openKeyBord. */
    private fun extras(id: Long?, openInput: Boolean): Bundle {
        val bundle = Bundle()
        bundle.putLong("talkId", id ?: 0L)
        bundle.putBoolean("openKeyBord", openInput)
        return bundle
    }
}
