/*
 * Stand-in for the EaseUI kit's EaseVoiceRecorderView (com.hyphenate.easeui.widget): the
 * press-to-speak recorder. DOWN starts android.media.MediaRecorder (AMR) into the SDK's voice folder
 * and shows the hint; sliding above the button arms cancelling; UP completes with the file and its
 * length in whole seconds when at least 1 s was recorded into a non-empty file, otherwise (or on
 * CANCEL, slide-out, missing RECORD_AUDIO permission or a recorder error) the file is discarded and
 * onVoiceRecordCancel is called. (Robolectric's MediaRecorder writes no file: a test writes bytes to
 * ShadowMediaRecorder's output path before UP, or the recording ends in onVoiceRecordCancel.)
 */
package com.hyphenate.easeui.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.util.PathUtil;

import java.io.File;

public class EaseVoiceRecorderView extends LinearLayout {

    public interface EaseVoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);

        void onVoiceRecordCancel();
    }

    private final TextView hintView;
    private MediaRecorder recorder;
    private File voiceFile;
    private long startTime;

    public EaseVoiceRecorderView(Context context) {
        this(context, null);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
        hintView = new TextView(context);
        addView(hintView);
        setVisibility(GONE);
    }

    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                if (!startRecording()) {
                    v.setPressed(false);
                    if (callback != null) {
                        callback.onVoiceRecordCancel();
                    }
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                hintView.setText(event.getY() < 0 ? "松开手指，取消发送" : "手指上滑，取消发送");
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                if (recorder == null) {
                    return true;
                }
                if (event.getY() < 0) {
                    discard();
                    if (callback != null) {
                        callback.onVoiceRecordCancel();
                    }
                    return true;
                }
                int seconds = stopRecording();
                if (seconds >= 1 && voiceFile != null && voiceFile.isFile() && voiceFile.length() > 0) {
                    if (callback != null) {
                        callback.onVoiceRecordComplete(voiceFile.getAbsolutePath(), seconds);
                    }
                } else {
                    deleteFile();
                    if (callback != null) {
                        callback.onVoiceRecordCancel();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                if (recorder != null) {
                    discard();
                    if (callback != null) {
                        callback.onVoiceRecordCancel();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private boolean startRecording() {
        if (recorder != null) {
            discard();
        }
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        String user = EMClient.getInstance().getCurrentUser();
        voiceFile = new File(PathUtil.getInstance().getVoicePath(),
                (user == null ? "voice" : user) + System.currentTimeMillis() + ".amr");
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setAudioChannels(1);
            mediaRecorder.setAudioSamplingRate(8000);
            mediaRecorder.setOutputFile(voiceFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            mediaRecorder.release();
            voiceFile = null;
            return false;
        }
        recorder = mediaRecorder;
        startTime = SystemClock.elapsedRealtime();
        hintView.setText("手指上滑，取消发送");
        setVisibility(VISIBLE);
        return true;
    }

    /** Stops the recorder; returns the recorded length in whole seconds (0 when recording failed). */
    private int stopRecording() {
        setVisibility(GONE);
        MediaRecorder mediaRecorder = recorder;
        recorder = null;
        if (mediaRecorder == null) {
            return 0;
        }
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            seconds = 0;
        } finally {
            mediaRecorder.release();
        }
        return seconds;
    }

    private void discard() {
        stopRecording();
        deleteFile();
    }

    private void deleteFile() {
        if (voiceFile != null && voiceFile.isFile()) {
            voiceFile.delete();
        }
        voiceFile = null;
    }
}
