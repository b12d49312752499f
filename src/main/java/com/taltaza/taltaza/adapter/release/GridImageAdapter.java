package com.taltaza.taltaza.adapter.release;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnItemClickListener;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The picked pictures / video of a new post, with an "add" cell after them while fewer than
 * selectMax are picked. A cell shows the picture (a video also its length) and a delete badge.
 * The list is the screen's own list, so a delete is seen by the screen at once; deleting the last
 * one tells the listener (onAllRemoved). The add cell calls onAddClick, a picture cell the item
 * click listener with its index in the list.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private static final int TYPE_ADD = 1;
    private static final int TYPE_MEDIA = 2;

    private final LayoutInflater inflater;
    private final Listener listener;
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;
    private OnItemClickListener onItemClickListener;

    public GridImageAdapter(Context context, Listener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == list.size() ? TYPE_ADD : TYPE_MEDIA;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.imageView.setImageResource(R.mipmap.ic_anchor_photo);
            holder.deleteView.setVisibility(View.INVISIBLE);
            holder.durationView.setVisibility(View.GONE);
            holder.imageView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAddClick();
                }
            });
            return;
        }
        LocalMedia media = list.get(position);
        GlideUtils.getInstance().loadImage(holder.itemView.getContext(), pathOf(media), holder.imageView);
        holder.deleteView.setVisibility(View.VISIBLE);
        if (PictureMimeType.getMimeType(media.getMimeType()) == PictureMimeType.ofVideo()) {
            holder.durationView.setVisibility(View.VISIBLE);
            long seconds = media.getDuration() / 1000;
            holder.durationView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        } else {
            holder.durationView.setVisibility(View.GONE);
        }
        holder.deleteView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION || index >= list.size()) {
                return;
            }
            list.remove(index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, getItemCount());
            if (list.isEmpty() && listener != null) {
                listener.onAllRemoved();
            }
        });
        holder.imageView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (onItemClickListener != null && index != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, index);
            }
        });
    }

    /** The file to show: the compressed or cropped copy when there is one, else the original. */
    private static String pathOf(LocalMedia media) {
        if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
            return media.getCompressPath();
        }
        if (media.isCut() && !TextUtils.isEmpty(media.getCutPath())) {
            return media.getCutPath();
        }
        if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
            return media.getAndroidQToPath();
        }
        return media.getPath();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final ImageView deleteView;
        final TextView durationView;

        ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_fiv);
            deleteView = view.findViewById(R.id.iv_del);
            durationView = view.findViewById(R.id.tv_duration);
        }
    }

    public interface Listener {
        void onAddClick();

        void onAllRemoved();
    }
}
