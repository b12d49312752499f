package com.taltaza.taltaza.adapter.short_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltaza.taltaza.R;
import com.taltaza.taltaza.bean.home.ShortVideoBean;
import com.taltaza.taltaza.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the vertical short-video player, one full-screen page per video: the still frame
 * (shown until the player draws into the page's container), the uploader, the description, the
 * praise and gift counts and the video-call button. The player view owns the list and the
 * playback; taps on praise, gift and video call go to whichever listener the screen set
 * (OnItemActionListener on the short-video tab, OnItemClickListener on a profile's videos), with
 * the page's position and holder so the screen can update the counts in place.
 */
public class LittleVideoListAdapter extends RecyclerView.Adapter<LittleVideoListAdapter.MyHolder> {

    private final Context context;
    /**
     * A copy of the player's list (same beans): the screens keep their own list and append to it
     * themselves, so the adapter must not share the list object.
     */
    private final List<ShortVideoBean> list = new ArrayList<>();
    private OnItemActionListener onItemActionListener;
    private OnItemClickListener onItemClickListener;

    public LittleVideoListAdapter(Context context) {
        this.context = context;
    }

    /** Replaces all pages. */
    public void setData(List<ShortVideoBean> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    /** Appends a further page of videos. */
    public void addMoreData(List<ShortVideoBean> data) {
        int start = list.size();
        list.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    /** The videos in page order; removing one must be followed by notifyItemRemoved. */
    public List<ShortVideoBean> getDataList() {
        return list;
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_little_video, parent, false);
        MyHolder holder = new MyHolder(view);
        holder.likeLayout.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            if (onItemActionListener != null) onItemActionListener.onLikeClick(position, holder);
            if (onItemClickListener != null) onItemClickListener.onPraiseClick(position, holder);
        });
        holder.giftLayout.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            if (onItemActionListener != null) onItemActionListener.onGiftClick(position, holder);
            if (onItemClickListener != null) onItemClickListener.onGiftClick(position, holder);
        });
        holder.videoChatView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            if (onItemActionListener != null) onItemActionListener.onItemClick(position);
            if (onItemClickListener != null) onItemClickListener.onVideoChatClick(position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        ShortVideoBean bean = list.get(position);
        holder.coverView.setVisibility(View.VISIBLE);
        GlideUtils.getInstance().loadImage(context, bean.getStaticUrl(), holder.coverView);
        GlideUtils.getInstance().loadImage(context, bean.getAvatar(), holder.avatarView);
        holder.nicknameView.setText(bean.getNickname());
        holder.sigView.setText(bean.getSig());
        // Not yet praised shows no heart (the app has no art for it); LikeShortVideoUtils sets the
        // heart once a praise goes through.
        holder.likeImage.setImageResource(bean.getPraiseState() == 1 ? R.mipmap.ic_short_video_like : 0);
        holder.tv_likeNum.setText(String.valueOf(bean.getPraiseNum()));
        holder.tv_giftNum.setText(String.valueOf(bean.getGiftNum()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public ImageView likeImage;
        public TextView tv_likeNum;
        public TextView tv_giftNum;
        private final FrameLayout playerView;
        private final ImageView coverView;
        private final ImageView avatarView;
        private final TextView nicknameView;
        private final TextView sigView;
        private final View likeLayout;
        private final View giftLayout;
        private final View videoChatView;

        MyHolder(View itemView) {
            super(itemView);
            playerView = itemView.findViewById(R.id.player_view);
            coverView = itemView.findViewById(R.id.iv_cover);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            sigView = itemView.findViewById(R.id.tv_sig);
            likeLayout = itemView.findViewById(R.id.ll_like);
            likeImage = itemView.findViewById(R.id.iv_like);
            tv_likeNum = itemView.findViewById(R.id.tv_like_num);
            giftLayout = itemView.findViewById(R.id.ll_gift);
            tv_giftNum = itemView.findViewById(R.id.tv_gift_num);
            videoChatView = itemView.findViewById(R.id.iv_video_chat);
        }

        /** Where the player puts its video surface while this page plays. */
        public FrameLayout getContainerView() {
            return playerView;
        }

        /** The still frame; the player hides it once the first frame is drawn. */
        public ImageView getCoverView() {
            return coverView;
        }
    }

    /** Taps on the short-video tab's pages. onItemClick is the video-call button. */
    public interface OnItemActionListener {
        void onItemClick(int position);

        void onLikeClick(int position, MyHolder holder);

        void onGiftClick(int position, MyHolder holder);
    }

    /** Taps on a profile's video pages. */
    public interface OnItemClickListener {
        void onPraiseClick(int position, MyHolder holder);

        void onVideoChatClick(int position);

        void onGiftClick(int position, MyHolder holder);
    }
}
