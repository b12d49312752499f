package com.taltaza.taltaza.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltaza.taltaza.adapter.short_adapter.LittleVideoListAdapter;
import com.taltaza.taltaza.bean.home.ShortVideoBean;
import com.taltaza.taltaza.view.videolist.AlivcVideoListView;

import java.io.IOException;
import java.util.List;

/**
 * The full-screen short-video player: a vertical pager of videos (AlivcVideoListView over
 * LittleVideoListAdapter) that plays, in a loop, the video of the page it rests on. One
 * MediaPlayer draws into a TextureView that moves into the shown page's container; the page's
 * still frame stays until the first video frame is drawn. It follows the screen through
 * onPause / onResume / onDestroy. The player keeps its own copy of the list.
 */
public class AlivcVideoPlayView extends FrameLayout {

    private static final String TAG = "AlivcVideoPlayView";

    private final AlivcVideoListView listView;
    private final LittleVideoListAdapter adapter;
    private final TextureView textureView;
    private MediaPlayer player;
    private Surface surface;
    private int playPosition = 0;
    private boolean prepared;
    private boolean paused;
    private boolean destroyed;

    public AlivcVideoPlayView(Context context) {
        this(context, null);
    }

    public AlivcVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new AlivcVideoListView(context);
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new LittleVideoListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnPageSelectedListener(new AlivcVideoListView.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                play(position);
            }
        });
        // The page of the playing video may be laid out only after it was selected.
        listView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                if (listView.getChildAdapterPosition(view) == playPosition && textureView.getParent() == null) {
                    attachToPage();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });

        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
                surface = new Surface(surfaceTexture);
                if (player != null) {
                    player.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
                if (player != null) {
                    player.setSurface(null);
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {
            }
        });
    }

    public void setOnRefreshDataListener(AlivcVideoListView.OnRefreshDataListener listener) {
        listView.setOnRefreshDataListener(listener);
    }

    /**
     * Taps on the pages of the short-video tab.
     */
    public void setOnItemClickListener(LittleVideoListAdapter.OnItemActionListener listener) {
        adapter.setOnItemActionListener(listener);
    }

    /**
     * Taps on the pages of a profile's videos.
     */
    public void setOnItemClickListener(LittleVideoListAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    /**
     * Replaces the videos and plays the one at position (clamped into the list).
     */
    public void refreshVideoList(List<ShortVideoBean> list, int position) {
        adapter.setData(list);
        if (list.isEmpty()) {
            stop();
            return;
        }
        listView.showPage(Math.max(0, Math.min(position, list.size() - 1)));
    }

    /**
     * Appends a further page of videos after the last one.
     */
    public void addMoreData(List<ShortVideoBean> list) {
        adapter.addMoreData(list);
    }

    /**
     * Takes the playing video out of the list and plays the one that moves into its place (the
     * new last one when it was the last).
     */
    public void removeCurrentPlayVideo() {
        List<ShortVideoBean> data = adapter.getDataList();
        if (playPosition < 0 || playPosition >= data.size()) {
            return;
        }
        stop();
        data.remove(playPosition);
        adapter.notifyItemRemoved(playPosition);
        if (!data.isEmpty()) {
            listView.showPage(Math.min(playPosition, data.size() - 1));
        }
    }

    /**
     * The index of the video shown.
     */
    public int getPlayPosition() {
        return playPosition;
    }

    /**
     * Room kept free below the pages (e.g. for a bottom bar), in px.
     */
    public void setLayoutPadding(int padding) {
        listView.setPadding(0, 0, 0, padding);
    }

    public void onPause() {
        paused = true;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void onResume() {
        paused = false;
        if (player != null && prepared && !destroyed && !player.isPlaying()) {
            player.start();
        }
    }

    public void onDestroy() {
        destroyed = true;
        stop();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void play(int position) {
        if (destroyed) {
            return;
        }
        List<ShortVideoBean> data = adapter.getDataList();
        if (position < 0 || position >= data.size()) {
            return;
        }
        stop();
        playPosition = position;
        attachToPage();
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    mp.setLooping(true);
                    if (!paused && !destroyed) {
                        mp.start();
                    }
                }
            });
            player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        LittleVideoListAdapter.MyHolder holder = playingHolder();
                        if (holder != null) {
                            holder.getCoverView().setVisibility(View.GONE);
                        }
                    }
                    return false;
                }
            });
        }
        try {
            player.setDataSource(data.get(position).getUrl());
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot play video " + position, e);
        }
    }

    /**
     * Stops the video and puts its page's still frame back.
     */
    private void stop() {
        prepared = false;
        if (player != null) {
            player.reset();
        }
        LittleVideoListAdapter.MyHolder holder = playingHolder();
        if (holder != null) {
            holder.getCoverView().setVisibility(View.VISIBLE);
        }
        if (textureView.getParent() != null) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
    }

    private void attachToPage() {
        LittleVideoListAdapter.MyHolder holder = playingHolder();
        if (holder == null) {
            return;
        }
        if (textureView.getParent() != null) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        holder.getContainerView().addView(textureView, 0,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private LittleVideoListAdapter.MyHolder playingHolder() {
        RecyclerView.ViewHolder holder = listView.findViewHolderForAdapterPosition(playPosition);
        return holder instanceof LittleVideoListAdapter.MyHolder ? (LittleVideoListAdapter.MyHolder) holder : null;
    }
}
