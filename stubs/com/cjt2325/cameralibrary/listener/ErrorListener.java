/*
 * Stand-in for CameraLibrary's ErrorListener (com.cjt2325.cameralibrary): camera could not be used /
 * audio recording permission missing.
 */
package com.cjt2325.cameralibrary.listener;

public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
