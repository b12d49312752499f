package unnamed

import android.os.SystemClock
import android.view.View

/**
 * A click listener that lets one click through per [interval] ms and drops the repeats (double
 * taps), handing each accepted click to [onSingleClick].
 */
abstract class SingleClickListener @JvmOverloads constructor(private val interval: Long = DEFAULT_INTERVAL) :
    View.OnClickListener {

    private var lastClickTime = 0L

    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        if (v == null || (lastClickTime != 0L && now - lastClickTime < interval)) {
            return
        }
        lastClickTime = now
        onSingleClick(v)
    }

    abstract fun onSingleClick(v: View)

    companion object {
        const val DEFAULT_INTERVAL = 1000L
    }
}
