/*
 * Stand-in for PictureSelector 2.x's PictureSelectionModel (com.luck.picture.lib), which the registry
 * does not serve in the API this app uses: the picker's settings, then forResult() (opens this
 * replacement's PictureSelectorActivity), openExternalPreview() and externalPictureVideo().
 * Honoured: media kind, GIFs, single / multiple mode, min / max counts (videos apart), mixing images
 * and videos, preselection, span count, crop (an automatic centre crop to the aspect ratio),
 * compression (quality, minimum size), theme, image engine. Setters without a line in their body
 * are UI options of the original picker (camera cell, animations, sounds, crop UI, previews inside
 * the picker) this replacement does not have; they are accepted and have no effect.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private final PictureSelector selector;
    private final int chooseMode;
    private ImageEngine imageEngine;
    private int themeId;
    private boolean withVideoImage;
    private int maxSelectNum = 9;
    private int minSelectNum;
    private int maxVideoSelectNum;
    private int imageSpanCount = 4;
    private int selectionMode = PictureConfig.MULTIPLE;
    private boolean enableCrop;
    private int aspectRatioX;
    private int aspectRatioY;
    private boolean compress;
    private int compressQuality = 80;
    private boolean gif;
    private int minimumCompressSize = 100;
    private final ArrayList<LocalMedia> selection = new ArrayList<>();

    PictureSelectionModel(PictureSelector selector, int chooseMode) {
        this.selector = selector;
        this.chooseMode = chooseMode;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        this.imageEngine = engine;
        return this;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        this.themeId = themeStyleId;
        return this;
    }

    /** The items shown as already chosen (matched by path). */
    public PictureSelectionModel selectionData(List<LocalMedia> list) {
        selection.clear();
        if (list != null) {
            selection.addAll(list);
        }
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> list) {
        return selectionData(list);
    }

    /** Crop frame ratio (0:0 crops nothing off). */
    public PictureSelectionModel withAspectRatio(int x, int y) {
        this.aspectRatioX = x;
        this.aspectRatioY = y;
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel isWithVideoImage(boolean value) {
        this.withVideoImage = value;
        return this;
    }

    public PictureSelectionModel isMaxSelectEnabledMask(boolean value) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int value) {
        this.maxSelectNum = value;
        return this;
    }

    public PictureSelectionModel minSelectNum(int value) {
        this.minSelectNum = value;
        return this;
    }

    public PictureSelectionModel maxVideoSelectNum(int value) {
        this.maxVideoSelectNum = value;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int value) {
        this.imageSpanCount = value;
        return this;
    }

    public PictureSelectionModel selectionMode(int value) {
        this.selectionMode = value;
        return this;
    }

    public PictureSelectionModel isPreviewImage(boolean value) {
        return this;
    }

    public PictureSelectionModel isPreviewVideo(boolean value) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean value) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean value) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean value) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean value) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean value) {
        return this;
    }

    public PictureSelectionModel isEnableCrop(boolean value) {
        this.enableCrop = value;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean value) {
        this.enableCrop = value;
        return this;
    }

    public PictureSelectionModel isCompress(boolean value) {
        this.compress = value;
        return this;
    }

    public PictureSelectionModel compress(boolean value) {
        this.compress = value;
        return this;
    }

    public PictureSelectionModel compressQuality(int value) {
        this.compressQuality = value;
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean value) {
        return this;
    }

    public PictureSelectionModel isGif(boolean value) {
        this.gif = value;
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean value) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean value) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean value) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean value) {
        return this;
    }

    public PictureSelectionModel isOpenClickSound(boolean value) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean value) {
        return this;
    }

    public PictureSelectionModel isDragFrame(boolean value) {
        return this;
    }

    public PictureSelectionModel recordVideoSecond(int value) {
        return this;
    }

    public PictureSelectionModel cutOutQuality(int value) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int value) {
        this.minimumCompressSize = value;
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean value) {
        return this;
    }

    /** Opens the picker; the chosen items come back to onActivityResult(requestCode, RESULT_OK, data). */
    public void forResult(int requestCode) {
        Activity activity = selector.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.EXTRA_THEME, themeId)
                .putExtra(PictureSelectorActivity.EXTRA_CHOOSE_MODE, chooseMode)
                .putExtra(PictureSelectorActivity.EXTRA_SELECTION_MODE, selectionMode)
                .putExtra(PictureSelectorActivity.EXTRA_MAX, maxSelectNum)
                .putExtra(PictureSelectorActivity.EXTRA_MIN, minSelectNum)
                .putExtra(PictureSelectorActivity.EXTRA_MAX_VIDEO, maxVideoSelectNum)
                .putExtra(PictureSelectorActivity.EXTRA_SPAN, imageSpanCount)
                .putExtra(PictureSelectorActivity.EXTRA_GIF, gif)
                .putExtra(PictureSelectorActivity.EXTRA_WITH_VIDEO_IMAGE, withVideoImage)
                .putExtra(PictureSelectorActivity.EXTRA_CROP, enableCrop)
                .putExtra(PictureSelectorActivity.EXTRA_ASPECT_X, aspectRatioX)
                .putExtra(PictureSelectorActivity.EXTRA_ASPECT_Y, aspectRatioY)
                .putExtra(PictureSelectorActivity.EXTRA_COMPRESS, compress)
                .putExtra(PictureSelectorActivity.EXTRA_QUALITY, compressQuality)
                .putExtra(PictureSelectorActivity.EXTRA_MIN_COMPRESS_KB, minimumCompressSize)
                .putParcelableArrayListExtra(PictureSelectorActivity.EXTRA_SELECTED, new ArrayList<>(selection));
        start(activity, intent, requestCode);
    }

    /** Full-screen, swipeable preview of the items, opened at position; a tap closes it. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        Activity activity = selector.getActivity();
        if (activity == null || activity.isFinishing() || medias == null || medias.isEmpty()) {
            return;
        }
        Intent intent = new Intent(activity, PictureExternalPreviewActivity.class)
                .putExtra(PictureExternalPreviewActivity.EXTRA_THEME, themeId)
                .putExtra(PictureExternalPreviewActivity.EXTRA_POSITION, position)
                .putParcelableArrayListExtra(PictureExternalPreviewActivity.EXTRA_MEDIAS, new ArrayList<>(medias));
        start(activity, intent, -1);
    }

    /** Plays the video (a file path or content:// URI string) full screen. */
    public void externalPictureVideo(String videoPath) {
        Activity activity = selector.getActivity();
        if (activity == null || activity.isFinishing() || videoPath == null || videoPath.isEmpty()) {
            return;
        }
        Intent intent = new Intent(activity, PictureVideoPlayActivity.class)
                .putExtra(PictureVideoPlayActivity.EXTRA_THEME, themeId)
                .putExtra(PictureVideoPlayActivity.EXTRA_PATH, videoPath);
        start(activity, intent, -1);
    }

    @SuppressWarnings("deprecation")
    private void start(Activity activity, Intent intent, int requestCode) {
        PictureSelector.activeEngine = imageEngine;
        Fragment fragment = selector.getFragment();
        if (requestCode < 0) {
            activity.startActivity(intent);
        } else if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
