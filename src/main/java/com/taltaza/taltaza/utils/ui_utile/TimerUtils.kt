package com.taltaza.taltaza.utils.ui_utile

import android.widget.TextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * The countdown on the "get SMS code" button: after a code was sent the button is disabled and
 * counts down 60 seconds ("60s" … "1s"), then reads "获取验证码" and can be tapped again.
 * One countdown runs at a time; [resetView] ends it at once.
 */
object TimerUtils {

    private const val SECONDS = 60L
    private const val GET_CODE_TEXT = "获取验证码"

    private var disposable: Disposable? = null
    private var timerView: TextView? = null

    fun bindPhoneTimer(textView: TextView) {
        disposable?.dispose()
        timerView?.let { if (it !== textView) restore(it) }
        timerView = textView
        textView.isEnabled = false
        disposable = Observable.intervalRange(0, SECONDS + 1, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { tick ->
                val left = SECONDS - tick
                if (left > 0) {
                    textView.text = "${left}s"
                } else {
                    restore(textView)
                }
            }
    }

    /** Stops the countdown of this view (if it runs one) and makes it a plain button again. */
    fun resetView(textView: TextView) {
        if (timerView === textView) {
            disposable?.dispose()
            disposable = null
        }
        restore(textView)
    }

    private fun restore(textView: TextView) {
        if (timerView === textView) {
            timerView = null
        }
        textView.isEnabled = true
        textView.text = GET_CODE_TEXT
    }
}
