/*
 * Shows a voice clip as a duration label beside a speaker icon, and plays the clip's URL through
 * the shared VoicePlayerUtils instance when the view is tapped. The XML constructor reads style
 * attributes into the fields before it inflates, because initView applies them to the child views
 * only once. A tap does nothing until setSoundData has stored a bean. The player listener's
 * onStart swaps the icon for a frame animation, and onCompletion stops it and restores the static
 * icon.
 */
package com.taltaza.taltaza.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.LogUtils;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.bean.common.SoundBean;
import com.taltaza.taltaza.utils.VoicePlayerUtils;

public class SoundItemView extends RelativeLayout {
    protected final static String TAG = "SoundItemView";

    /**
     * Holds the animation started by the last onStart so that a later start or completion can stop
     * it; it is null before the first playback.
     */
    protected AnimationDrawable animationDrawable;

    /**
     * Stays null until setSoundData receives a non-null bean.
     */
    protected SoundBean soundBean;     //语音数据

    protected TextView tvSoundDuration;
    protected ImageView ivSound;
    protected ImageView ivSoundBg;

    protected Context context;

    /**
     * These field initializers run before the constructor body, so obtainStyle sees them as the
     * fallbacks for attributes the XML leaves out.
     */
    private int sound_text_color = Color.parseColor("#FFFFFF");
    private int sound_text_size = SizeUtils.sp2px(14.0F);
    private int sound_bg = R.drawable.sound_item_view_bg_10;
    private int sound_drawable = R.drawable.ease_chatto_voice_playing;
    private int sound_anim_drawable = R.anim.voice_from_icon;

    /**
     * This code-only constructor skips obtainStyle, so the view keeps every field default.
     */
    public SoundItemView(Context context) {
        super(context);
        initView(context);
    }

    public SoundItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reversing these two calls would make initView apply the defaults instead of the XML
        // values.
        obtainStyle(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_dynamic_sound, this);

        tvSoundDuration = findViewById(R.id.tv_sound_duration);
        ivSound = findViewById(R.id.iv_sound);
        ivSoundBg = findViewById(R.id.iv_sound_bg);
        ivSoundBg.setImageResource(sound_bg);

        tvSoundDuration.setTextColor(sound_text_color);
        // PX is used because sound_text_size is already in pixels, from either sp2px or
        // getDimensionPixelSize; SP would scale it twice.
        tvSoundDuration.setTextSize(TypedValue.COMPLEX_UNIT_PX, sound_text_size);
        ivSound.setImageResource(sound_drawable);

        // Taps are ignored while soundBean is null.
        this.setOnClickListener((view) -> {
            if (null != soundBean)
                playSound(soundBean.getUrl());
        });

    }

    /**
     * Resets the icon to its static drawable whether or not an animation was ever started.
     */
    private void onComplete() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        ivSound.clearAnimation();
        ivSound.setImageResource(sound_drawable);
        invalidate();
    }

    /**
     * Converts sp through the display's scaled density and truncates the result, e.g. 13sp at 1.5
     * gives 19.5, which becomes 19.
     */
    public static int sp2px(Context context, float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }

    protected void obtainStyle(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SoundItemView);
        sound_bg = typedArray.getResourceId(R.styleable.SoundItemView_sound_bg, sound_bg);
        sound_text_color = typedArray.getColor(R.styleable.SoundItemView_sound_text_color, sound_text_color);
        sound_text_size = typedArray.getDimensionPixelSize(R.styleable.SoundItemView_sound_text_size, sound_text_size);
        sound_drawable = typedArray.getResourceId(R.styleable.SoundItemView_sound_drawable, sound_drawable);
        sound_anim_drawable = typedArray.getResourceId(R.styleable.SoundItemView_sound_anim_drawable, sound_anim_drawable);
        // The pooled TypedArray must be recycled after the last read and not touched afterwards.
        typedArray.recycle();
    }

    public void playSound(String soundurl) {
        // A null or empty URL only logs an error, and no playback or animation occurs.
        if (!TextUtils.isEmpty(soundurl))
            VoicePlayerUtils.getInstance(context).play(soundurl, new VoicePlayerUtils.VoicePlayListener() {
                @Override
                public void onPositionChanged(int currentMs) {

                }

                @Override
                public void onCompletion(MediaPlayer mp) {
                    onComplete();
                }

                @Override
                public void onStart() {
                    // A previous animation is stopped and the icon reset before the new one
                    // starts, so that replaying does not leave two states mixed.
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                        ivSound.clearAnimation();
                        ivSound.setImageResource(sound_drawable);
                    }
                    ivSound.setImageResource(sound_anim_drawable);
                    // The cast requires sound_anim_drawable to resolve to an AnimationDrawable.
                    animationDrawable = (AnimationDrawable) ivSound.getDrawable();
                    animationDrawable.start();
                }
            });
        else {
            LogUtils.e(TAG, "playSound sound url is null");
        }
    }

    /**
     * Null input leaves the current bean and label unchanged; a duration of 12 shows as "12s".
     */
    @SuppressLint("DefaultLocale")
    public void setSoundData(SoundBean soundBean) {
        if (null == soundBean)
            return;

        this.soundBean = soundBean;
        tvSoundDuration.setText(String.format("%ds", soundBean.getDuration()));
        invalidate();
    }
}
