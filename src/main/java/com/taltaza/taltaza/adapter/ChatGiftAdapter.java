/*
 * Binds gift entries (SysDictEntity) into page cells for BasePageAdapter. The base class supplies
 * mIsLooping and mContext and calls getViewHolder, getLayoutId and convert. Each cell is a quarter
 * of the screen wide and shows an icon, a name, a price and a VIP badge. Taps are reported through
 * the NewGiftListener declared in NewGiftAdapter. Selection lives in each entity's isCheck flag,
 * which this class only reads to pick the background, so callers must change flags and rebind to
 * move the highlight.
 */
package com.taltaza.taltaza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.ckr.pageview.adapter.BasePageAdapter;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.bean.home.SysDictEntity;
import com.taltaza.taltaza.utils.GlideUtils;

public class ChatGiftAdapter extends BasePageAdapter<SysDictEntity, ChatGiftAdapter.ChatGiftViewHolder>  {

    /**
     * Held raw, so the type argument of the listener passed to the constructor is not kept here;
     * onGiftSelected still receives the entity objects.
     */
    private NewGiftAdapter.NewGiftListener listener;
    public static final int MAX_ITEM_COUNT = 28800;

    public ChatGiftAdapter(Context c, NewGiftAdapter.NewGiftListener<SysDictEntity> listener) {
        super(c);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {

        // When mIsLooping is set, any non-empty data reports the fixed MAX_ITEM_COUNT instead of
        // the real size. Empty data still reports 0.
        if (mIsLooping) {
            return super.getItemCount() == 0 ? 0 : MAX_ITEM_COUNT;
        } else {
            return super.getItemCount();
        }
    }

    @Override
    protected ChatGiftAdapter.ChatGiftViewHolder getViewHolder(View v, int viewType) {
        return new ChatGiftAdapter.ChatGiftViewHolder(v);
    }

    @Override
    protected void convert(ChatGiftAdapter.ChatGiftViewHolder holder, final int parentPosition, final SysDictEntity parentObject, final int childPosition, final SysDictEntity data) {

        // A null entry keeps its slot but is hidden and loses its click handler, so a recycled
        // holder cannot fire a stale selection.
        if (data == null) {
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        } else {
            // Visibility is restored explicitly because a recycled holder may have been hidden by
            // an earlier null entry.
            holder.itemView.setVisibility(View.VISIBLE);
            GlideUtils.getInstance().loadImage(mContext, data.getLogo(), holder.iconView);
            holder.titleView.setText(data.getName());
            holder.priceView.setText(data.getValue() + "钻");
            // The badge shows only for the exact code VIP. INVISIBLE rather than GONE keeps the
            // cell layout the same either way.
            if (!TextUtils.isEmpty(data.getCode()) && data.getCode().equals("VIP")) {
                holder.vipView.setVisibility(View.VISIBLE);
            } else {
                holder.vipView.setVisibility(View.INVISIBLE);
            }

            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onGiftSelected(parentPosition, parentObject, childPosition, data);
                }
            });
            if (data.isCheck()) {
                holder.itemView.setBackgroundColor(Color.parseColor("#F5F5F5"));
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }
    }

    class ChatGiftViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView priceView;
        private ImageView iconView;
        private ImageView vipView;

        public ChatGiftViewHolder(View v) {
            super(v);
            // Edits the params object the inflated view already carries instead of setting new
            // ones, so the view must have params here. Width becomes screen width / 4, e.g. 1080 →
            // 270.
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = ScreenUtils.getScreenWidth() / 4;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            titleView = v.findViewById(R.id.tv_title);
            priceView = v.findViewById(R.id.tv_price);
            iconView = v.findViewById(R.id.iv_icon);
            vipView = v.findViewById(R.id.iv_vip);

        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_chat_gift;
    }
}
