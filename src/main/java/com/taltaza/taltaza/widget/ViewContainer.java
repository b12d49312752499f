/*
 * Lets one registered handler observe every key event dispatched through this FrameLayout before
 * normal dispatch continues. The handler cannot consume events, because the return value always
 * comes from the superclass.
 */
package com.taltaza.taltaza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class ViewContainer extends FrameLayout {

    /**
     * A null value means no observer; the field can be set directly or through setKeyEventHandler.
     */
    public KeyEventHandler mKeyEventHandler;

    public interface KeyEventHandler {
        void onKeyEvent(KeyEvent event);
    }

    public ViewContainer(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mKeyEventHandler != null) {
            mKeyEventHandler.onKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    public void setKeyEventHandler(KeyEventHandler handler) {
        mKeyEventHandler = handler;
    }

    public ViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
