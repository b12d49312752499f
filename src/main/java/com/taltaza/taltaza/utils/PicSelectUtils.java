package com.taltaza.taltaza.utils;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.base.GlideImageEngine;

import java.util.List;

/**
 * Opens the picture selector with fixed styling. Results come back to the caller's activity or
 * fragment result handler under the request code used by each overload.
 */
public class PicSelectUtils {


    public static void onPictureSelector(Activity context, List<LocalMedia> selectList, int mimeType, int maxSelectNum, boolean selectionMode, boolean isCrop, boolean isCompress, boolean isGir) {

        // The camera button is turned off for callers of this overload.
        onPictureSelector(context,selectList,mimeType,maxSelectNum,selectionMode,isCrop,isCompress,isGir,false);

    }

    /**
     * Mixed gallery with up to 9 images, or 1 video since images and videos cannot be picked
     * together. Items in selectData are shown as already selected, and the result is returned
     * under PictureConfig.CHOOSE_REQUEST.
     */
    public static void onPictureSelector(Activity context, List<LocalMedia> selectData) {
        PictureSelector.create(context)
                .openGallery(PictureMimeType.ofAll())//全部
                .imageEngine(GlideImageEngine.getInstance())
                .theme(R.style.picture_white_style)//主题样式
                .isWithVideoImage(false) //图片和视频是否可以同选
                .isMaxSelectEnabledMask(true) // 选择到最大数后是否开启蒙层
                .maxSelectNum(9)//最大可选数量
                .minSelectNum(1)
                .maxVideoSelectNum(1)//视频可选数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)
                .isPreviewImage(true)//是否可预览图片
                .isPreviewVideo(true)//是否可预览视频
                .isCamera(true)//是否开启拍照功能
                .isZoomAnim(false)//图片列表点击 缩放效果
                .isEnableCrop(false)//是否裁剪
                .isCompress(true)//是否压缩
                .compressQuality(80)// 图片压缩后输出质量
                .synOrAsy(true)//同步true或异步false 压缩
                .isGif(false)//是否显示gif图片
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(false)
                .isOpenClickSound(false)
                .selectionData(selectData)
                .isDragFrame(true)
                .recordVideoSecond(60)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * mimeType goes straight to openGallery, so it must be a PictureMimeType value. The result
     * comes back under request code 188, which the caller's result handling must match.
     */
    public static void onPictureSelector(final Activity context, final List<LocalMedia> selectList, int mimeType, int maxSelectNum, boolean selectionMode, boolean isCrop,
                                         boolean isCompress, boolean isGir, boolean isCamera) {
        PictureSelector.create(context)
                .openGallery(mimeType)
                .theme(R.style.picture_white_style)//主题样式
                .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(selectionMode ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .isCamera(isCamera)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .synOrAsy(true)
                .enableCrop(isCrop)// 是否裁剪 true or false
                .compress(isCompress)// 是否压缩 true or false
                .glideOverride(160, 160)// glide 加载宽高
                .withAspectRatio(1, 1)// 裁剪比例
                .hideBottomControls(true)// 是否隐藏uCrop工具栏
                .isGif(isGir)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia(selectList)// 是否传入已选图片 List<LocalMedia> list
                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Same settings as the Activity overload, but the result is delivered to the fragment under
     * request code 188.
     */
    public static void onPictureSelector(final Fragment context, final List<LocalMedia> selectList, int mimeType, int maxSelectNum, boolean selectionMode, boolean isCrop,
                                         boolean isCompress, boolean isGir, boolean isCamera) {
        PictureSelector.create(context)
                .openGallery(mimeType)
                .theme(R.style.picture_white_style)//主题样式
                .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(selectionMode ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .isCamera(isCamera)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .synOrAsy(true)
                .enableCrop(isCrop)// 是否裁剪 true or false
                .compress(isCompress)// 是否压缩 true or false
                .glideOverride(160, 160)// glide 加载宽高
                .withAspectRatio(1, 1)// 裁剪比例
                .hideBottomControls(true)// 是否隐藏uCrop工具栏
                .isGif(isGir)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia(selectList)// 是否传入已选图片 List<LocalMedia> list
                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


}
