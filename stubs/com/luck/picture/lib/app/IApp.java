/*
 * Stand-in for PictureSelector 2.x's IApp (com.luck.picture.lib), which the registry does not serve
 * in the API this app uses: what the Application hands the library through PictureAppMaster.
 */
package com.luck.picture.lib.app;

import android.content.Context;
import com.luck.picture.lib.engine.PictureSelectorEngine;

public interface IApp {
    Context getAppContext();

    PictureSelectorEngine getPictureSelectorEngine();
}
