/*
 * Shows a short floating toast over an activity. A shared singleton inflates the pop_view layout,
 * picks an icon from the type string and sets the message text. It then builds and shows an XToast
 * and keeps it in xToast so that cancel() can dismiss it. Calls with a null or finishing activity
 * return before anything is inflated.
 */
package com.taltaza.taltaza.mqtt;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.base.BaseApplication;
import com.taltaza.taltaza.widget.ViewContainer;

import com.hjq.xtoast.XToast;
import com.hjq.xtoast.OnToastListener;

public class ShowToastUtils {

    /**
     * volatile, so the double-checked creation in instance() hands other threads a fully built
     * object.
     */
    private static volatile ShowToastUtils instance;
    /**
     * Holds only the most recently shown toast; earlier ones can no longer be reached through
     * cancel().
     */
    private XToast xToast;

    public static ShowToastUtils instance() {
        if (instance == null) {
            synchronized (ShowToastUtils.class) {
                if (instance == null) {
                    instance = new ShowToastUtils();
                }
            }
        }
        return instance;
    }

    public void cancel() {
        // Cancels only when a toast exists and is still showing, so calling before any showToast,
        // or after the toast has ended, does nothing.
        if (xToast != null && xToast.isShowing()) {
            xToast.cancel();
        }
    }

    /**
     * @param activity
     * @param type     vip：会员toast，withdraw：提现toast，其余diamond
     * @param msg
     */
    public void showToast(Activity activity, String type, String msg) {
        if(activity==null||activity.isFinishing()){
            return;
        }
        ViewContainer viewContainer = (ViewContainer) View.inflate(BaseApplication.instance, R.layout.pop_view, null);
        TextView tv = viewContainer.findViewById(R.id.pop_view_text);
        ImageView ivIcon = viewContainer.findViewById(R.id.iv_icon);
        // A null or empty type leaves the icon view as inflated. Any other value that is not vip
        // or withdraw gets the diamond icon, so "gift" gives ic_wallet_diamond_small.
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "vip":
                    ivIcon.setImageResource(R.mipmap.ic_vip_sm);
                    break;
                case "withdraw":
                    ivIcon.setImageResource(R.mipmap.ic_withdraw_sm);
                    break;
                default:
                    ivIcon.setImageResource(R.mipmap.ic_wallet_diamond_small);
                    break;
            }
        }

        tv.setText(msg);
        // Each call replaces xToast. The toast shows for 2500 ms, anchored top-start with offsets
        // from SizeUtils.dp2px(15f) and SizeUtils.dp2px(50f).
        xToast = new XToast<>(activity)
                .setDuration(2500)
                .setAnimStyle(android.R.style.Animation_Translucent)
                .setView(viewContainer)
                .setGravity(Gravity.TOP | Gravity.START)
                .setXOffset(SizeUtils.dp2px(15f))
                .setYOffset(SizeUtils.dp2px(50f))
                .setOnToastListener(new OnToastListener() {
                    @Override
                    public void onShow(XToast xToast) {
                    }

                    @Override
                    public void onDismiss(XToast xToast) {
                    }
                })
                .show();
    }
}
