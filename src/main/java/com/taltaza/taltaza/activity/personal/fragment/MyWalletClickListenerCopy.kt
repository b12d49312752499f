/*
 * A stateless singleton dialog click callback that opens the wallet screen through ActivityUtils
 * when the dialog's button is clicked.
 */
package com.taltaza.taltaza.activity.personal.fragment

import com.blankj.utilcode.util.ActivityUtils
import com.taltaza.taltaza.activity.mine.activity.MyWalletActivity
import com.taltaza.taltaza.dialog.AlertDialogHelper

internal object MyWalletClickListenerCopy : AlertDialogHelper.OnClickCallback {
    override fun onClick() {
        ActivityUtils.startActivity(MyWalletActivity::class.java)
    }
}
