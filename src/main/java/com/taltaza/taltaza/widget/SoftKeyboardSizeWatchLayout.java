package com.taltaza.taltaza.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A root layout that tells its listeners when the soft keyboard opens (with its height) and
 * closes. On every layout pass it compares the window's visible frame with the root view: when
 * more than a quarter of the screen is covered at the bottom the keyboard is taken as open.
 */
public class SoftKeyboardSizeWatchLayout extends RelativeLayout {

    public interface OnResizeListener {
        /**
         * The keyboard opened, or changed its height while open.
         */
        void OnSoftPop(int height);

        void OnSoftClose();
    }

    private final List<OnResizeListener> listeners = new ArrayList<>();
    private final Rect visibleFrame = new Rect();
    private int keyboardHeight;
    private boolean isOpen;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    checkKeyboard();
                }
            };

    public SoftKeyboardSizeWatchLayout(Context context) {
        this(context, null);
    }

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnResizeListener(OnResizeListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    private void checkKeyboard() {
        int rootHeight = getRootView().getHeight();
        if (rootHeight == 0) {
            return;
        }
        getWindowVisibleDisplayFrame(visibleFrame);
        int covered = rootHeight - visibleFrame.bottom;
        if (covered > rootHeight / 4) {
            if (!isOpen || covered != keyboardHeight) {
                isOpen = true;
                keyboardHeight = covered;
                for (OnResizeListener listener : new ArrayList<>(listeners)) {
                    listener.OnSoftPop(covered);
                }
            }
        } else if (isOpen) {
            isOpen = false;
            keyboardHeight = 0;
            for (OnResizeListener listener : new ArrayList<>(listeners)) {
                listener.OnSoftClose();
            }
        }
    }
}
