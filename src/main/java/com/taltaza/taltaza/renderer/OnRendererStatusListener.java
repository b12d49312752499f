package com.taltaza.taltaza.renderer;

/**
 * What a camera renderer reports to its screen. The surface and frame callbacks come on the GL
 * thread.
 */
public interface OnRendererStatusListener {

    void onSurfaceCreated();

    void onSurfaceChanged(int viewWidth, int viewHeight);

    /**
     * A camera frame is ready. data is the NV21 preview image of w x h pixels (null when there is
     * none), tex the camera texture (0 when there is none), mvpMatrix/texMatrix the matrices to
     * draw it with and timestamp the frame time in nanoseconds. Returns the texture to show.
     */
    int onDrawFrame(byte[] data, int tex, int w, int h, float[] mvpMatrix, float[] texMatrix, long timestamp);

    void onSurfaceDestroy();

    /**
     * The camera opened or switched: its facing (Camera.CameraInfo.CAMERA_FACING_*) and the
     * orientation of its image in degrees.
     */
    void onCameraChanged(int cameraFacing, int cameraOrientation);
}
