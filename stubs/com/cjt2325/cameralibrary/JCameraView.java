/*
 * Stand-in for CameraLibrary's JCameraView (com.cjt2325.cameralibrary): a capture screen that takes
 * a picture on tap and records on long press. A device stand-in: it holds its settings, shows the tip
 * and a left (back) button, and "opens" the camera in onResume only when the CAMERA permission is
 * granted (otherwise ErrorListener.onError). No camera exists here, so pictures and videos come from
 * the test hook LocalCameraDevice, which checks them against the view's state (resumed, features,
 * RECORD_AUDIO for video) and reports them to the JCameraListener on the main thread.
 */
package com.cjt2325.cameralibrary;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JCameraView extends FrameLayout {
    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    public static final int BUTTON_STATE_BOTH = 0x103;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextView tipView;
    private final TextView leftButton;

    private String saveVideoPath;
    private String tip;
    private int features = BUTTON_STATE_BOTH;
    private int mediaQuality;
    private ErrorListener errorListener;
    private JCameraListener cameraListener;
    private ClickListener leftClickListener;
    private boolean cameraOpen;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        leftButton = new TextView(context);
        leftButton.setText("<");
        leftButton.setTextColor(Color.WHITE);
        leftButton.setOnClickListener(v -> {
            if (leftClickListener != null) {
                leftClickListener.onClick();
            }
        });
        addView(leftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));
    }

    /** Folder the recorded videos are written to. */
    public void setSaveVideoPath(String path) {
        this.saveVideoPath = path;
        if (path != null) {
            File dir = new File(path);
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        }
    }

    public void setTip(String tip) {
        this.tip = tip;
        tipView.setText(tip);
    }

    /** BUTTON_STATE_ONLY_CAPTURE, BUTTON_STATE_ONLY_RECORDER or BUTTON_STATE_BOTH. */
    public void setFeatures(int state) {
        this.features = state;
    }

    /** Video bit rate of recordings. */
    public void setMediaQuality(int quality) {
        this.mediaQuality = quality;
    }

    public void setErrorLisenter(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setJCameraLisenter(JCameraListener jCameraListener) {
        this.cameraListener = jCameraListener;
    }

    public void setLeftClickListener(ClickListener clickListener) {
        this.leftClickListener = clickListener;
    }

    /** Opens the camera; without the CAMERA permission the ErrorListener gets onError (posted). */
    public void onResume() {
        if (granted(Manifest.permission.CAMERA)) {
            cameraOpen = true;
        } else {
            cameraOpen = false;
            mainHandler.post(() -> {
                if (errorListener != null) {
                    errorListener.onError();
                }
            });
        }
    }

    public void onPause() {
        cameraOpen = false;
    }

    // ---- used by LocalCameraDevice ----

    boolean capture(final Bitmap picture) {
        if (!cameraOpen || picture == null || features == BUTTON_STATE_ONLY_RECORDER) {
            return false;
        }
        mainHandler.post(() -> {
            if (cameraListener != null) {
                cameraListener.captureSuccess(picture);
            }
        });
        return true;
    }

    boolean record(File source, final Bitmap firstFrame) throws IOException {
        if (!cameraOpen || source == null || !source.isFile() || firstFrame == null
                || features == BUTTON_STATE_ONLY_CAPTURE) {
            return false;
        }
        if (!granted(Manifest.permission.RECORD_AUDIO)) {
            mainHandler.post(() -> {
                if (errorListener != null) {
                    errorListener.AudioPermissionError();
                }
            });
            return false;
        }
        File dir = saveVideoPath != null ? new File(saveVideoPath) : getContext().getCacheDir();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        final File target = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        mainHandler.post(() -> {
            if (cameraListener != null) {
                cameraListener.recordSuccess(target.getAbsolutePath(), firstFrame);
            }
        });
        return true;
    }

    void failCamera() {
        cameraOpen = false;
        mainHandler.post(() -> {
            if (errorListener != null) {
                errorListener.onError();
            }
        });
    }

    boolean isCameraOpen() {
        return cameraOpen;
    }

    private boolean granted(String permission) {
        return getContext().checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
