/*
 * Stand-in for ConvenientBanner 2.0 (com.bigkoo.convenientbanner), which the registry does not
 * serve: a ViewPager banner whose pages come from setPages (one Holder per page), with an optional
 * row of indicator dots (setPageIndicator), auto-turning to the next page (wrapping to the first)
 * every few seconds between startTurning and stopTurning (paused while touched), and a click
 * listener told the tapped page's data position.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {
    private static final long DEFAULT_TURNING_MS = 5000;

    private final ViewPager viewPager;
    private final LinearLayout pointContainer;
    private final List<T> datas = new ArrayList<>();
    private final List<ImageView> points = new ArrayList<>();
    private CBViewHolderCreator<? extends Holder<T>> holderCreator;
    private int[] pageIndicatorIds;
    private OnItemClickListener onItemClickListener;
    private boolean turning;
    private boolean canTurn;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) {
                return;
            }
            if (datas.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % datas.size(), true);
            }
            postDelayed(this, DEFAULT_TURNING_MS);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointContainer = new LinearLayout(context);
        pointContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams pointParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pointParams.addRule(ALIGN_PARENT_BOTTOM);
        pointParams.addRule(CENTER_HORIZONTAL);
        addView(pointContainer, pointParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePoints(position);
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator<? extends Holder<T>> holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        viewPager.setAdapter(new BannerPagerAdapter());
        if (pageIndicatorIds != null) {
            setPageIndicator(pageIndicatorIds);
        }
        return this;
    }

    /** Two drawables: the dot of the other pages and the dot of the page shown. */
    public ConvenientBanner setPageIndicator(int[] pageIndicatorIds) {
        this.pageIndicatorIds = pageIndicatorIds;
        pointContainer.removeAllViews();
        points.clear();
        for (int i = 0; i < datas.size(); i++) {
            ImageView point = new ImageView(getContext());
            int gap = (int) (5 * getResources().getDisplayMetrics().density);
            point.setPadding(gap, 0, gap, 0);
            pointContainer.addView(point);
            points.add(point);
        }
        updatePoints(viewPager.getCurrentItem());
        return this;
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        pointContainer.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /** Distance in px between the indicator dots and the banner's bottom edge. */
    public ConvenientBanner setPointMarginBottom(int marginBottom) {
        LayoutParams params = (LayoutParams) pointContainer.getLayoutParams();
        params.bottomMargin = marginBottom;
        pointContainer.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /** Number of pages. */
    public int getSize() {
        return datas.size();
    }

    public ConvenientBanner startTurning() {
        if (turning) {
            stopTurning();
        }
        canTurn = true;
        turning = true;
        postDelayed(turnTask, DEFAULT_TURNING_MS);
        return this;
    }

    public void stopTurning() {
        canTurn = false;
        turning = false;
        removeCallbacks(turnTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_OUTSIDE) {
            if (canTurn && !turning) {
                turning = true;
                postDelayed(turnTask, DEFAULT_TURNING_MS);
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            if (canTurn) {
                turning = false;
                removeCallbacks(turnTask);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    private void updatePoints(int selected) {
        if (pageIndicatorIds == null || pageIndicatorIds.length < 2) {
            return;
        }
        for (int i = 0; i < points.size(); i++) {
            points.get(i).setImageResource(i == selected ? pageIndicatorIds[1] : pageIndicatorIds[0]);
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Holder<T> holder = holderCreator.createHolder();
            View page = holder.createView(container.getContext());
            holder.UpdateUI(container.getContext(), position, datas.get(position));
            page.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
