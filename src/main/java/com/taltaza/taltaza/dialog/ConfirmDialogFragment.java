/*
 * Confirm/cancel dialog fragment of fixed size. The factories put the message and optional button
 * labels into the arguments bundle and the listener into a field. createContentView reads the
 * labels and message back, sets them on the buttons and message view, and routes each click to the
 * listener after dismissing.
 */
package com.taltaza.taltaza.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltaza.taltaza.R;

/**
 * Dialog 封装了 确认和取消Dialog
 */
public class ConfirmDialogFragment extends BaseDialogFragment {
    private static final String CONTENT_KEY = "content";
    private static final String CONFIRM_KEY = "confirm";
    private static final String CANCEL_KEY = "cancel";
    /**
     * Kept only in this field, not in the arguments, so a fragment the system recreates has no
     * listener until setListener is called; the click handler's null checks cover that case.
     */
    private DialogActionListener listener;

    @Override
    protected int getDialogHeight() {
        return getResources().getDimensionPixelSize(R.dimen.x294);
    }

    @Override
    protected int getDialogWidth() {
        return getResources().getDimensionPixelSize(R.dimen.x562);
    }


    /**
     * Leaves the button labels unset, so both buttons show the layout's own text.
     */
    public static ConfirmDialogFragment newInstance(@NonNull String content,
                                                    @NonNull final DialogActionListener listener) {
        ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
        confirmDialogFragment.listener = listener;
        final Bundle args = new Bundle();
        args.putString(CONTENT_KEY, content);
        confirmDialogFragment.setArguments(args);
        return confirmDialogFragment;
    }

    public static ConfirmDialogFragment newInstance(@NonNull String content, @NonNull String confirmStr,
                                                    @NonNull String cancelStr, @NonNull final DialogActionListener listener) {
        ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
        confirmDialogFragment.listener = listener;
        final Bundle args = new Bundle();
        args.putString(CONTENT_KEY, content);
        args.putString(CONFIRM_KEY, confirmStr);
        args.putString(CANCEL_KEY, cancelStr);
        confirmDialogFragment.setArguments(args);
        return confirmDialogFragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup viewGroup) {
        final View view = inflater.inflate(R.layout.dialog_confirm, viewGroup, false);

        View.OnClickListener handler = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before either callback runs, for both buttons.
                dismiss();
                int id = v.getId();
                // Both buttons are matched by ids from the com.muzhi.camerasdk R class, the same
                // ids used to look them up below.
                if (id == com.muzhi.camerasdk.R.id.tv_confirm) {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                } else if (id == com.muzhi.camerasdk.R.id.tv_cancel) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            }

        };
        // getArguments() is non-null only for instances built by newInstance, so the fragment must
        // be created through one of the factories.
        String confirmStr = getArguments().getString(CONFIRM_KEY);
        TextView confirmTV = view.findViewById(com.muzhi.camerasdk.R.id.tv_confirm);
        // A null or empty label leaves the button's text from the layout.
        if (!TextUtils.isEmpty(confirmStr)) {
            confirmTV.setText(confirmStr);
        }

        String cancelStr = getArguments().getString(CANCEL_KEY);
        TextView cancelTV = view.findViewById(com.muzhi.camerasdk.R.id.tv_cancel);
        if (!TextUtils.isEmpty(cancelStr)) {
            cancelTV.setText(cancelStr);
        }

        confirmTV.setOnClickListener(handler);
        cancelTV.setOnClickListener(handler);

        String content = getArguments().getString(CONTENT_KEY);

        TextView contentView = view.findViewById(R.id.tv_content);
        // Set without a check; both factories annotate the content as non-null.
        contentView.setText(content);

        return view;


    }

    /**
     * Attaches or replaces the listener, e.g. after the fragment has been recreated.
     */
    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }
}
