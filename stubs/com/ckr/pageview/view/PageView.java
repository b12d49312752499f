/*
 * Stand-in for the ckr PageView library's PageView (com.ckr.pageview.view), which the registry does
 * not serve: a full-width frame around a PageRecyclerView showing a BasePageAdapter page by page.
 */
package com.ckr.pageview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.PageRecyclerView;
import androidx.recyclerview.widget.RecyclerView;
import com.ckr.pageview.adapter.BasePageAdapter;
import java.util.List;

public class PageView extends FrameLayout {
    private final PageRecyclerView recyclerView;
    private BasePageAdapter<?, ?> adapter;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new PageRecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(BasePageAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    @SuppressWarnings("unchecked")
    public void updateAll(List list) {
        if (adapter != null) {
            ((BasePageAdapter<Object, ?>) adapter).updateAll(list);
        }
    }

    public void addOnPageChangeListener(PageRecyclerView.OnPageChangeListener listener) {
        recyclerView.addOnPageChangeListener(listener);
    }

    /** Stops any page scroll and drops the page listeners. */
    public void release() {
        recyclerView.stopScroll();
        recyclerView.clearOnPageChangeListeners();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Pages are as wide as the view: take all the width offered.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
