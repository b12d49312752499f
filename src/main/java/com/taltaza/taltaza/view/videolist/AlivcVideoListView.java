package com.taltaza.taltaza.view.videolist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * The vertical video pager under AlivcVideoPlayView: a RecyclerView that settles on one
 * full-screen page at a time and reports the page it settled on. Pulling down on the first page
 * asks for a refresh; reaching one of the last two pages asks once for more data (again only after
 * the list grew).
 */
public class AlivcVideoListView extends RecyclerView {

    public interface OnRefreshDataListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The page the pager settled on (also reported again for a page shown by showPage).
     */
    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    private final LinearLayoutManager pagerLayoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final int refreshPullDistance;
    private OnRefreshDataListener onRefreshDataListener;
    private OnPageSelectedListener onPageSelectedListener;
    private int currentPosition = -1;
    private int loadMoreRequestedAtCount = -1;
    private float downY;
    private boolean downAtTop;

    public AlivcVideoListView(Context context) {
        this(context, null);
    }

    public AlivcVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshPullDistance = SizeUtils.dp2px(80f);
        pagerLayoutManager = new LinearLayoutManager(context, VERTICAL, false);
        setLayoutManager(pagerLayoutManager);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    View page = snapHelper.findSnapView(pagerLayoutManager);
                    if (page != null) {
                        int position = getChildAdapterPosition(page);
                        if (position != NO_POSITION && position != currentPosition) {
                            select(position);
                        }
                    }
                }
            }
        });
    }

    public void setOnRefreshDataListener(OnRefreshDataListener listener) {
        this.onRefreshDataListener = listener;
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.onPageSelectedListener = listener;
    }

    /**
     * The page shown, or -1 before any.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Jumps to position and reports it as selected, even when it is the page already shown (its
     * content may have changed).
     */
    public void showPage(int position) {
        scrollToPosition(position);
        select(position);
    }

    private void select(int position) {
        currentPosition = position;
        if (onPageSelectedListener != null) {
            onPageSelectedListener.onPageSelected(position);
        }
        Adapter<?> adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (onRefreshDataListener != null && count > 0 && position >= count - 2
                && loadMoreRequestedAtCount != count) {
            loadMoreRequestedAtCount = count;
            onRefreshDataListener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downAtTop = !canScrollVertically(-1);
                break;
            case MotionEvent.ACTION_UP:
                if (downAtTop && !canScrollVertically(-1) && ev.getY() - downY > refreshPullDistance
                        && onRefreshDataListener != null) {
                    onRefreshDataListener.onRefresh();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
