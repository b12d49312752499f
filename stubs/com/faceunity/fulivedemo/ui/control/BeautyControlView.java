/*
 * Stand-in for the FaceUnity demo's BeautyControlView: a beauty panel that keeps the beauty
 * parameters (static, kept for the process as in the demo module, so a new panel shows the last levels
 * set) and pushes them into the renderer (OnFUControlListener). Here it is a FrameLayout with a
 * bottom panel of five sliders (blur, whiten, ruddy, eye enlarge, cheek thinning, 0..100 = 0..1)
 * and a button that opens the panel; hideBottomLayoutAnimator slides the panel away and reports the
 * shown fraction to OnBottomAnimatorChangeListener as it goes.
 */
package com.faceunity.fulivedemo.ui.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.faceunity.OnFUControlListener;

public class BeautyControlView extends FrameLayout {
    private static final String[] LABELS = {"磨皮", "美白", "红润", "大眼", "瘦脸"};
    private static final long ANIMATION_MS = 200;

    public interface OnBottomAnimatorChangeListener {
        void onBottomAnimatorChangeListener(float showRate);
    }

    /** blur, color, red, eye enlarge, cheek thinning; 0..1 */
    private static final float[] levels = {0.7f, 0.3f, 0.3f, 0.4f, 0.4f};
    private final SeekBar[] seekBars = new SeekBar[LABELS.length];
    private final LinearLayout bottomLayout;
    private final TextView openButton;
    private OnFUControlListener controlListener;
    private OnBottomAnimatorChangeListener bottomListener;
    private ValueAnimator animator;

    public BeautyControlView(Context context) {
        this(context, null);
    }

    public BeautyControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautyControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        bottomLayout.setBackgroundColor(0x99000000);
        for (int i = 0; i < LABELS.length; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView label = new TextView(context);
            label.setText(LABELS[i]);
            label.setTextColor(Color.WHITE);
            row.addView(label, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            SeekBar seekBar = new SeekBar(context);
            seekBar.setMax(100);
            seekBar.setProgress(Math.round(levels[i] * 100));
            final int index = i;
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    levels[index] = progress / 100f;
                    push(index);
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
            seekBars[i] = seekBar;
            row.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            bottomLayout.addView(row);
        }
        addView(bottomLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        openButton = new TextView(context);
        openButton.setText("美颜");
        openButton.setTextColor(Color.WHITE);
        openButton.setVisibility(GONE);
        openButton.setOnClickListener(v -> showBottomLayoutAnimator());
        addView(openButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** The renderer to drive; it gets the current parameters at once. */
    public void setOnFUControlListener(OnFUControlListener listener) {
        this.controlListener = listener;
        pushAll();
    }

    public void setOnBottomAnimatorChangeListener(OnBottomAnimatorChangeListener listener) {
        this.bottomListener = listener;
    }

    /** Called from the activity's onResume: the sliders show the kept values and the renderer gets them again. */
    public void onResume() {
        for (int i = 0; i < seekBars.length; i++) {
            seekBars[i].setProgress(Math.round(levels[i] * 100));
        }
        pushAll();
    }

    /** Slides the bottom panel out (no-op when it is already hidden). */
    public void hideBottomLayoutAnimator() {
        if (bottomLayout.getVisibility() != VISIBLE) {
            return;
        }
        animate(1f, 0f, () -> {
            bottomLayout.setVisibility(GONE);
            openButton.setVisibility(VISIBLE);
        });
    }

    private void showBottomLayoutAnimator() {
        if (bottomLayout.getVisibility() == VISIBLE) {
            return;
        }
        openButton.setVisibility(GONE);
        bottomLayout.setVisibility(VISIBLE);
        animate(0f, 1f, null);
    }

    private void animate(float from, float to, final Runnable end) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(a -> {
            float rate = (Float) a.getAnimatedValue();
            bottomLayout.setTranslationY((1f - rate) * bottomLayout.getHeight());
            if (bottomListener != null) {
                bottomListener.onBottomAnimatorChangeListener(rate);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    private void pushAll() {
        for (int i = 0; i < levels.length; i++) {
            push(i);
        }
    }

    private void push(int index) {
        OnFUControlListener listener = controlListener;
        if (listener == null) {
            return;
        }
        float level = levels[index];
        switch (index) {
            case 0:
                listener.onBlurLevelSelected(level);
                break;
            case 1:
                listener.onColorLevelSelected(level);
                break;
            case 2:
                listener.onRedLevelSelected(level);
                break;
            case 3:
                listener.onEyeEnlargeSelected(level);
                break;
            default:
                listener.onCheekThinningSelected(level);
                break;
        }
    }
}
