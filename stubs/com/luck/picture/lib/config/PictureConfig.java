/*
 * Stand-in for PictureSelector 2.x's PictureConfig (com.luck.picture.lib), which the registry does
 * not serve in the API this app uses: the request code, selection modes and the result extra.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** Default request code of a picker started with forResult(). */
    public static final int CHOOSE_REQUEST = 188;
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    /** Result Intent extra: the chosen items, an ArrayList of LocalMedia (Parcelable). */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
