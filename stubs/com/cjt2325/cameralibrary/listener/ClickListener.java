/*
 * Stand-in for CameraLibrary's ClickListener: the left (back) button of JCameraView was pressed.
 */
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}
