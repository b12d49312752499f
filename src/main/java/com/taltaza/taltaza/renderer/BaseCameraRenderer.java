package com.taltaza.taltaza.renderer;

import android.app.Activity;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GLSurfaceView renderer fed by the camera: it forwards the surface life cycle to its listener
 * and hands every camera frame to listener.onDrawFrame on the GL thread. Subclasses open and close
 * the camera and deliver frames through onCameraFrame.
 * The screen calls onPause() from its onPause (camera closed, surface released) and onResume() from its onResume
 * (surface and camera back).
 */
public abstract class BaseCameraRenderer implements GLSurfaceView.Renderer {

    protected final Activity mActivity;
    protected final GLSurfaceView mGlSurfaceView;
    protected final OnRendererStatusListener mOnRendererStatusListener;

    protected int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    protected int mCameraOrientation = 270;
    protected int mCameraWidth = 1280;
    protected int mCameraHeight = 720;

    protected final float[] mMvpMatrix = new float[16];
    protected final float[] mTexMatrix = new float[16];

    private final Object frameLock = new Object();
    private byte[] mFrameData;
    private int mCameraTexId;
    private long mFrameTimestamp;

    protected BaseCameraRenderer(Activity activity, GLSurfaceView glSurfaceView,
                                 OnRendererStatusListener onRendererStatusListener) {
        mActivity = activity;
        mGlSurfaceView = glSurfaceView;
        mOnRendererStatusListener = onRendererStatusListener;
        Matrix.setIdentityM(mMvpMatrix, 0);
        Matrix.setIdentityM(mTexMatrix, 0);
    }

    /**
     * Opens the camera of mCameraFacing and starts its preview; reports it through
     * onCameraOpened.
     */
    protected abstract void openCamera();

    /**
     * Stops the preview and releases the camera.
     */
    protected abstract void closeCamera();

    /**
     * Called by subclasses once the camera runs: records its facing, orientation and preview size
     * and tells the listener.
     */
    protected void onCameraOpened(int facing, int orientation, int width, int height) {
        mCameraFacing = facing;
        mCameraOrientation = orientation;
        mCameraWidth = width;
        mCameraHeight = height;
        mOnRendererStatusListener.onCameraChanged(facing, orientation);
    }

    /**
     * Called by subclasses for each camera frame (any thread): keeps it and asks for a render.
     */
    protected void onCameraFrame(byte[] data, int texId, long timestampNs) {
        synchronized (frameLock) {
            mFrameData = data;
            mCameraTexId = texId;
            mFrameTimestamp = timestampNs;
        }
        mGlSurfaceView.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mOnRendererStatusListener.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mOnRendererStatusListener.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        byte[] data;
        int texId;
        long timestamp;
        synchronized (frameLock) {
            data = mFrameData;
            texId = mCameraTexId;
            timestamp = mFrameTimestamp;
        }
        if (data == null && texId == 0) {
            return;
        }
        int tex = mOnRendererStatusListener.onDrawFrame(data, texId, mCameraWidth, mCameraHeight,
                mMvpMatrix, mTexMatrix, timestamp);
        drawFrame(tex);
    }

    /**
     * Draws the texture the listener returned. Does nothing here.
     */
    protected void drawFrame(int tex) {
    }

    /**
     * onPause: closes the camera, releases the listener's surface resources on the GL thread and
     * pauses the GL thread.
     */
    public void onPause() {
        closeCamera();
        // Queued events run on the GL thread before it pauses.
        mGlSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mOnRendererStatusListener.onSurfaceDestroy();
            }
        });
        mGlSurfaceView.onPause();
        synchronized (frameLock) {
            mFrameData = null;
            mCameraTexId = 0;
        }
    }

    /**
     * onResume: resumes the GL thread and opens the camera again.
     */
    public void onResume() {
        mGlSurfaceView.onResume();
        openCamera();
    }
}
