package com.taltaza.taltaza.activity.mine.activity.anchor

import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.taltaza.taltaza.activity.mine.activity.MyWalletListActivity
import com.taltaza.taltaza.enums.RecordEnum

/**
 * Opens the record list of a RecordEnum (earnings or consumption) on the record screen, which
 * picks its request by the screen name and shows the record's title.
 */
object AppSdkManager {

    fun openRecordList(recordEnum: RecordEnum) {
        val bundle = Bundle()
        bundle.putString("fromActivity", recordEnum.value)
        bundle.putString("title", recordEnum.msg)
        ActivityUtils.startActivity(bundle, MyWalletListActivity::class.java)
    }
}
