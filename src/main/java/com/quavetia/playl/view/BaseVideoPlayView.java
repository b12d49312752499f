/*
 * Hosts video playback on a TextureView and turns swipes into seek, brightness and volume changes,
 * showing each change on a VideoAttributeLayout overlay. The constructor inflates and binds the
 * child views, then registers this view as its own gesture listener and connects the texture's
 * surface to the shared player from PlayerManager. Each gesture begins with onDown, which records
 * the starting progress, volume and brightness. The scroll callbacks then compute absolute values
 * from that record plus the total finger offset, so onDown must run before any scroll. onSeekEnd
 * applies the last computed seek, and PlaybackCallback reports seeks and gesture start and end to
 * the host.
 */
package com.quavetia.playl.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavetia.playl.R;

import unnamed.BrightnessHelper;
import unnamed.PlayerManager;

/**
 * 视频播放容器(基于TextureView)
 * 支持手势调节进度、亮度和音量, 加载时显示封面.
 */
public class BaseVideoPlayView extends VideoGestureRelativeLayout implements VideoGestureRelativeLayout.VideoGestureListener {


    // 硬件控制 //
    // 音量控制
    private AudioManager audioManager;
    // 最大音量
    private int maxVolume = 0;
    // 本次操作开始时的音量
    private int startVolume = 0;
    // 快进滑动完成后的进度
    private int seekProgress = 0;
    // 增加快进滑动的基础进度
    private int startProgress = 0;

    // 亮度控制
    private BrightnessHelper brightnessHelper;
    // 本次操作开始时的亮度
    private float startBrightness = 1.0F;
    private Window window;
    private WindowManager.LayoutParams windowParams;

    // 视图
    private Context context;
    TextureView textureView;
    public View maskView;
    /**
     * Target position in milliseconds from the current seek gesture; -1 means no seek has been
     * computed since the last onDown, and onSeekEnd then does nothing.
     */
    private int seekPosition = -1;
    private Surface playSurface;


    public BaseVideoPlayView(Context context) {
        this(context, null);
    }

