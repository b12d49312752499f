/*
 * Stand-in for the ckr PageView library's PageRecyclerView (it ships in the
 * androidx.recyclerview.widget package), which the registry does not serve: a horizontal
 * RecyclerView that moves one full width (page) at a time: a fling turns one page, a drag snaps to
 * the nearest page, and page listeners hear ViewPager-style scrolled / selected / state events.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import java.util.ArrayList;
import java.util.List;

public class PageRecyclerView extends RecyclerView {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final List<OnPageChangeListener> pageListeners = new ArrayList<>();
    private int scrollOffsetX;
    private int currentPage;

    public PageRecyclerView(Context context) {
        this(context, null);
    }

    public PageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (listener != null && !pageListeners.contains(listener)) {
            pageListeners.add(listener);
        }
    }

    public void clearOnPageChangeListeners() {
        pageListeners.clear();
    }

    private int pageCount() {
        int width = getWidth();
        if (width <= 0) {
            return 0;
        }
        int range = computeHorizontalScrollRange();
        return Math.max(1, (range + width - 1) / width);
    }

    private void scrollToPage(int page) {
        int width = getWidth();
        if (width <= 0) {
            return;
        }
        int last = Math.max(0, pageCount() - 1);
        int target = Math.max(0, Math.min(last, page));
        int dx = target * width - scrollOffsetX;
        if (dx != 0) {
            smoothScrollBy(dx, 0);
        } else {
            selectPage(target);
        }
    }

    private void selectPage(int page) {
        if (page != currentPage) {
            currentPage = page;
            for (OnPageChangeListener listener : new ArrayList<>(pageListeners)) {
                listener.onPageSelected(page);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw && oldw > 0) {
            // Cells take their width from the page width: bind them again and start at page 0.
            post(() -> {
                Adapter<?> adapter = getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                stopScroll();
                scrollToPosition(0);
                scrollOffsetX = 0;
                selectPage(0);
            });
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (getWidth() <= 0 || Math.abs(velocityX) < getMinFlingVelocity()) {
            // Too slow to turn a page: the drag ends and snaps to the nearest page.
            return false;
        }
        scrollToPage(currentPage + (velocityX > 0 ? 1 : -1));
        return true;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrollOffsetX += dx;
        int width = getWidth();
        if (width <= 0) {
            return;
        }
        int position = scrollOffsetX / width;
        int offsetPixels = scrollOffsetX - position * width;
        for (OnPageChangeListener listener : new ArrayList<>(pageListeners)) {
            listener.onPageScrolled(position, offsetPixels / (float) width, offsetPixels);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        for (OnPageChangeListener listener : new ArrayList<>(pageListeners)) {
            listener.onPageScrollStateChanged(state);
        }
        int width = getWidth();
        if (state == SCROLL_STATE_IDLE && width > 0) {
            scrollToPage(Math.round(scrollOffsetX / (float) width));
        }
    }
}
