package com.taltaza.taltaza.activity.mine.activity

import com.blankj.utilcode.util.j1
import unnamed.af0

internal class ErrorToastRunnable(private val e: af0) : Runnable {
    override fun run() {
        // Shows the exception message. The activity posts this via runOnUiThread.
        j1.b(e.message);
    }

}
