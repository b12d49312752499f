/*
 * Shows a vertical list of plain text lines that stays hidden until the first addItem call and
 * then keeps only the ten newest lines. addItem makes the view visible and hands the string to the
 * inner adapter. The adapter drops the oldest line when the list is full, appends the new one,
 * scrolls to it and rebinds every row. MarginDecoration puts the same spacing above and below each
 * row, taken from the log_item_offset dimension.
 */
package com.taltaza.taltaza.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltaza.taltaza.R;

import java.util.ArrayList;
import java.util.List;

public class LoggerRecyclerView extends RecyclerView {

    private LayoutInflater mInflater;
    private LogRecyclerViewAdapter mAdapter = new LogRecyclerViewAdapter();
    private MarginDecoration mDecoration = new MarginDecoration();
    private List<String> mLogList = new ArrayList<>();
    /**
     * Cap on stored lines: addLogItem removes index 0 once the size reaches this, so adding an
     * eleventh string drops the first one.
     */
    private final static int MAX_ITEMS = 10;//最大十条

    /**
     * Pixel gap used by MarginDecoration for the top and bottom of each row; it stays 0 until
     * setLayout reads the dimension resource.
     */
    private int mVerticalSpacing = 0;

    @Nullable
    @Override
    public LogRecyclerViewAdapter getAdapter() {
        // Returns the inner adapter type so callers can use it without a cast.
        return mAdapter;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView log_text;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            log_text = itemView.findViewById(R.id.log_text);
        }

        void update(String item) {
            log_text.setText(item);
        }
    }

    public class LogRecyclerViewAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return mLogList.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // mInflater is set in init, which every constructor runs, so it is ready before any
            // row is created.
            View view = mInflater.inflate(R.layout.log_item_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String item = mLogList.get(position);
            holder.update(item);
        }

        //添加列表
        private void addLogItem(String item) {
            // The list grows by exactly one per call, so checking for equality with the cap is
            // enough to keep it at ten or fewer.
            if (mLogList.size() == MAX_ITEMS) {
                mLogList.remove(0);
            }
            mLogList.add(item);
            // Scrolls to the newest row, which is index 9 once the list is full.
            scrollToPosition(mLogList.size() - 1);
            // Rebinds everything, because removing index 0 shifts the position of every remaining
            // row.
            this.notifyDataSetChanged();
        }

    }

    public LoggerRecyclerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LoggerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoggerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private int getOffset(Context context) {
        // getDimension gives a float pixel size, and the cast truncates it.
        return (int) context.getResources().getDimension(R.dimen.log_item_offset);
    }

    private void init(Context context) {
        // Hidden until addItem shows it, so an empty log takes no space.
        setVisibility(GONE);
        mInflater = LayoutInflater.from(context);
        setAdapter(mAdapter);
        setLayout(context);
    }

    private void setLayout(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
        addItemDecoration(mDecoration);
        // The decoration reads this field each time it lays out rows, so it can be set after the
        // decoration is added.
        mVerticalSpacing = getOffset(context);
    }

    //分隔線
    private class MarginDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View itemView, @NonNull RecyclerView parent, @NonNull State state) {
            outRect.top = mVerticalSpacing;
            outRect.bottom = mVerticalSpacing;
        }
    }

    public void addItem(String item) {
        setVisibility(VISIBLE);
        mAdapter.addLogItem(item);
    }
}
