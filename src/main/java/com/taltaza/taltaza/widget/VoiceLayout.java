package com.taltaza.taltaza.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.hyphenate.easeui.widget.EaseVoiceRecorderView;
import com.taltaza.taltaza.R;

import java.io.File;

/**
 * The press-to-talk panel of the chat and release screens: holding the button records (through
 * EaseUI's recorder, whose hint shows above it), releasing finishes the clip and sliding up
 * cancels it.
 * In release mode (isRelease) the panel records a single clip for a post: a finished clip hides
 * the panel, a new clip replaces the previous one, and cancelVoice() discards it. In chat mode
 * every clip is handed on (and sent) as it is.
 */
public class VoiceLayout extends LinearLayout {

    private final EaseVoiceRecorderView recorderView;
    private final TextView pressButton;
    private boolean isRelease;
    private String voiceFilePath;
    private EaseVoiceRecorderView.EaseVoiceRecorderCallback callback;

    public VoiceLayout(Context context) {
        this(context, null);
    }

    public VoiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = SizeUtils.dp2px(16f);
        setPadding(padding, padding, padding, padding);

        recorderView = new EaseVoiceRecorderView(context);
        addView(recorderView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        pressButton = new TextView(context);
        pressButton.setText("按住说话");
        pressButton.setGravity(Gravity.CENTER);
        pressButton.setTextColor(Color.WHITE);
        pressButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        pressButton.setBackgroundResource(R.drawable.round_bt_pink_21);
        LayoutParams buttonParams = new LayoutParams(SizeUtils.dp2px(200f), SizeUtils.dp2px(42f));
        buttonParams.topMargin = SizeUtils.dp2px(8f);
        addView(pressButton, buttonParams);
    }

    /**
     * Starts listening to the button; callback hears every finished or cancelled clip.
     */
    public void onPressToSpeakBtnTouch(EaseVoiceRecorderView.EaseVoiceRecorderCallback callback) {
        this.callback = callback;
        pressButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pressButton.setText("松开结束");
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    pressButton.setText("按住说话");
                }
                return recorderView.onPressToSpeakBtnTouch(v, event, recorderCallback);
            }
        });
    }

    private final EaseVoiceRecorderView.EaseVoiceRecorderCallback recorderCallback =
            new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {
                @Override
                public void onVoiceRecordComplete(String path, int lengthSeconds) {
                    if (isRelease) {
                        deleteVoiceFile();
                        voiceFilePath = path;
                        setVisibility(GONE);
                    }
                    if (callback != null) {
                        callback.onVoiceRecordComplete(path, lengthSeconds);
                    }
                }

                @Override
                public void onVoiceRecordCancel() {
                    if (callback != null) {
                        callback.onVoiceRecordCancel();
                    }
                }
            };

    public boolean isRelease() {
        return isRelease;
    }

    public void setRelease(boolean release) {
        isRelease = release;
    }

    /**
     * Discards the clip kept in release mode and tells the callback it was cancelled.
     */
    public void cancelVoice() {
        deleteVoiceFile();
        if (callback != null) {
            callback.onVoiceRecordCancel();
        }
    }

    private void deleteVoiceFile() {
        if (voiceFilePath != null) {
            File file = new File(voiceFilePath);
            if (file.isFile()) {
                file.delete();
            }
            voiceFilePath = null;
        }
    }
}
