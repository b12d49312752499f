package com.taltaza.taltaza.utils

import android.app.Activity
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import java.util.Locale

/**
 * Notices screenshots: while registered it watches the media store for new images and calls back
 * with the file path of one that looks like a screenshot (its path or name says "screenshot",
 * "screen_shot", "screencapture", "screencap" or "截屏") and was added in the last few seconds.
 */
class ScreenShot private constructor() {

    private var activity: Activity? = null
    private var callback: ((String?) -> Unit)? = null
    private val observers = ArrayList<ContentObserver>()
    private var lastPath: String? = null

    /** Starts watching for [activity]; a previous registration is replaced. */
    fun register(activity: Activity, callback: (String?) -> Unit) {
        unregister()
        this.activity = activity
        this.callback = callback
        val handler = Handler(Looper.getMainLooper())
        for (uri in arrayOf(MediaStore.Images.Media.INTERNAL_CONTENT_URI, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            val observer = object : ContentObserver(handler) {
                override fun onChange(selfChange: Boolean) {
                    onMediaChanged(uri)
                }
            }
            activity.contentResolver.registerContentObserver(uri, true, observer)
            observers.add(observer)
        }
    }

    /** Stops watching. */
    fun unregister() {
        activity?.let { a -> observers.forEach { a.contentResolver.unregisterContentObserver(it) } }
        observers.clear()
        activity = null
        callback = null
    }

    private fun onMediaChanged(uri: Uri) {
        val a = activity ?: return
        val projection = arrayOf(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED)
        val cursor = try {
            a.contentResolver.query(uri, projection, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")
        } catch (e: SecurityException) {
            null
        } ?: return
        cursor.use {
            if (!it.moveToFirst()) {
                return
            }
            val path = it.getString(it.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA))
            val addedSeconds = it.getLong(it.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED))
            if (isScreenShot(path, addedSeconds) && path != lastPath) {
                lastPath = path
                callback?.invoke(path)
            }
        }
    }

    private fun isScreenShot(path: String?, addedSeconds: Long): Boolean {
        if (path == null) {
            return false
        }
        if (System.currentTimeMillis() / 1000 - addedSeconds > MAX_AGE_SECONDS) {
            return false
        }
        val lower = path.lowercase(Locale.ROOT)
        return KEYWORDS.any { lower.contains(it) }
    }

    companion object {
        private const val MAX_AGE_SECONDS = 10
        private val KEYWORDS = arrayOf("screenshot", "screen_shot", "screen-shot", "screencapture", "screencap", "截屏")

        private val INSTANCE by lazy { ScreenShot() }

        @JvmStatic
        fun getInstance(): ScreenShot = INSTANCE
    }
}
