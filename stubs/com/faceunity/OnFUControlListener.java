/*
 * Stand-in for the FaceUnity demo module's OnFUControlListener: the beauty parameters a control view
 * (BeautyControlView) pushes into the renderer (FURenderer implements it). Levels are 0..1.
 */
package com.faceunity;

public interface OnFUControlListener {
    void onBlurLevelSelected(float level);

    void onColorLevelSelected(float level);

    void onRedLevelSelected(float level);

    void onEyeEnlargeSelected(float level);

    void onCheekThinningSelected(float level);

    void onFilterNameSelected(String filterName);

    void onFilterLevelSelected(float level);
}
