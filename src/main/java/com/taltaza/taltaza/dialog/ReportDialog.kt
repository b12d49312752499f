package com.taltaza.taltaza.dialog

import android.content.Context

/**
 * Report a user (from a profile, a secret post or a call). It is the same report form as
 * [DialogLiveReport] (reasons from R.array.report_menu or typed text, sent with
 * SystemPresenter.reportUser): constructing this opens and shows that dialog.
 */
class ReportDialog(context: Context, userId: Long) {

    init {
        DialogLiveReport(context, userId)
    }
}
