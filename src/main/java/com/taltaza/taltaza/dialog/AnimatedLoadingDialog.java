/*
 * Shows a dimmed, non-cancelable loading dialog with a Lottie animation and an optional message,
 * managed through static show and dismiss methods. The static current field holds the one dialog
 * shown through them. A second show while it is visible is ignored, and dismiss closes that same
 * dialog. The static animationView points at the animation view of the last dialog built, and
 * dismiss clears both references.
 */
package com.taltaza.taltaza.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ToastUtils;
import com.taltaza.taltaza.R;

/**
 * <br/>描述：带动画的加载对话框
 */

public class AnimatedLoadingDialog extends Dialog {

    /**
     * Shared by all callers; when it is null or not showing, a new dialog may be created.
     */
    private static AnimatedLoadingDialog current;
    private boolean cancelOnBack;
    private String message;
    private static LottieAnimationView animationView;
    private TextView messageView;


    public AnimatedLoadingDialog(Context context, boolean cancelable, String message) {
        super(context);
        cancelOnBack = cancelable;
        this.message = message;
        // 设置Dialog风格
        getContext().setTheme(com.taltaza.taltaza.R.style.loading_style);
        // 得到加载view
        setContentView(com.taltaza.taltaza.R.layout.layout_dialog_loading);
        // With a null or empty message, the text view is left as the layout defines it.
        if (!TextUtils.isEmpty(this.message)) {
            messageView = findViewById(com.taltaza.taltaza.R.id.show_message);
            messageView.setText(this.message);
        }
        animationView = findViewById(R.id.animation_view);

        // 点击dialog之外部分,dialog不消失
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // 处理dialog的属性,背景变暗
        WindowManager.LayoutParams lp = window.getAttributes();
        // Plain assignment replaces every other window flag with dim-behind alone; a dimAmount of
        // 0.5 dims the content behind by half.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);

        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /*
    显示自定义文字 调用
     */
    public static void show(Context context, String message) {
        showInternal(context, message, false);
    }

    /*
    无文字 调用
     */
    public static void showWithoutMessage(Context context) {
        showInternal(context, null, false);
    }

    /**
     * 点击返回键 触发的事件重写
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With cancelOnBack, Back is consumed after ToastUtils.showShort(message). Both public show methods pass
        // false, so calls through them never take this path.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (cancelOnBack) {
                ToastUtils.showShort(message);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private static void showInternal(Context context, String message, boolean cancelOnBack) {
        // Nothing is shown over a finishing activity, where adding a window can fail with a
        // bad-token error.
        if (context instanceof Activity) {
            boolean isFinishing = ((Activity) context).isFinishing();
            if (isFinishing) {
                return;
            }
        }
        // A call made while a dialog is visible is dropped, so the first message stays on screen.
        if (current != null && current.isShowing()) {
            return;
        }
        current = new AnimatedLoadingDialog(context, cancelOnBack, message);
        // 判断当前dialog是否处于显示状态
        if (current.isShowing()) {
            if (animationView != null) {
              animationView.pauseAnimation();
            }
            current.dismiss();
        } else {
            if (animationView != null) {
                animationView.playAnimation();
            }
            current.show();
        }
    }

    public static void dismiss(Context context) {
        try {
            // When nothing is showing, the call does nothing.
            if (current != null && current.isShowing()) {
                Context cxt = current.getContext();
                if (cxt instanceof Activity) {
                    boolean isFinishing = ((Activity) cxt).isFinishing();
                    // The dialog is not dismissed here; only the static references are dropped, so
                    // a later show starts fresh.
                    if (isFinishing) {
                        current = null;
                        animationView = null;
                        return;
                    }
                }
                if (animationView != null) {
                    animationView.cancelAnimation();
                }
                current.dismiss();
                current = null;
                animationView = null;
            }
        } catch (Exception e) {
            // Resetting both fields after a failure keeps a broken dialog from blocking the next
            // show.
            e.printStackTrace();
            current = null;
            animationView = null;
        }
    }
}
