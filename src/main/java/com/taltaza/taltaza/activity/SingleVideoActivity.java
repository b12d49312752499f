/*
 * A full-screen portrait player for one video, whose path and cover image arrive in the videoPath
 * and thumbPath extras. initListener shows the cover sized to the screen and gives the path to the
 * shared VideoPlayerManager. That manager's listener reports progress and readiness back to the
 * labels and the seek bar. initData adds the seek handling and a tap gesture that switches between
 * pause and play. The lifecycle methods pause, resume and release the shared player, and
 * formatTime turns millisecond values into clock text for both time labels.
 */
package com.taltaza.taltaza.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.svideo.common.utils.image.ImageLoaderImpl;
import com.aliyun.svideo.common.utils.image.ImageLoaderOptions;
import com.aliyun.svideo.common.utils.image.ImageLoaderRequestListener;
import com.blankj.utilcode.util.ScreenUtils;
import com.quavetia.playl.seekbar.MusicSeekBar;
import com.quavetia.playl.seekbar.OnSeekChangeListener;
import com.quavetia.playl.view.BaseVideoPlayView;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.base.BaseActivity;
import com.taltaza.taltaza.view.VideoLoadingView;

import unnamed.VideoPlayerListener;
import unnamed.VideoPlayerManager;

public class SingleVideoActivity extends BaseActivity {
    private static final String TAG = "SingleVideoActivity";
    /**
     * Both stay null when the intent has no extras.
     */
    private String videoPath;
    private String thumbPath;
    private BaseVideoPlayView videoPlayView;
    private MusicSeekBar seekBar;
    private TextView nowTimeView, totalTimeView;
    private LinearLayout progressLayout;

    //标记总时长
    private int duration;
    /**
     * Started in initView and stopped in onPrepared once the player is ready.
     */
    private VideoLoadingView loadingView;

