/*
 * Shows a full-width loading dialog with an optional message through static show and dismiss
 * methods. The one dialog shown through them is kept in the static current field. A show while
 * that dialog is visible is ignored, and dismiss closes it and clears the field.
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

import com.taltaza.taltaza.R;

/**
 * <br/>描述：使用 layout_dialog_loading_pro 布局的加载对话框
 */

public class ProLoadingDialog extends Dialog {

    /**
     * The dialog can be closed by Back or by an outside tap and then stay here while not showing;
     * showInternal treats that state as free and builds a new dialog.
     */
    private static ProLoadingDialog current;
    private boolean cancelOnBack;
    private String message;
    private TextView messageView;


    /**
     * Unlike AnimatedLoadingDialog, this one is cancelable and closes on an outside touch. Width fills
     * the screen and height wraps the content.
     */
    public ProLoadingDialog(Context context, boolean cancelable, String message) {
        super(context);
        cancelOnBack = cancelable;
        this.message = message;
        // 设置Dialog风格
        getContext().setTheme(com.taltaza.taltaza.R.style.loading_style);
        // 得到加载view
        setContentView(com.taltaza.taltaza.R.layout.layout_dialog_loading_pro);
        // With a null or empty message, the text view keeps the layout's text.
        if (!TextUtils.isEmpty(this.message)) {
            messageView = findViewById(com.taltaza.taltaza.R.id.show_message);
            messageView.setText(this.message);
        }

        // 默认点击dialog之外部分,dialog消失
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // 处理dialog的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private static void showInternal(Context context, String message, boolean cancelOnBack) {
        // Nothing is created over a finishing activity, where adding a window can fail.
        if (context instanceof Activity) {
            boolean isFinishing = ((Activity) context).isFinishing();
            if (isFinishing) {
                return;
            }
        }
        // Only a visible dialog blocks a new one; the message passed by a repeat call while it
        // shows is dropped.
        if (current != null && current.isShowing()) {
            return;
        }
        current = new ProLoadingDialog(context, cancelOnBack, message);
        // 判断当前dialog是否处于显示状态
        if (current.isShowing()) {
            current.dismiss();
        } else {
            current.show();
        }
    }

    public static void dismiss(Context context) {
        try {
            if (current != null && current.isShowing()) {
                Context cxt = current.getContext();
                if (cxt instanceof Activity) {
                    boolean isFinishing = ((Activity) cxt).isFinishing();
                    // dismiss is not called here; only the reference is dropped, so the next show
                    // starts fresh.
                    if (isFinishing) {
                        current = null;
                        return;
                    }
                }
                current.dismiss();
                current = null;
            }
        } catch (Exception e) {
            // Clearing the field after a failure keeps a broken dialog from blocking later shows.
            e.printStackTrace();
            current = null;
        }
    }
}
