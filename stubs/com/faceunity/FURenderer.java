/*
 * Stand-in for the FaceUnity demo module's FURenderer (beauty renderer over the native, licensed
 * Nama SDK). A renderer stand-in: it keeps its settings and the beauty parameters it is given, and
 * draws nothing. As in the demo module the beauty levels are static: kept for the process, so a new
 * renderer applies the last levels set (test hook: beautyLevels()). initFURenderer records the one-time setup but no licence is ever accepted, so no
 * effect is applied: onDrawFrame hands the input texture back unchanged (0 for NV21-only input, as
 * no texture is made). After onSurfaceCreated it reports measured fps / render time every 10
 * frames and tracking status 0 (no face tracked) once.
 */
package com.faceunity;

import android.content.Context;

public class FURenderer implements OnFUControlListener {
    private static final int FPS_WINDOW = 10;
    private static volatile boolean setupDone;

    private final Context context;
    private final int maxFaces;
    private final boolean createEGLContext;
    private final int inputTextureType;
    private volatile int inputImageOrientation;
    private final OnFUDebugListener debugListener;
    private final OnTrackingStatusChangedListener trackingListener;

    private volatile boolean surfaceCreated;
    private volatile int cameraFacing;
    private volatile int cameraOrientation;
    private volatile boolean beautificationOn;
    private static volatile float blurLevel = 0.7f;
    private static volatile float colorLevel = 0.3f;
    private static volatile float redLevel = 0.3f;
    private static volatile float eyeEnlarge = 0.4f;
    private static volatile float cheekThinning = 0.4f;
    private static volatile String filterName = "origin";
    private static volatile float filterLevel = 1.0f;

    private int trackingStatus = -1;
    private int framesInWindow;
    private long windowStartNs;
    private long renderNsInWindow;

    public interface OnFUDebugListener {
        void onFpsChange(double fps, double renderTime);
    }

    public interface OnTrackingStatusChangedListener {
        void onTrackingStatusChanged(int status);
    }

    public static class Builder {
        private final Context context;
        private int maxFaces = 1;
        private boolean createEGLContext;
        private int inputTextureType;
        private int inputImageOrientation = 270;
        private OnFUDebugListener debugListener;
        private OnTrackingStatusChangedListener trackingListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder maxFaces(int maxFaces) {
            this.maxFaces = maxFaces;
            return this;
        }

        public Builder createEGLContext(boolean createEGLContext) {
            this.createEGLContext = createEGLContext;
            return this;
        }

        public Builder inputTextureType(int inputTextureType) {
            this.inputTextureType = inputTextureType;
            return this;
        }

        public Builder inputImageOrientation(int inputImageOrientation) {
            this.inputImageOrientation = inputImageOrientation;
            return this;
        }

        public Builder setOnFUDebugListener(OnFUDebugListener listener) {
            this.debugListener = listener;
            return this;
        }

        public Builder setOnTrackingStatusChangedListener(OnTrackingStatusChangedListener listener) {
            this.trackingListener = listener;
            return this;
        }

        public FURenderer build() {
            return new FURenderer(this);
        }
    }

    private FURenderer(Builder builder) {
        this.context = builder.context;
        this.maxFaces = builder.maxFaces;
        this.createEGLContext = builder.createEGLContext;
        this.inputTextureType = builder.inputTextureType;
        this.inputImageOrientation = builder.inputImageOrientation;
        this.debugListener = builder.debugListener;
        this.trackingListener = builder.trackingListener;
    }

    /** One-time SDK setup at app start. Recorded; there is no licence, so effects stay off. */
    public static void initFURenderer(Context context) {
        setupDone = context != null;
    }

    /** Per-surface setup, on the GL thread. */
    public void onSurfaceCreated() {
        synchronized (this) {
            surfaceCreated = true;
            trackingStatus = -1;
            framesInWindow = 0;
            renderNsInWindow = 0;
            windowStartNs = System.nanoTime();
        }
    }

    /** Per-surface release, on the GL thread. */
    public void onSurfaceDestroyed() {
        synchronized (this) {
            surfaceCreated = false;
        }
    }

    /** Dual input (NV21 bytes + camera texture): returns the output texture, here the input texture. */
    public int onDrawFrame(byte[] img, int texId, int width, int height) {
        long start = System.nanoTime();
        frameDone(start);
        return texId;
    }

    /** Single input (NV21 bytes only): the SDK would make a texture; none is made here, so 0. */
    public int onDrawFrame(byte[] img, int width, int height) {
        long start = System.nanoTime();
        frameDone(start);
        return 0;
    }

    public void onCameraChange(int cameraFacing, int cameraOrientation) {
        this.cameraFacing = cameraFacing;
        this.cameraOrientation = cameraOrientation;
        this.inputImageOrientation = cameraOrientation;
    }

    /** Test hook: the beauty levels this renderer applies (blur, color, red, eye enlarge, cheek thinning). */
    public float[] beautyLevels() {
        return new float[] {blurLevel, colorLevel, redLevel, eyeEnlarge, cheekThinning};
    }

    public void setBeautificationOn(boolean on) {
        this.beautificationOn = on;
    }

    @Override
    public void onBlurLevelSelected(float level) {
        blurLevel = level;
    }

    @Override
    public void onColorLevelSelected(float level) {
        colorLevel = level;
    }

    @Override
    public void onRedLevelSelected(float level) {
        redLevel = level;
    }

    @Override
    public void onEyeEnlargeSelected(float level) {
        eyeEnlarge = level;
    }

    @Override
    public void onCheekThinningSelected(float level) {
        cheekThinning = level;
    }

    @Override
    public void onFilterNameSelected(String name) {
        filterName = name;
    }

    @Override
    public void onFilterLevelSelected(float level) {
        filterLevel = level;
    }

    private void frameDone(long startNs) {
        boolean reportTracking = false;
        double fps = -1;
        double renderMs = 0;
        synchronized (this) {
            if (!surfaceCreated) {
                return;
            }
            if (trackingStatus != 0) {
                trackingStatus = 0;
                reportTracking = true;
            }
            framesInWindow++;
            renderNsInWindow += System.nanoTime() - startNs;
            if (framesInWindow >= FPS_WINDOW) {
                long now = System.nanoTime();
                double seconds = Math.max(1e-9, (now - windowStartNs) / 1e9);
                fps = framesInWindow / seconds;
                renderMs = renderNsInWindow / 1e6 / framesInWindow;
                framesInWindow = 0;
                renderNsInWindow = 0;
                windowStartNs = now;
            }
        }
        if (reportTracking && trackingListener != null) {
            trackingListener.onTrackingStatusChanged(0);
        }
        if (fps >= 0 && debugListener != null) {
            debugListener.onFpsChange(fps, renderMs);
        }
    }
}