    @Override
    protected void initView() {
        loadingView = findViewById(R.id.videoLoadingView);
        loadingView.start();
        videoPlayView = findViewById(R.id.video_play_view);

        progressLayout = findViewById(R.id.layout_progress);
        nowTimeView = findViewById(R.id.tv_now_time);
        seekBar = findViewById(R.id.sb_progress);
        totalTimeView = findViewById(R.id.tv_total_time);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The null default covers a missing key. A null or empty path closes the screen just
            // below.
            videoPath = extras.getString("videoPath", null);
            thumbPath = extras.getString("thumbPath", null);
        }
        if (TextUtils.isEmpty(videoPath)) {
            finish();
        }
    }

    @Override
    protected void initListener() {
        // finish() in initView doesn't stop this hook: without a path nothing is opened.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        //显示封面
        videoPlayView.showLoadingWithCover(new BaseVideoPlayView.CoverLoader() {
            @Override
            public void loadInto(ImageView coverView) {
                // Loads thumbPath as a bitmap with a black placeholder. The listener below resizes
                // coverView from the bitmap's size before into() shows it.
                new ImageLoaderImpl().loadImage(activity, thumbPath, new ImageLoaderOptions
                        .Builder().asBitmap().placeholder(android.R.color.black)
                        .thumbnail(0.1F).build()).listener(new ImageLoaderRequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(String error, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, boolean isFirstResource) {
                        // 按封面与屏幕的比例调整封面尺寸
                        float coverRate = (float) resource.getWidth() / (float) resource.getHeight();
                        float screenRate = (float) ScreenUtils.getScreenWidth() / (float) ScreenUtils.getScreenHeight();
                        // Covers with a ratio in 0.5525..0.5725 take their height from
                        // ScreenUtils.getScreenHeight() and their width from the cover ratio.
                        // Example: ScreenUtils.getScreenHeight()=2000 with a 1080x1920 cover gives
                        // width 1125 and height 2000.
                        if (coverRate <= 0.5725 && coverRate >= 0.5525 && screenRate < 0.5525) { // 处理四舍五入问题
                            // This branch also needs screenRate below 0.5525, meaning a screen
                            // narrower than the cover, so filling the height makes the cover wider
                            // than the screen. Example: 1080x2340 gives 0.4615, and a 1080x1920
                            // cover becomes 1316 by 2340.
                            float coverHeight = ScreenUtils.getScreenHeight();
                            float coverWidth = coverHeight * resource.getWidth() / resource.getHeight();
                            ViewGroup.LayoutParams lp = coverView.getLayoutParams();
                            lp.width = (int) coverWidth;
                            lp.height = (int) coverHeight;
                            coverView.setLayoutParams(lp);
                        } else {
                            // All other covers take their width from ScreenUtils.getScreenWidth()
                            // and their height from the cover ratio. Example: 1080 with a 720x1280
                            // cover gives height 1920.
                            float curScreenWidth = ScreenUtils.getScreenWidth();
                            ViewGroup.LayoutParams lp = coverView.getLayoutParams();
                            float curScreenHeight = curScreenWidth * resource.getHeight() / resource.getWidth();
                            lp.width = (int) curScreenWidth;
                            lp.height = (int) curScreenHeight;
                            coverView.setLayoutParams(lp);
                        }
                        return false;
                    }
                }).into(coverView);
            }
        });
        // The path is set on the singleton before the listener. onPrepared reads the duration back
        // from the same manager.
        VideoPlayerManager.getInstance().setVideoPath(videoPath);
        VideoPlayerManager.getInstance().setPlayerListener(new VideoPlayerListener() {
            @Override
            public void onProgressUpdate(long position) {
                //反馈当前播放位置
                updateProgress(position);
            }

            @Override
            public void onPrepared() {
                // Stops the spinner and stores the duration that updateProgress uses as the seek
                // bar's maximum, then removes the cover loading overlay.
                loadingView.cancle();
                //视频准备完成
                duration = (int) VideoPlayerManager.getInstance().getDuration();
                totalTimeView.setText(formatTime(duration));
                videoPlayView.hideLoading();
            }
        });
    }

    @Override
    protected boolean isNetworkRequired() {
        return false;
    }

    @Override
    protected int showNetworkError() {
        return R.layout.activity_video;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared player is released here and also in onStop, which runs before onDestroy.
        VideoPlayerManager.getInstance().release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume follow the activity's foreground state.
        VideoPlayerManager.getInstance().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoPlayerManager.getInstance().resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        VideoPlayerManager.getInstance().release();
    }

    @Override
    protected void initData() {
        findViewById(R.id.iv_black).setOnClickListener(v -> finish());
        // A drag on the seek bar takes effect only when the touch is released.
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(MusicSeekBar p) {
                super.onStartTrackingTouch(p);
            }

            @Override
            public void onStopTrackingTouch(MusicSeekBar p) {
                // The bar's progress is in the player's position units, because updateProgress
                // sets its maximum to duration and its progress to the current position. So the
                // value passes straight to seekTo.
                seekBar.setCanUpdate(true);
                VideoPlayerManager.getInstance().seekTo(p.getProgress());
            }
        });
        videoPlayView.setBaseVideoPlayListener(new BaseVideoPlayView.PlaybackCallback() {

            @Override
            public void onSeekTo(int progress) {

            }

            @Override
            public void onGestureStart() {
                // A gesture start switches playback. If the video is playing, it pauses and shows
                // the progress bar; if it is paused, it starts and hides the bar. So the bar is
                // visible only while the video is paused.
                if (VideoPlayerManager.getInstance().isPlaying()) {
                    VideoPlayerManager.getInstance().pause();
                    progressLayout.setVisibility(View.VISIBLE);
                } else {
                    VideoPlayerManager.getInstance().start();
                    progressLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onGestureEnd() {

            }
        });
    }

    @Override
    protected void setTitle() {
        // Sets a fullscreen window and locks the screen in portrait.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    //把时间格式化成时分秒
    public String formatTime(int time) {
        // time is in milliseconds, and hours appear only when they are nonzero. Example: 3725000
        // gives second 3725, minute 62 and hours 1, so "01:02:05". 65000 gives "01:05".
        int second = time / 1000;
        int minute = second / 60;
        int hours = minute / 60;
        String Stringmin;
        String StringSecond;

        //小时
        String formatStr = "";
        // Hours above 9 print without padding, so 36000000 gives "10:00:00".
        if (hours > 9) {
            formatStr = hours + ":";
        } else if (hours > 0) {
            formatStr = "0" + hours + ":";
        }
        //分钟
        if (minute % 60 > 9) {
            Stringmin = formatStr + minute % 60 + ":";
        } else if (minute % 60 > 0) {
            Stringmin = formatStr + "0" + minute % 60 + ":";
        } else {
            Stringmin = formatStr + "00:";
        }
        //秒数
        if (second % 60 > 9) {
            StringSecond = Stringmin + second % 60;
        } else if (second % 60 > 0) {
            StringSecond = Stringmin + "0" + second % 60;
        } else {
            StringSecond = Stringmin + "00";
        }
        return StringSecond;
    }

    /**
     * 更新播放进度
     *
     * @param time 当前播放位置
     */
    private void updateProgress(long time) {
        //时间更新
        int position = (int) (time);
        // The maximum is set on every tick, so the bar picks up duration once onPrepared stores
        // it. Until then duration is 0.
        nowTimeView.setText(formatTime(position));
        //进度条更新
        seekBar.setMax(duration);
        seekBar.setCurrentProgress(position);
    }
}
