/*
 * Stand-in for the FaceUnity demo module's GlUtil (GL helpers): the supported GLES major version of
 * the device and the centre-crop MVP matrix for showing a texture in a view. Plain arithmetic; no GL
 * call is made.
 */
package com.faceunity.gles.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

public class GlUtil {
    private GlUtil() {
    }

    /** 3 when the device reports GLES 3.0 or newer, else 2. */
    public static int getSupportGlVersion(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am == null ? null : am.getDeviceConfigurationInfo();
        return info != null && info.reqGlEsVersion >= 0x30000 ? 3 : 2;
    }

    /**
     * Column-major 4x4 matrix that scales a texture of texWidth x texHeight so it fills a view of
     * viewWidth x viewHeight, cropping the overflowing side (centre crop).
     */
    public static float[] changeMvpMatrixCrop(float viewWidth, float viewHeight, float textureWidth, float textureHeight) {
        float[] m = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
        if (viewWidth <= 0 || viewHeight <= 0 || textureWidth <= 0 || textureHeight <= 0) {
            return m;
        }
        float viewRatio = viewWidth / viewHeight;
        float textureRatio = textureWidth / textureHeight;
        if (textureRatio > viewRatio) {
            m[0] = textureRatio / viewRatio;
        } else {
            m[5] = viewRatio / textureRatio;
        }
        return m;
    }
}