    /**
     * The context must be an Activity, because initViews casts it to get the Window.
     */
    public BaseVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initViews must run first, because initSurface uses textureView, which is only bound
        // during inflation.
        initViews();
        initSurface();
    }

    private void bindViews(View contentView) {
        textureView = contentView.findViewById(R.id.textureView);
        maskView = contentView.findViewById(R.id.mask_view);
        coverView = contentView.findViewById(R.id.iv_cover);
        loadingLayout = contentView.findViewById(R.id.rl_loading);
        attributeLayout = contentView.findViewById(R.id.val_view);
        replayButton = contentView.findViewById(R.id.iv_replay);
        replayLayout = contentView.findViewById(R.id.replay_rl);
        rootLayout = contentView.findViewById(R.id.rl_root);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.view_base_video_play_layout, this);
        bindViews(contentView);
        // 音量部分
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Maximum of the music stream; used to turn swipe distance into volume steps and to turn a
        // volume into a 0-100 percentage.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 亮度部分
        brightnessHelper = new BrightnessHelper(context);
        window = ((Activity) context).getWindow();
        windowParams = window.getAttributes();
        startBrightness = windowParams.screenBrightness;

        // Replay restarts playback through the shared player and hides the replay overlay at once.
        replayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerManager.getInstance().replay();
                replayLayout.setVisibility(GONE);
            }
        });
    }

    private void initSurface() {
        setVideoGestureListener(this);
        // 注册手势回调

        // 加载 surface
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                playSurface = new Surface(surface);
                PlayerManager.getInstance().getPlayer().setSurface(playSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                PlayerManager.getInstance().getPlayer().redraw();// 窗口尺寸发生变化, 重载尺寸
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The player is detached before the Surface is released so it stops drawing into
                // it first; returning true lets the TextureView release the SurfaceTexture itself.
                PlayerManager.getInstance().getPlayer().setSurface(null);
                if (playSurface != null) {
                    playSurface.release();
                    playSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    /**
     * 手势事件回调
     */
    @Override
    public void onBrightnessScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        //调节亮度
        adjustBrightness(e1, e2);
    }

    @Override
    public void onVolumeScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        //调节音量
        adjustVolume(e1, e2);
    }

    @Override
    public void onSeekScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        //屏幕横向滑动, 获取新位置
        if (!PlayerManager.getInstance().canSeek()) {
            return;
        }
        // Horizontal distance from the press point to the current point; a swipe across the full
        // width moves progress by 100 percentage points from startProgress.
        float offsetProgress = e2.getX()-e1.getX();
        if (offsetProgress>0) {//这个算法是根据差距量按比例变换
            // Example: startProgress 30, width 1000 and offset 200 give 30 + 20 = 50. Both
            // branches use the same formula and differ only in which bound they clamp; a zero
            // offset takes the else branch.
            seekProgress = (int) (startProgress + (offsetProgress/rootLayout.getWidth())*100);
            if (seekProgress>100) {
                seekProgress = 100;
            }
        }else{
            seekProgress = (int) (startProgress + (offsetProgress/rootLayout.getWidth())*100);
            if (seekProgress<0) {
                seekProgress = 0;
            }
        }
        int videoTotalTime = (int) PlayerManager.getInstance().getDuration();
        String time_total = formatTime(videoTotalTime);

        // Turns the percentage back into milliseconds: 50% of a 120000 ms duration gives 60000,
        // shown as "01:00/02:00".
        seekPosition = (int) (videoTotalTime*(seekProgress*1.0/100));
        String time_position = formatTime(seekPosition);

        //改变控制view的状态
        attributeLayout.setProgress(seekProgress);
        String time = time_position + "/" + time_total;
        attributeLayout.setTvTime(time);
        attributeLayout.showWithTime();
    }

    @Override
    public void onSeekEnd(MotionEvent ev) {
        // 结束 Seek 操作时
        if (seekPosition >= 0 && playbackCallback != null) {
            // The host callback receives the percentage, while the player below receives
            // milliseconds.
            playbackCallback.onSeekTo(seekProgress);
        }
        if (null != textureView && seekPosition >= 0) {
            PlayerManager.getInstance().seekTo(seekPosition);
        }
    }

    @Override
    public void onGestureStartEvent(MotionEvent ev) {
        if (playbackCallback != null) {
            playbackCallback.onGestureStart();
        }
    }

    @Override
    public void onGestureEndEvent(MotionEvent ev) {
        if (playbackCallback != null) {
            playbackCallback.onGestureEnd();
        }
    }

    @Override
    public void onDown(MotionEvent e) {
        if (PlayerManager.getInstance().getDuration() > 0) {
            // Current position as a whole percentage of the duration, e.g. 45000 of 90000 ms gives
            // 50; it is skipped while the duration is 0 or less, which keeps the previous value.
            startProgress = (int) (PlayerManager.getInstance().getPosition() / (PlayerManager.getInstance().getDuration() * 1.0f) * 100);
        }
        // Cleared on every press, so a tap or a vertical swipe does not repeat the previous seek
        // in onSeekEnd.
        seekPosition = -1;
        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//获取开始滑动时的音量值
        startBrightness = windowParams.screenBrightness;
        // -1 means the window has no brightness override of its own, so the system value is
        // divided by 255 to match the 0-1 scale used for the window.
        if (startBrightness == -1) {//如果是-1则读取系统亮度
            startBrightness = brightnessHelper.getSystemBrightness() / 255f;
        }
    }


    /**
     * 调解音量
     *
     * @param e1 按下
     * @param e2 结束
     */
    private void adjustVolume(MotionEvent e1, MotionEvent e2) {
        // Pixels of vertical travel per volume step, using integer division; e.g. a height of 1500
        // and a maximum of 15 give 100 px per step.
        int moveValue = rootLayout.getHeight() / maxVolume;//全屏滑动屏幕的最大值
        // Swiping upward raises the volume: 300 px up from volume 5 gives 5 + 3 = 8.
        int volume = (int) ((e1.getY() - e2.getY()) / moveValue + startVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);//设置音量
        // Percentage for the icon and the bar: 8 of 15 gives 53, which picks the higher-volume
        // icon; 0 or less picks the muted icon.
        int offset = (int) (volume / Float.valueOf(maxVolume) * 100);

        //改变控制view的状态
        if (offset >= 50) {
            attributeLayout.setImageResource(R.mipmap.icon_videoplay_volume_higher);
        } else if (offset <= 0) {
            attributeLayout.setImageResource(R.mipmap.icon_videoplay_volume_off);
        } else {
            attributeLayout.setImageResource(R.mipmap.icon_videoplay_volume_lower);
        }
        attributeLayout.setProgress(offset);
        attributeLayout.showWithoutTime();
    }

    /**
     * 设置屏幕亮度
     *
     * @param e1 按下
     * @param e2 结束
     */
    private void adjustBrightness(MotionEvent e1, MotionEvent e2) {
        float moveValue = rootLayout.getHeight();//全屏滑动屏幕的最大值
        // A swipe over the full view height changes brightness by 1.0; e.g. 500 px up on a 2000 px
        // view from 0.4 gives 0.65, shown as 65.
        float brightness = (e1.getY() - e2.getY()) / moveValue + startBrightness;
        if (brightness < 0) {
            brightness = 0;
        } else if (brightness > 1) {
            brightness = 1;
        }
        // The change takes effect only once the params are written back through setAttributes, and
        // it applies to this window only.
        windowParams.screenBrightness = brightness;
        window.setAttributes(windowParams);//重置亮度

        int offset = (int) (brightness * 100);
        //改变控制view的状态
        attributeLayout.setProgress(offset);
        attributeLayout.setImageResource(R.mipmap.ic_video_play_brightness);
        attributeLayout.showWithoutTime();
    }

    /**
     * 格式化时间
     */
    private String formatTime(int positon) {
        // Builds [hh:]mm:ss from milliseconds, leaving out hours when they are zero; e.g. 3725000
        // ms gives "01:02:05" and 65000 gives "01:05".
        int totalSeconds = positon / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        String formatTime = "";
        if (hours > 9) {
            formatTime += hours + ":";
        } else if (hours > 0) {
            formatTime += "0" + hours + ":";
        }
        if (minutes > 9) {
            formatTime += minutes + ":";
        } else if (minutes > 0) {
            formatTime += "0" + minutes + ":";
        } else {
            formatTime += "00:";
        }

        if (seconds > 9) {
            formatTime += seconds;
        } else if (seconds > 0) {
            formatTime += "0" + seconds;
        } else {
            formatTime += "00";
        }
        return formatTime;
    }

    RelativeLayout rootLayout;
    // 加载动作视图
    RelativeLayout loadingLayout;
    // 加载动作封面
    ImageView coverView;
    // 属性视图
    VideoAttributeLayout attributeLayout;
    LinearLayout replayButton;
    RelativeLayout replayLayout;

    /**
     * Playback goes through the shared player; this view only supplies the surface it draws to.
     */
    public void playUrl(String videoUrl) {
        PlayerManager.getInstance().play(videoUrl);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(GONE);
    }

    public void showReplay() {
        replayLayout.setVisibility(VISIBLE);
    }

    public void hideReplay() {
        replayLayout.setVisibility(GONE);
    }

    public interface CoverLoader {
        void loadInto(ImageView imageView);
    }

    /**
     * Shows the loading overlay and lets the caller fill the cover image, so image loading stays
     * outside this view.
     */
    public void showLoadingWithCover(CoverLoader coverLoader) {
        loadingLayout.setVisibility(VISIBLE);
        coverLoader.loadInto(coverView);
    }


    // 与外部的交互接口回调
    public interface PlaybackCallback {
        void onSeekTo(int progress);

        void onGestureStart();

        void onGestureEnd();
    }

    /**
     * Optional: each use checks it for null, so gestures still work without a host listener.
     */
    private PlaybackCallback playbackCallback;

    public void setBaseVideoPlayListener(PlaybackCallback listener) {
        this.playbackCallback = listener;
    }
}
