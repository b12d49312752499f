/*
 * Stand-in for XToast (com.hjq.xtoast), which the registry does not serve: show() adds the given
 * view as a floating window over the activity (through the activity's WindowManager, not
 * touchable, at the set gravity and offsets, with the set window animation) and removes it again
 * after the duration, on cancel(), or when the activity is destroyed; the OnToastListener hears
 * both.
 */
package com.hjq.xtoast;

import android.app.Activity;
import android.app.Application;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

@SuppressWarnings("unchecked")
public class XToast<X extends XToast<?>> {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final FrameLayout decorView;
    private final Runnable cancelTask = this::cancel;
    private int duration;
    private OnToastListener listener;
    private boolean showing;

    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            if (a == activity) {
                cancel();
            }
        }
    };

    public XToast(Activity activity) {
        this.activity = activity;
        this.windowManager = activity.getWindowManager();
        this.decorView = new FrameLayout(activity);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.packageName = activity.getPackageName();
    }

    /** Milliseconds the toast stays; 0 keeps it until cancel(). */
    public X setDuration(int duration) {
        this.duration = duration;
        if (showing) {
            HANDLER.removeCallbacks(cancelTask);
            if (duration > 0) {
                HANDLER.postDelayed(cancelTask, duration);
            }
        }
        return (X) this;
    }

    public X setAnimStyle(int id) {
        params.windowAnimations = id;
        update();
        return (X) this;
    }

    public X setView(View view) {
        decorView.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        decorView.addView(view);
        return (X) this;
    }

    public X setGravity(int gravity) {
        params.gravity = gravity;
        update();
        return (X) this;
    }

    public X setXOffset(int x) {
        params.x = x;
        update();
        return (X) this;
    }

    public X setYOffset(int y) {
        params.y = y;
        update();
        return (X) this;
    }

    public X setOnToastListener(OnToastListener listener) {
        this.listener = listener;
        return (X) this;
    }

    public X show() {
        if (decorView.getChildCount() == 0) {
            throw new IllegalArgumentException("XToast needs a view: call setView first");
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return (X) this;
        }
        if (showing) {
            cancel();
        }
        windowManager.addView(decorView, params);
        showing = true;
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycle);
        if (duration > 0) {
            HANDLER.postDelayed(cancelTask, duration);
        }
        if (listener != null) {
            listener.onShow(this);
        }
        return (X) this;
    }

    public boolean isShowing() {
        return showing;
    }

    public X cancel() {
        if (!showing) {
            return (X) this;
        }
        HANDLER.removeCallbacks(cancelTask);
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
        try {
            windowManager.removeViewImmediate(decorView);
        } catch (IllegalArgumentException ignored) {
            // the window is already gone with its activity
        }
        showing = false;
        if (listener != null) {
            listener.onDismiss(this);
        }
        return (X) this;
    }

    private void update() {
        if (showing) {
            windowManager.updateViewLayout(decorView, params);
        }
    }
}
