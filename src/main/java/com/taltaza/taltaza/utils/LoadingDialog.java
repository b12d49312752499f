package com.taltaza.taltaza.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.taltaza.taltaza.R;

/**
 * A screen-wide loading dialog with a message (layout_dialog_loading), one at a time: {@link #show}
 * replaces the one showing, {@link #cancel} closes it. With cancelable, Back closes it and the
 * listener is told.
 */
public class LoadingDialog {

    private static Dialog current;

    private LoadingDialog() {
    }

    public static void show(Context context, String message, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        cancel();
        Dialog dialog = new Dialog(context, R.style.loading_style);
        dialog.setContentView(R.layout.layout_dialog_loading);
        TextView messageView = dialog.findViewById(R.id.show_message);
        messageView.setText(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        current = dialog;
        dialog.show();
    }

    /** Closes the dialog, if one is showing (the cancel listener is not called). */
    public static void cancel() {
        Dialog dialog = current;
        current = null;
        if (dialog != null && dialog.isShowing()) {
            Context context = dialog.getContext();
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            dialog.dismiss();
        }
    }
}
