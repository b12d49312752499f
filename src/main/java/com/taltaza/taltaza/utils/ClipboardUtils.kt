package com.taltaza.taltaza.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.blankj.utilcode.util.Utils

/** The system clipboard. */
object ClipboardUtils {

    /** Puts the text on the clipboard (null as empty text). */
    fun copyText(text: CharSequence?) {
        val clipboard = Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }
}
