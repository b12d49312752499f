/*
 * Stand-in for the Agora capture kit's VideoManager (camera capture feeding an effect hook and the
 * RTC engine). A device stand-in: allocate "opens" a camera only when the CAMERA permission is
 * granted; startCapture then emits blank (black) NV21 frames at the allocated size and rate to the
 * connected SinkConnector on a capture thread until stopCapture. No GL texture is made (mTextureId
 * 0, identity matrix) and nothing is drawn; setRenderView gives the GLSurfaceView a renderer that
 * draws nothing so its GL thread runs queued events as with the real kit.
 */
package io.agora.kit.media;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import io.agora.kit.media.capture.VideoCaptureFormat;
import io.agora.kit.media.capture.VideoCaptureFrame;
import io.agora.kit.media.connector.SinkConnector;
import io.agora.rtc.RtcEngine;
import java.util.Arrays;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoManager {
    /** Same values as android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK / _FRONT. */
    private static final int FACING_BACK = 0;
    private static final int FACING_FRONT = 1;

    private static VideoManager instance;

    private volatile Context context;
    private VideoCaptureFormat format;
    private int facing = FACING_FRONT;
    private boolean allocated;
    private volatile SinkConnector<VideoCaptureFrame> effectHandler;
    private RtcEngine rtcEngine;
    private GLSurfaceView renderView;
    private Thread captureThread;
    private volatile boolean capturing;

    private VideoManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized VideoManager createInstance(Context context) {
        if (instance == null) {
            instance = new VideoManager(context);
        } else {
            // One kit per process, as with the real one; it follows the current application context.
            instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return instance;
    }

    /** Opens the camera with this size, rate and facing; false when the camera cannot be opened. */
    public synchronized boolean allocate(int width, int height, int frameRate, int facing) {
        if (width <= 0 || height <= 0 || frameRate <= 0) {
            return false;
        }
        if (facing != FACING_BACK && facing != FACING_FRONT) {
            return false;
        }
        if (context.checkPermission(Manifest.permission.CAMERA, android.os.Process.myPid(), android.os.Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        this.format = new VideoCaptureFormat(width, height, frameRate, VideoCaptureFormat.PIXEL_FORMAT_NV21);
        this.facing = facing;
        this.allocated = true;
        return true;
    }

    public synchronized void setRenderView(GLSurfaceView view) {
        this.renderView = view;
        if (view == null) {
            return;
        }
        try {
            view.setEGLContextClientVersion(2);
            view.setRenderer(new GLSurfaceView.Renderer() {
                @Override
                public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                }

                @Override
                public void onSurfaceChanged(GL10 gl, int width, int height) {
                }

                @Override
                public void onDrawFrame(GL10 gl) {
                }
            });
            view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        } catch (IllegalStateException alreadyHasRenderer) {
            // The view already renders; it is kept as it is.
        }
    }

    public void connectEffectHandler(SinkConnector<VideoCaptureFrame> handler) {
        this.effectHandler = handler;
    }

    /** Records the engine the captured video is published to (the stand-in engine takes no frames). */
    public synchronized void attachToRTCEngine(RtcEngine engine) {
        this.rtcEngine = engine;
    }

    public synchronized boolean startCapture() {
        if (!allocated || capturing) {
            return false;
        }
        capturing = true;
        final VideoCaptureFormat captureFormat = format;
        captureThread = new Thread(() -> captureLoop(captureFormat), "agora-kit-capture");
        captureThread.setDaemon(true);
        captureThread.start();
        return true;
    }

    public void stopCapture() {
        Thread thread;
        synchronized (this) {
            capturing = false;
            thread = captureThread;
            captureThread = null;
        }
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void deallocate() {
        stopCapture();
        synchronized (this) {
            allocated = false;
            format = null;
            effectHandler = null;
            rtcEngine = null;
            renderView = null;
        }
    }

    public synchronized void switchCamera() {
        facing = facing == FACING_FRONT
                ? FACING_BACK : FACING_FRONT;
    }

    /** Camera.CameraInfo.CAMERA_FACING_BACK (0) or CAMERA_FACING_FRONT (1). */
    public synchronized int getCameraFacing() {
        return facing;
    }

    /** Sensor orientation of the current camera: 270 front, 90 back (the usual phone mounting). */
    public synchronized int getCameraOrientation() {
        return facing == FACING_FRONT ? 270 : 90;
    }

    private void captureLoop(VideoCaptureFormat captureFormat) {
        int w = captureFormat.getWidth();
        int h = captureFormat.getHeight();
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, 0, w * h, (byte) 16);       // black luma
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128); // neutral chroma
        float[] identity = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
        long interval = Math.max(1L, 1000L / captureFormat.getFramerate());
        while (capturing) {
            long start = System.currentTimeMillis();
            SinkConnector<VideoCaptureFrame> handler = effectHandler;
            if (handler != null) {
                boolean front;
                synchronized (this) {
                    front = facing == FACING_FRONT;
                }
                VideoCaptureFrame frame = new VideoCaptureFrame(captureFormat, 0, nv21, identity.clone(),
                        System.nanoTime(), front ? 270 : 90, front);
                try {
                    handler.onDataAvailable(frame);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            long sleep = interval - (System.currentTimeMillis() - start);
            if (sleep > 0) {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
