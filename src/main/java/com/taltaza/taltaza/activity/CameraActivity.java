/*
 * A full-screen portrait camera screen that takes a photo or records a video and returns the file
 * path to its caller through setResult. initListener reads the cameraType extra, finds the
 * JCameraView, and picks capture-only, record-only or both modes. initData adds the error, success
 * and left-button listeners. It uses the cameraView found in initListener, so that hook must run
 * first. onPause and onResume pass the activity's foreground state on to the camera view, and
 * onStart reapplies full-screen system UI each time the screen becomes visible.
 */
package com.taltaza.taltaza.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;

import com.aliyun.svideo.common.utils.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cjt2325.cameralibrary.JCameraView;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.base.BaseActivity;
import com.taltaza.taltaza.enums.CameraEnum;

import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

public class CameraActivity extends BaseActivity {
    private static final String TAG = "CameraActivity";
    /**
     * On success the caller receives 1210 with an image path or 1211 with a video path, in the
     * "path" extra.
     */
    public static final int RESULT_CODE_IMAGE = 1210;
    public static final int RESULT_CODE_VIDEO = 1211;
    public static final int RESULT_CODE_ERROR = 1212;
    private JCameraView cameraView;

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        // If the extra is missing it defaults to 0. A value that matches neither CameraEnum code
        // falls through to the mode that allows both capture and recording.
        int intExtra = getIntent().getIntExtra("cameraType", 0);
        // The view is looked up here, not in initView, so initData, onPause and onResume all
        // depend on this hook having run. Recorded videos are saved under a TaltaZa folder at the
        // external storage root.
        cameraView = findViewById(R.id.jcameraview);
        //设置视频保存路径
        cameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + "/TaltaZa");
        //设置只能拍或者只能录
        if (intExtra == CameraEnum.TAKE_PICUTRE.getCode()) {//拍照
            // Sets the tip for capture-only mode, where the button only takes photos.
            cameraView.setTip("\u8f7b\u89e6\u62cd\u7167");
            cameraView.setFeatures(JCameraView.BUTTON_STATE_ONLY_CAPTURE);
        } else if (intExtra == CameraEnum.RECORD.getCode()) {//录制
            // Sets the tip for record-only mode, where the button only records video.
            cameraView.setTip("\u957f\u6309\u5f55\u5236");
            cameraView.setFeatures(JCameraView.BUTTON_STATE_ONLY_RECORDER);
        } else {
            // Sets the combined tip for the default mode, which allows both photo and video.
            cameraView.setTip("\u8f7b\u89e6\u62cd\u7167,\u957f\u6309\u5f55\u5236");
            cameraView.setFeatures(JCameraView.BUTTON_STATE_BOTH);
        }
        //设置视频质量
        cameraView.setMediaQuality(4800000);
    }

    @Override
    protected boolean isNetworkRequired() {
        // Returning false tells BaseActivity that this screen does not need a network connection.
        return false;
    }

    @Override
    protected int showNetworkError() {
        // Returns this screen's layout resource.
        return R.layout.activity_camera;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with cameraView.onResume() in onResume so the camera follows the activity's
        // foreground state.
        cameraView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //设置全屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        } else {
            View decorView = getWindow().getDecorView();
            // Older versions set only the fullscreen flag, which hides the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void initData() {
        // A camera error closes the screen with result code 103 and an empty intent.
        cameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                Intent intent = new Intent();
                setResult(103, intent);
                finish();
            }

            @Override
            public void AudioPermissionError() {
                // An audio permission error only shows a toast. The screen stays open.
                ToastUtils.showShort("\u8bf7\u6253\u5f00\u5f55\u97f3\u5f55\u5236\u6743\u9650");
            }
        });

        cameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                // FileUtils.saveBitmap writes the photo to a file, and only that path goes back to
                // the caller, not the bitmap.
                String path = FileUtils.saveBitmap(bitmap);
                FileUtils.scanFile(CameraActivity.this, path);
                LogUtils.e(TAG, "image  path = " + path);
                Intent intent = new Intent();
                intent.putExtra("path", path);
                setResult(RESULT_CODE_IMAGE, intent);
                finish();
            }

            @Override
            public void recordSuccess(String url,Bitmap firstFrame) {
                // The recorder has already saved the video at url, so only scanning and returning
                // the path remain. firstFrame is not used.
                FileUtils.scanFile(CameraActivity.this, url);
                LogUtils.e(TAG, "video  path = " + url);
                Intent intent = new Intent();
                intent.putExtra("path", url);
                setResult(RESULT_CODE_VIDEO, intent);
                finish();
            }
        });

        //JCameraView点击左边按钮会回调此方法
        cameraView.setLeftClickListener(this::finish);
    }

    @Override
    protected void setTitle() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Locks the screen in portrait, so rotating the device does not change the camera layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
