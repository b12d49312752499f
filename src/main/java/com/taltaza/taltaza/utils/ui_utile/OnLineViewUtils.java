package com.taltaza.taltaza.utils.ui_utile;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.taltaza.taltaza.enums.OnlineStateEnum;

/**
 * The online-state dot beside a user (codes of {@link OnlineStateEnum}): green when free to
 * call, orange when busy, pink while in a live room or a PK. Any other state (offline) hides the
 * dot. The dot is drawn, not taken from art.
 */
public class OnLineViewUtils {

    private static final int FREE_COLOR = Color.parseColor("#FF4CD964");
    private static final int BUSY_COLOR = Color.parseColor("#FFFFA726");
    private static final int LIVE_COLOR = Color.parseColor("#FFFF6FA3");

    private OnLineViewUtils() {
    }

    /** The dot on a user's profile and on the home user list. */
    public static void setPsersonOnlne(int onlineState, ImageView imageView) {
        showState(onlineState, imageView);
    }

    /** The dot on the ranking headers. */
    public static void setOnlneView(int onlineState, ImageView imageView) {
        showState(onlineState, imageView);
    }

    private static void showState(int onlineState, ImageView imageView) {
        int color;
        if (onlineState == OnlineStateEnum.FREE.getCode()) {
            color = FREE_COLOR;
        } else if (onlineState == OnlineStateEnum.BUSY.getCode()) {
            color = BUSY_COLOR;
        } else if (onlineState == OnlineStateEnum.ONE_TO_OTHER_ING.getCode()
                || onlineState == OnlineStateEnum.PK_ING.getCode()) {
            color = LIVE_COLOR;
        } else {
            imageView.setVisibility(View.GONE);
            return;
        }
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        int size = (int) (8 * imageView.getResources().getDisplayMetrics().density);
        dot.setSize(size, size);
        imageView.setImageDrawable(dot);
        imageView.setVisibility(View.VISIBLE);
    }
}
