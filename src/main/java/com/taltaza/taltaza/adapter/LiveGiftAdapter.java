/*
 * Binds gift entries into quarter-screen-wide page cells for BasePageAdapter, each with a Lottie
 * view, and reports to its own LiveGiftListener. A tap on a cell first passes the tapped view, its
 * inner layout and the animation view to onGiftClick, then reports the entity through
 * onGiftSelected. A tap on the animation view calls onCloseClick instead. Entities flagged by
 * isCheck get highlight text colors and a drawable background, and the others get plain colors and
 * a color resource.
 */
package com.taltaza.taltaza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ScreenUtils;
import com.ckr.pageview.adapter.BasePageAdapter;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.bean.home.SysDictEntity;
import com.taltaza.taltaza.utils.GlideUtils;

public class LiveGiftAdapter extends BasePageAdapter<SysDictEntity, LiveGiftAdapter.LiveGiftViewHolder>  {
    public static final int MAX_ITEM_COUNT = 28800;

    /**
     * Held raw, so onGiftSelected receives plain objects whatever type argument the caller's
     * listener declared.
     */
    private LiveGiftAdapter.LiveGiftListener listener;

    public LiveGiftAdapter(Context c, LiveGiftAdapter.LiveGiftListener listener) {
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
    protected LiveGiftViewHolder getViewHolder(View v, int viewType) {
        return new LiveGiftViewHolder(v);
    }

    @Override
    protected void convert(LiveGiftViewHolder holder, final int parentPosition, final SysDictEntity parentObject, final int childPosition, final SysDictEntity data) {

        // A null entry hides the cell and removes its click handler, so a recycled holder fires no
        // stale selection.
        if (data == null) {
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            GlideUtils.getInstance().loadImage(mContext, data.getLogo(), holder.iconView);
            holder.titleView.setText(data.getName());
            holder.priceView.setText(data.getValue() + "钻");
            if (!TextUtils.isEmpty(data.getCode()) && data.getCode().equals("VIP")) {
                holder.vipView.setVisibility(View.VISIBLE);
            } else {
                holder.vipView.setVisibility(View.INVISIBLE);
            }

            // On every tap onGiftClick runs before onGiftSelected, and both are skipped when no
            // listener was given.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onGiftClick(v, holder.itemLayout, holder.animationView);
                    listener.onGiftSelected(parentPosition, parentObject, childPosition, data);
                }
            });
            // The animation view has its own click handler, so a tap landing on it is handled
            // there and calls onCloseClick rather than selecting the gift.
            holder.animationView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCloseClick();
                }
            });
            // Text colors and background are set in both branches because holders are recycled and
            // would otherwise keep an earlier item's look.
            if (data.isCheck()) {
                holder.titleView.setTextColor(Color.parseColor("#F81F8C"));
                holder.priceView.setTextColor(Color.parseColor("#FF6BB5"));
                holder.itemView.setBackgroundResource(R.mipmap.ic_gift_item_bg);
            } else {
                holder.titleView.setTextColor(Color.parseColor("#4B4B4B"));
                holder.priceView.setTextColor(Color.parseColor("#9B9B9B"));
                holder.itemView.setBackgroundResource(R.color.white);
            }

        }
    }

    class LiveGiftViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView priceView;
        private ImageView iconView;
        private ImageView vipView;
        private RelativeLayout lineView;
        private RelativeLayout itemLayout;
        private LottieAnimationView animationView;

        public LiveGiftViewHolder(View v) {
            super(v);

            lineView = v.findViewById(R.id.line_view);
            // lineView's params are replaced with a width of a quarter of
            // ScreenUtils.getScreenWidth(), e.g. 1080 / 4 = 270.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ScreenUtils.getScreenWidth() / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            // New MarginLayoutParams carry zero margins, so any margins the layout gave lineView
            // are replaced.
            lineView.setLayoutParams(params);

            titleView = v.findViewById(R.id.tv_title);
            priceView = v.findViewById(R.id.tv_price);
            iconView = v.findViewById(R.id.iv_icon);
            vipView = v.findViewById(R.id.iv_vip);
            itemLayout = v.findViewById(R.id.item_gift_layout);
            // animationView must exist in the item layout, since convert sets a click handler on
            // it unconditionally.
            animationView = v.findViewById(R.id.lottie_eye);

        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_live_gift;
    }

    /**
     * Callbacks for cell taps. T is the item type, which is SysDictEntity where this adapter calls
     * it.
     */
    public interface LiveGiftListener<T> {

        void onGiftClick(View v, RelativeLayout targetView, LottieAnimationView itemView);

        void onGiftSelected(int parentPosition, T parentObject, int childPosition, T data);

        void onCloseClick();

    }
}
