package com.quavetia.playl.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Playback progress bar. Its max is the duration and its progress the position (both in ms).
 * The player's position reaches it through {@link #setCurrentProgress}, which is ignored while
 * updates are off (during a drag), so the thumb stays under the user's finger.
 */
public class MusicSeekBar extends SeekBar {

    private boolean canUpdate = true;
    private OnSeekChangeListener onSeekChangeListener;

    public MusicSeekBar(Context context) {
        super(context);
        init();
    }

    public MusicSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MusicSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (onSeekChangeListener != null) {
                    onSeekChangeListener.onStartTrackingTouch(MusicSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onSeekChangeListener != null) {
                    onSeekChangeListener.onStopTrackingTouch(MusicSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.onSeekChangeListener = listener;
    }

    /** false stops {@link #setCurrentProgress} from moving the bar. */
    public void setCanUpdate(boolean canUpdate) {
        this.canUpdate = canUpdate;
    }

    /** The player's position; applied only while updates are on. */
    public void setCurrentProgress(int progress) {
        if (canUpdate) {
            setProgress(progress);
        }
    }
}
