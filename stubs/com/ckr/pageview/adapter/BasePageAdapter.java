/*
 * Stand-in for the ckr PageView library's BasePageAdapter (com.ckr.pageview.adapter), which the
 * registry does not serve: a RecyclerView adapter for a horizontal paged grid of 2 rows x 4
 * columns. Data is padded to whole pages and reordered so every page reads row by row; convert()
 * gets the layout position and the item shown there, then the item's index in the data (adjusted
 * position) and the item again (null on padding cells).
 */
package com.ckr.pageview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

public abstract class BasePageAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final int ROW = 2;
    private static final int COLUMN = 4;

    protected Context mContext;
    /** Set by subclasses that report a huge item count to scroll without end; positions wrap. */
    protected boolean mIsLooping;
    private final List<T> mTargetData = new ArrayList<>();
    private RecyclerView attachedView;

    public BasePageAdapter(Context context) {
        this.mContext = context;
    }

    public void updateAll(List<T> list) {
        mTargetData.clear();
        if (list != null) {
            mTargetData.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** The data padded to whole pages (0 when there is no data). */
    @Override
    public int getItemCount() {
        return paddedCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attachedView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanCount(ROW);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), ROW,
                    RecyclerView.HORIZONTAL, false));
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (attachedView == recyclerView) {
            attachedView = null;
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return getViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int padded = paddedCount();
        if (padded == 0) {
            return;
        }
        int layoutPosition = position % padded;
        int pageSize = ROW * COLUMN;
        int page = layoutPosition / pageSize;
        int inPage = layoutPosition % pageSize;
        // The grid fills column by column; the data reads row by row.
        int column = inPage / ROW;
        int row = inPage % ROW;
        fitColumnWidth(holder.itemView, column);
        int adjustedPos = page * pageSize + row * COLUMN + column;
        T item = adjustedPos < mTargetData.size() ? mTargetData.get(adjustedPos) : null;
        convert(holder, layoutPosition, item, adjustedPos, item);
    }

    /** Columns share the page width exactly, so page n starts at n widths. */
    private void fitColumnWidth(View itemView, int column) {
        if (attachedView == null) {
            return;
        }
        int width = attachedView.getMeasuredWidth() > 0 ? attachedView.getMeasuredWidth() : attachedView.getWidth();
        width -= attachedView.getPaddingLeft() + attachedView.getPaddingRight();
        if (width <= 0) {
            return;
        }
        int cellWidth = (column + 1) * width / COLUMN - column * width / COLUMN;
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params != null && params.width != cellWidth) {
            params.width = cellWidth;
            itemView.setLayoutParams(params);
        }
    }

    private int paddedCount() {
        int size = mTargetData.size();
        int pageSize = ROW * COLUMN;
        return size == 0 ? 0 : (size + pageSize - 1) / pageSize * pageSize;
    }

    protected abstract int getLayoutId(int viewType);

    protected abstract VH getViewHolder(View itemView, int viewType);

    protected abstract void convert(VH holder, int originalPos, T originalItem, int adjustedPos, T item);
}
