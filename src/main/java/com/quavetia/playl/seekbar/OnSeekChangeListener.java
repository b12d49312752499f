package com.quavetia.playl.seekbar;

/**
 * Told when the user starts and stops dragging a {@link MusicSeekBar}. By default a drag stops the
 * bar from following the player ({@link MusicSeekBar#setCanUpdate}) and lets it follow again when
 * the finger is lifted; an override that calls super keeps that.
 */
public class OnSeekChangeListener {

    public void onStartTrackingTouch(MusicSeekBar seekBar) {
        seekBar.setCanUpdate(false);
    }

    public void onStopTrackingTouch(MusicSeekBar seekBar) {
        seekBar.setCanUpdate(true);
    }
}
