/*
 * Plays one raw sound resource on a loop through a single MediaPlayer held by a shared singleton.
 * playerVoice always starts the sound again from the beginning, and releaseVoice stops it and
 * frees the player.
 */
package com.taltaza.taltaza.utils

import android.media.MediaPlayer
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseApplication

/**
 * 各种音频的播放
 */
class MediaPlayerUtils {
    /*
    *  使用单例模式获取实例
    * */
    private object Holder {
        val INSTANCE = MediaPlayerUtils()
    }

    companion object {
        @get:JvmName("instanceOf")
        val instance = Holder.INSTANCE
        fun getInstance() = instance
    }

    /**
     * Null means no player is held, either because none was created yet or because releaseVoice
     * has run.
     */
    private var mediaPlayer: MediaPlayer? = null

    /*
    *  播放语音
    * */
    fun playerVoice() {
        // An existing player is stopped and released before a new one is made, so two loops never
        // play at once.
        if (mediaPlayer != null) {
            mediaPlayer?.stop()
            mediaPlayer?.release()
            // MediaPlayer.create returns null when creation fails, and then the safe calls below
            // do nothing.
            mediaPlayer = MediaPlayer.create(
                BaseApplication.getInstance(),
                R.raw.phobos
            )
            mediaPlayer?.isLooping = true
            mediaPlayer?.start()
        } else {
            mediaPlayer = MediaPlayer.create(
                BaseApplication.getInstance(),
                R.raw.phobos
            );
            mediaPlayer?.isLooping = true
            mediaPlayer?.start()
        }
    }

    /*
    *  停止播放音频
    * */
    fun releaseVoice() {
        if (mediaPlayer != null) {
            mediaPlayer?.stop()
            mediaPlayer?.release()
            // Clearing the field makes a later playerVoice take the create-only branch and stops a
            // second release of the same player.
            mediaPlayer = null
        }
    }
}
