package com.taltaza.taltaza.widget.gift;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;

import com.taltaza.taltaza.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The gift combo lanes of a live room. Each gift shown takes a lane (an item_reward_gift row, at
 * most maxGift of them, stacked top to bottom). A gift that checkUnique matches with one already
 * shown updates that lane (the combo count goes up) instead of taking a new one, and its stay time
 * starts again. A lane whose gift has not been refreshed for its stay time ends its combo, plays
 * the out animation and leaves; a gift waiting for a free lane then takes it.
 * The layout works on copies made by the adapter's generateBean, never on the caller's beans.
 * Lanes are checked only while resumed (onResume .. onPause).
 */
public class RewardLayout extends LinearLayout {

    public interface GiftAdapter<T extends GiftIdentify> {
        /**
         * Binds a new lane's views to its gift; returns the lane view.
         */
        View onInit(View rootView, T gift);

        /**
         * Binds a lane to a repeat of its gift (a combo); returns the lane view.
         */
        View onUpdate(View rootView, T oldGift, T newGift);

        /**
         * The lane's gift left the layout after its stay time.
         */
        void onKickEnd(T bean);

        /**
         * The lane's gift was not repeated within its stay time.
         */
        void onComboEnd(T bean);

        /**
         * Plays the entry animation of a new lane.
         */
        void addAnim(View rootView);

        /**
         * The exit animation of a lane.
         */
        AnimationSet outAnim();

        /**
         * Whether newGift repeats oldGift (same combo).
         */
        boolean checkUnique(T oldGift, T newGift);

        /**
         * The copy of gift the layout keeps; null drops the gift.
         */
        T generateBean(T gift);
    }

    private static final long DEFAULT_STAY_MS = 3000L;
    private static final long CHECK_INTERVAL_MS = 300L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Lane> lanes = new ArrayList<>();
    private final LinkedList<GiftIdentify> waiting = new LinkedList<>();
    @SuppressWarnings("rawtypes")
    private GiftAdapter adapter;
    private int maxGift = 3;
    private boolean resumed;

    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkLanes();
            if (resumed) {
                handler.postDelayed(this, CHECK_INTERVAL_MS);
            }
        }
    };

    private static final class Lane {
        final View view;
        final GiftIdentify gift;
        boolean leaving;

        Lane(View view, GiftIdentify gift) {
            this.view = view;
            this.gift = gift;
        }
    }

    public RewardLayout(Context context) {
        this(context, null);
    }

    public RewardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public <T extends GiftIdentify> void setGiftAdapter(GiftAdapter<T> adapter) {
        this.adapter = adapter;
    }

    /**
     * The number of lanes shown at once (at least 1). Lanes beyond a lowered maximum stay until
     * their gifts leave.
     */
    public void setMaxGift(int maxGift) {
        this.maxGift = Math.max(1, maxGift);
        showWaiting();
    }

    /**
     * Shows gift: merged into the lane of the same combo, else in a free lane, else queued.
     */
    @SuppressWarnings("unchecked")
    public void addGift(GiftIdentify gift) {
        if (adapter == null || gift == null) {
            return;
        }
        for (Lane lane : lanes) {
            if (!lane.leaving && adapter.checkUnique(lane.gift, gift)) {
                adapter.onUpdate(lane.view, lane.gift, gift);
                lane.gift.setTheLatestRefreshTime(SystemClock.uptimeMillis());
                return;
            }
        }
        if (activeLanes() < maxGift) {
            showLane(gift);
        } else {
            waiting.add(gift);
        }
    }

    public void onResume() {
        if (!resumed) {
            resumed = true;
            handler.postDelayed(checkRunnable, CHECK_INTERVAL_MS);
        }
    }

    public void onPause() {
        resumed = false;
        handler.removeCallbacks(checkRunnable);
    }

    public void onDestroy() {
        onPause();
        handler.removeCallbacksAndMessages(null);
        waiting.clear();
        for (Lane lane : lanes) {
            lane.view.clearAnimation();
        }
        lanes.clear();
        removeAllViews();
    }

    @SuppressWarnings("unchecked")
    private void showLane(GiftIdentify gift) {
        GiftIdentify copy = adapter.generateBean(gift);
        if (copy == null) {
            return;
        }
        View item = LayoutInflater.from(getContext()).inflate(R.layout.item_reward_gift, this, false);
        View view = adapter.onInit(item, copy);
        copy.setTheCurrentIndex(lanes.size());
        copy.setTheLatestRefreshTime(SystemClock.uptimeMillis());
        lanes.add(new Lane(view, copy));
        addView(view);
        adapter.addAnim(view);
    }

    private int activeLanes() {
        int count = 0;
        for (Lane lane : lanes) {
            if (!lane.leaving) {
                count++;
            }
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    private void checkLanes() {
        if (adapter == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        for (final Lane lane : new ArrayList<>(lanes)) {
            long stay = lane.gift.getTheGiftStay() > 0 ? lane.gift.getTheGiftStay() : DEFAULT_STAY_MS;
            if (lane.leaving || now - lane.gift.getTheLatestRefreshTime() < stay) {
                continue;
            }
            lane.leaving = true;
            adapter.onComboEnd(lane.gift);
            AnimationSet out = adapter.outAnim();
            if (out == null) {
                removeLane(lane);
                continue;
            }
            final Runnable remove = new Runnable() {
                @Override
                public void run() {
                    removeLane(lane);
                }
            };
            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    handler.post(remove);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            lane.view.startAnimation(out);
            // A view that is not drawn (hidden, detached) never ends its animation: the lane
            // leaves once the animation's time is up all the same.
            handler.postDelayed(remove, out.computeDurationHint() + CHECK_INTERVAL_MS);
        }
    }

    @SuppressWarnings("unchecked")
    private void removeLane(Lane lane) {
        if (!lanes.remove(lane)) {
            return;
        }
        lane.view.clearAnimation();
        removeView(lane.view);
        for (int i = 0; i < lanes.size(); i++) {
            lanes.get(i).gift.setTheCurrentIndex(i);
        }
        if (adapter != null) {
            adapter.onKickEnd(lane.gift);
        }
        showWaiting();
    }

    private void showWaiting() {
        while (adapter != null && !waiting.isEmpty() && activeLanes() < maxGift) {
            addGift(waiting.poll());
        }
    }
}
