/*
 * Test hook of the CameraLibrary stand-in (not a library class): the "camera" behind a JCameraView.
 * After the view's onResume has opened it (CAMERA permission granted):
 *
 *   LocalCameraDevice.takePicture(view, bitmap)           -> JCameraListener.captureSuccess(bitmap)
 *   LocalCameraDevice.recordVideo(view, mp4File, frame)   -> the file is copied into the view's save
 *        folder as video_<time>.mp4, then JCameraListener.recordSuccess(thatPath, frame)
 *   LocalCameraDevice.failCamera(view)                    -> ErrorListener.onError()
 *
 * Each returns false (and reports nothing) when the real view could not do it: camera not open,
 * feature switched off by setFeatures, no input. recordVideo without RECORD_AUDIO reports
 * ErrorListener.AudioPermissionError() instead. Listener calls are posted to the main looper
 * (idle it under Robolectric).
 */
package com.cjt2325.cameralibrary;

import android.graphics.Bitmap;
import java.io.File;
import java.io.IOException;

public final class LocalCameraDevice {
    private LocalCameraDevice() {
    }

    public static boolean takePicture(JCameraView view, Bitmap picture) {
        return view.capture(picture);
    }

    public static boolean recordVideo(JCameraView view, File video, Bitmap firstFrame) throws IOException {
        return view.record(video, firstFrame);
    }

    public static void failCamera(JCameraView view) {
        view.failCamera();
    }

    public static boolean isCameraOpen(JCameraView view) {
        return view.isCameraOpen();
    }
}
