/*
 * Base class for dialog fragments. Subclasses supply the content view and may override the width
 * and height. onCreateView builds that view and then sets the dialog window to a centered,
 * untitled, transparent and unpadded frame of those sizes.
 */
package com.taltaza.taltaza.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.taltaza.taltaza.R;

/**
 * <br/>描述：通用的 Dialog 基类
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * 对 Dialog 的宽度进行设置 默认自适应内容
     */
    protected int getDialogWidth() {

        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 对 Dialog 的高度进行设置 默认自适应内容
     */
    protected int getDialogHeight() {

        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Called once from onCreateView; the view it returns becomes the dialog's content.
     */
    protected abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup viewGroup);

    private void configureWindow() {
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // The no-title request has to come before the dialog gets its content view, which
            // DialogFragment sets after onCreateView returns.
            dialog.requestWindowFeature(STYLE_NO_TITLE);
            final Window window = dialog.getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                // A transparent background and zero decor padding leave the content view to draw
                // the whole dialog.
                window.setBackgroundDrawableResource(R.color.transparent);
                final WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.width = getDialogWidth();
                layoutParams.height = getDialogHeight();
                window.setAttributes(layoutParams);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = createContentView(inflater, container);
        // The dialog normally exists at this point, because DialogFragment creates it before
        // calling onCreateView; the null checks cover the case where it does not.
        configureWindow();
        return view;
    }

    public interface DialogActionListener {
        void onConfirm();

        void onCancel();
    }


    public interface OnDismissListener {
        void onDismiss();
    }
}
