package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.quavetia.playl.PlayAPPConstant;

import java.io.IOException;

/**
 * The video player of the com.quavetia.playl module: one shared {@link MediaPlayer} (also reached
 * as {@link VideoPlayerManager}).
 * <ul>
 * <li>{@link #setVideoPath} / {@link #play} open a video and start it as soon as it is prepared
 * (unless paused meanwhile); the listener gets {@code onPrepared} and then the position every
 * {@value #PROGRESS_INTERVAL_MS} ms while playing.</li>
 * <li>The picture goes to the Surface given to {@link Player#setSurface} (BaseVideoPlayView's
 * TextureView); a surface set before or after opening is applied either way.</li>
 * <li>{@link #release} frees the MediaPlayer; a later {@link #resume} / {@link #start} opens the
 * last video again.</li>
 * </ul>
 * Call from the main thread.
 */
public class PlayerManager {

    private static final String TAG = "PlayerManager";
    private static final long PROGRESS_INTERVAL_MS = 500;

    private static PlayerManager instance;

    private final Player player = new Player();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared) {
                notifyProgress(mediaPlayer.getCurrentPosition());
                if (mediaPlayer.isPlaying()) {
                    handler.postDelayed(this, PROGRESS_INTERVAL_MS);
                }
            }
        }
    };

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String videoPath;
    private boolean prepared;
    /** Whether playback should run once prepared (cleared by pause). */
    private boolean playWhenReady;
    private VideoPlayerListener playerListener;

    protected PlayerManager() {
    }

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /** The player's output end, which the video view hands its Surface to. */
    public Player getPlayer() {
        return player;
    }

    public void setPlayerListener(VideoPlayerListener listener) {
        this.playerListener = listener;
    }

    /** Opens the video (a file path, content URI or URL) and plays it once prepared. */
    public void setVideoPath(String path) {
        open(path);
    }

    /** Same as {@link #setVideoPath}. */
    public void play(String url) {
        open(url);
    }

    /** Plays (again) from the beginning. */
    public void replay() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(0);
        }
        start();
    }

    /** Starts or continues playback; reopens the last video if the player was released. */
    public void start() {
        playWhenReady = true;
        if (mediaPlayer == null) {
            if (videoPath != null) {
                open(videoPath);
            }
            return;
        }
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            startProgress();
        }
    }

    /** Same as {@link #start}: continue after {@link #pause} or after {@link #release}. */
    public void resume() {
        start();
    }

    public void pause() {
        playWhenReady = false;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(progressTask);
    }

    /** Frees the MediaPlayer; safe to call more than once. */
    public void release() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    /** Seeking needs prepared media of known length. */
    public boolean canSeek() {
        return mediaPlayer != null && prepared && mediaPlayer.getDuration() > 0;
    }

    /** Moves to the given position in ms. */
    public void seekTo(int position) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(position);
            notifyProgress(position);
        }
    }

    /** Length in ms; 0 until prepared. */
    public long getDuration() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /** Position in ms; 0 until prepared. */
    public long getPosition() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    private void open(String path) {
        release();
        videoPath = path;
        playWhenReady = true;
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        if (surface != null) {
            mp.setSurface(surface);
        }
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                if (p != mediaPlayer) {
                    return;
                }
                prepared = true;
                if (playerListener != null) {
                    playerListener.onPrepared();
                }
                if (playWhenReady) {
                    p.start();
                    startProgress();
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (p != mediaPlayer) {
                    return;
                }
                handler.removeCallbacks(progressTask);
                notifyProgress(p.getDuration());
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                Log.e(TAG, "playback error " + what + "/" + extra + " for " + videoPath);
                handler.removeCallbacks(progressTask);
                if (p == mediaPlayer) {
                    release();
                }
                return true;
            }
        });
        try {
            Context context = PlayAPPConstant.init().getContext();
            if (context != null) {
                mp.setDataSource(context, Uri.parse(path));
            } else {
                mp.setDataSource(path);
            }
            mp.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            Log.e(TAG, "cannot open " + path, e);
            release();
        }
    }

    private void startProgress() {
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void notifyProgress(long position) {
        if (playerListener != null) {
            playerListener.onProgressUpdate(position);
        }
    }

    /** Where the video is drawn. */
    public class Player {

        /** The surface to draw into; null detaches the player from the old one. */
        public void setSurface(Surface s) {
            surface = s;
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(s);
            }
        }

        /** Hands the current surface to the player again, e.g. after the view changed size. */
        public void redraw() {
            if (mediaPlayer != null && surface != null) {
                mediaPlayer.setSurface(surface);
            }
        }
    }
}
