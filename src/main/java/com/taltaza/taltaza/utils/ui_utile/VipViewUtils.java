package com.taltaza.taltaza.utils.ui_utile;

import android.view.View;
import android.widget.ImageView;

import com.taltaza.taltaza.R;

/** The VIP badge: shown for vipState 1, hidden otherwise. */
public class VipViewUtils {

    private VipViewUtils() {
    }

    public static void setVipView(int vipState, ImageView imageView) {
        if (vipState == 1) {
            imageView.setImageResource(R.mipmap.ic_vip_sm);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }
}
