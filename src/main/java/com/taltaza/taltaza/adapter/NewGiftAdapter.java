/*
 * Binds gift entries into page cells for BasePageAdapter. Each cell holds an icon, a name, a price
 * and a VIP badge inside a line view a quarter of the screen wide. Taps go to NewGiftListener,
 * which is declared here and also used by ChatGiftAdapter. Each entity's isCheck flag picks a
 * translucent highlight background, so callers toggle flags and rebind to move the selection.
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

import com.blankj.utilcode.util.ScreenUtils;
import com.ckr.pageview.adapter.BasePageAdapter;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.bean.home.SysDictEntity;
import com.taltaza.taltaza.utils.GlideUtils;

public class NewGiftAdapter extends BasePageAdapter<SysDictEntity, NewGiftAdapter.NewGiftViewHolder>  {
    /**
     * getItemCount returns this in place of the real size while looping, e.g. 8 gifts report
     * 28800.
     */
    public static final int MAX_ITEM_COUNT = 28800;

    private NewGiftAdapter.NewGiftListener listener;

    public NewGiftAdapter(Context c, NewGiftAdapter.NewGiftListener listener) {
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
    protected NewGiftViewHolder getViewHolder(View v, int viewType) {
        return new NewGiftViewHolder(v);
    }

    @Override
    protected void convert(NewGiftViewHolder holder, final int parentPosition, final SysDictEntity parentObject, final int childPosition, final SysDictEntity data) {

        // A null entry keeps its slot but is hidden and has no click handler.
        if (data == null) {
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            GlideUtils.getInstance().loadImage(mContext, data.getLogo(), holder.iconView);
            holder.titleView.setText(data.getName());
            holder.priceView.setText(data.getValue() + "钻");
            // TextUtils.isEmpty guards a null code. Only an exact, case-sensitive VIP shows the
            // badge, and INVISIBLE keeps its space.
            if (!TextUtils.isEmpty(data.getCode()) && data.getCode().equals("VIP")) {
                holder.vipView.setVisibility(View.VISIBLE);
            } else {
                holder.vipView.setVisibility(View.INVISIBLE);
            }

            // The handler captures the positions and entities given at bind time, and each rebind
            // replaces it with fresh values.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onGiftSelected(parentPosition, parentObject, childPosition, data);
                }
            });

            if (data.isCheck()) {
                // Both colors use the #AARRGGBB form. The unchecked one has alpha 00, so
                // unselected cells show whatever lies behind them.
                holder.itemView.setBackgroundColor(Color.parseColor("#60868686"));
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#00000000"));
            }

        }
    }

    class NewGiftViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView priceView;
        private ImageView iconView;
        private ImageView vipView;
        private RelativeLayout lineView;

        public NewGiftViewHolder(View v) {
            super(v);

            lineView = v.findViewById(R.id.line_view);
            // The line view gets new params a quarter of ScreenUtils.getScreenWidth() wide, e.g.
            // 1080 / 4 = 270.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ScreenUtils.getScreenWidth() / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            // These params replace lineView's own, so any margins it had in the layout become
            // zero.
            lineView.setLayoutParams(params);

            titleView = v.findViewById(R.id.tv_title);
            priceView = v.findViewById(R.id.tv_price);
            iconView = v.findViewById(R.id.iv_icon);
            vipView = v.findViewById(R.id.iv_vip);

        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_new_gift;
    }

    /**
     * T is the item type, and the adapters here pass SysDictEntity for both parent and child.
     */
    public interface NewGiftListener<T> {

        void onGiftSelected(int parentPosition, T parentObject, int childPosition, T data);

    }
}
