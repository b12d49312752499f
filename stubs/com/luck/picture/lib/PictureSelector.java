/*
 * Stand-in for PictureSelector 2.x's PictureSelector (com.luck.picture.lib), which the registry does
 * not serve in the API this app uses: the entry point. create() binds an Activity or Fragment,
 * openGallery()/themeStyle() start a PictureSelectionModel, and obtainMultipleResult() reads the
 * chosen LocalMedia back out of the picker's result Intent.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.entity.LocalMedia;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** The engine of the picker or preview being opened (null: the app-wide one from IApp). */
    static volatile ImageEngine activeEngine;

    private final WeakReference<Activity> activity;
    private final WeakReference<Fragment> fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = new WeakReference<>(activity);
        this.fragment = new WeakReference<>(fragment);
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    /** Results are delivered to the fragment's onActivityResult. */
    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    /** A picker over PictureMimeType.ofAll(), ofImage() or ofVideo(). */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode);
    }

    /** A model carrying only a theme, for the external previews. */
    public PictureSelectionModel themeStyle(int themeStyleId) {
        return new PictureSelectionModel(this, PictureMimeType.ofImage()).theme(themeStyleId);
    }

    /** The items chosen in the picker (an empty list for a null or foreign Intent). */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data != null) {
            ArrayList<LocalMedia> chosen = data.getParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION);
            if (chosen != null) {
                for (LocalMedia media : chosen) {
                    if (media != null) {
                        result.add(media);
                    }
                }
            }
        }
        return result;
    }

    Activity getActivity() {
        Fragment f = fragment.get();
        return f != null ? f.getActivity() : activity.get();
    }

    Fragment getFragment() {
        return fragment.get();
    }

    /** The engine set on the model being opened, else the app's PictureSelectorEngine's, else null. */
    static ImageEngine resolveEngine() {
        ImageEngine engine = activeEngine;
        if (engine != null) {
            return engine;
        }
        IApp app = PictureAppMaster.getInstance().getApp();
        PictureSelectorEngine selectorEngine = app != null ? app.getPictureSelectorEngine() : null;
        return selectorEngine != null ? selectorEngine.createEngine() : null;
    }
}
