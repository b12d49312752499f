/*
 * Shows two-button CustomAlertDialog prompts from one shared helper instance. Each call builds a
 * new dialog: the confirm button runs the caller's callback and then closes the dialog, and the
 * cancel button only closes it.
 */
package com.taltaza.taltaza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * 控制Alert Dialog的统一类
 */

public class AlertDialogHelper {
    private static volatile AlertDialogHelper instance;
    public Dialog dialog;

    protected AlertDialogHelper() {
    }

    public static AlertDialogHelper getInstance() {
        if (instance == null) {
            synchronized (AlertDialogHelper.class) {
                if (instance == null) {
                    instance = new AlertDialogHelper();
                }
            }
        }
        return instance;
    }


    /**
     * 确定、取消按钮的对话框
     *
     * @param context
     * @param title    传空时无标题栏
     * @param content
     * @param callback
     */
    public void showConfirm(Context context, String title, String content, OnClickCallback callback) {
        CustomAlertDialog dialog = new CustomAlertDialog(context);
        // An empty or null title is not passed on, so the title view keeps whatever text the
        // layout gives it.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(content);
        // The callback runs before dismiss, while the dialog is still open; with a null callback
        // the button only closes the dialog.
        dialog.setConfirmButton("确定", () -> {
            if (callback != null) {
                callback.onClick();
            }
            dialog.dismiss();
        });
        dialog.setCancelButton("取消", () -> dialog.dismiss());
        dialog.show();
    }

    /**
     * 可自定义两个按钮文字的提示框
     *
     * @param context
     * @param content
     * @param text1
     * @param text2
     * @param callback
     */
    public void showThreeButtonConfirm(Context context, String content, String text1, String text2, OnClickCallback callback) {
        CustomAlertDialog dialog = new CustomAlertDialog(context);
        dialog.setMessage(content);
        // text1 labels the confirm button and text2 the cancel button; a null label keeps the
        // layout's default text.
        dialog.setConfirmButton(text1, () -> {
            if (callback != null) {
                callback.onClick();
            }
            dialog.dismiss();
        });
        dialog.setCancelButton(text2, () -> dialog.dismiss());
        dialog.show();
    }


    public interface OnClickCallback {
        //点击确定按钮的回调
        void onClick();
    }
}
