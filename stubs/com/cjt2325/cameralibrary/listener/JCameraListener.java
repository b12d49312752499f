/*
 * Stand-in for CameraLibrary's JCameraListener: a picture was taken / a video was recorded (file
 * path and its first frame).
 */
package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
