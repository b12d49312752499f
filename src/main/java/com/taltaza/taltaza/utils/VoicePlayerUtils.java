package com.taltaza.taltaza.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

/**
 * Plays voice clips (chat and post voices), one at a time: {@link #play} stops the clip that is
 * playing, then streams the new one and tells its listener when it starts, where it is (every
 * {@value #POSITION_INTERVAL_MS} ms) and when it ends. {@link #stop} ends it early; its listener
 * then gets {@code onCompletion} too, so the view showing it goes back to rest.
 * Call from the main thread.
 */
public class VoicePlayerUtils {

    private static final String TAG = "VoicePlayerUtils";
    private static final long POSITION_INTERVAL_MS = 100;

    private static VoicePlayerUtils instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private VoicePlayListener listener;

    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (listener != null) {
                    listener.onPositionChanged(mediaPlayer.getCurrentPosition());
                }
                handler.postDelayed(this, POSITION_INTERVAL_MS);
            }
        }
    };

    private VoicePlayerUtils() {
    }

    public static synchronized VoicePlayerUtils getInstance(Context context) {
        if (instance == null) {
            instance = new VoicePlayerUtils();
        }
        return instance;
    }

    public void play(String url, VoicePlayListener playListener) {
        stop();
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        listener = playListener;
        mp.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                if (p != mediaPlayer) {
                    return;
                }
                p.start();
                if (listener != null) {
                    listener.onStart();
                }
                handler.post(positionTask);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (p == mediaPlayer) {
                    finish(p);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                Log.e(TAG, "voice error " + what + "/" + extra);
                if (p == mediaPlayer) {
                    finish(p);
                }
                return true;
            }
        });
        try {
            mp.setDataSource(url);
            mp.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            Log.e(TAG, "cannot play " + url, e);
            finish(mp);
        }
    }

    /** Ends the clip that is playing (or loading), if any. */
    public void stop() {
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            if (mp.isPlaying()) {
                mp.stop();
            }
            finish(mp);
        }
    }

    /** Releases the player and tells its listener it is over. */
    private void finish(MediaPlayer mp) {
        handler.removeCallbacks(positionTask);
        VoicePlayListener l = listener;
        mediaPlayer = null;
        listener = null;
        if (l != null) {
            l.onCompletion(mp);
        }
        mp.release();
    }

    /** What a playing clip reports. */
    public interface VoicePlayListener {
        /** Playback position in ms while playing. */
        void onPositionChanged(int currentMs);

        /** The clip ended, was stopped or failed. */
        void onCompletion(MediaPlayer mp);

        /** The clip started to sound. */
        void onStart();
    }
}
