/*
 * Alert dialog whose setters only store text and listeners in fields. onCreate runs on the first
 * show: it inflates the layout, copies those fields into the views and attaches the click
 * handlers. Setters must therefore be called before show, because later calls do not reach the
 * views. Neither button closes the dialog by itself; the listener has to call dismiss.
 */
package com.taltaza.taltaza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltaza.taltaza.R;

import org.json.JSONException;

/**
 * 自定义的对话框
 */

public class CustomAlertDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private Button confirmButton;
    private Button cancelButton;
    private boolean largeMessage;

    private ConfirmClickListener confirmListener;
    private CancelClickListener cancelListener;
    private String title;
    private String message;
    private String confirmText;
    private String cancelText;

    public void setLargeMessage(boolean largeMessage) {
        this.largeMessage = largeMessage;
    }

    public CustomAlertDialog(Context context) {
        super(context, R.style.MyNewAlertDialog);
    }

    /**
     * A JSONException from the confirm listener is caught and printed here, so it never reaches
     * the click dispatch.
     */
    private void bindListeners() {
        confirmButton.setOnClickListener(v -> {
            if (confirmListener != null) {
                try {
                    confirmListener.onClick();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        cancelButton.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onClick();
            }
        });


    }

    private void bindViews() {
        confirmButton = findViewById(R.id.btn_confirm);
        cancelButton = findViewById(R.id.btn_cancel);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_new_alert_dialog);
        // A tap outside closes the dialog without calling the cancel listener.
        setCanceledOnTouchOutside(true);
        // bindViews must come first because updateViews and bindListeners use the fields it fills.
        bindViews();
        updateViews();
        bindListeners();
    }

    public void setCancelButton(String cancelText, CancelClickListener cancelListener) {
        // A null label keeps any earlier label, but the listener is always replaced, so passing
        // null removes it.
        if (cancelText != null) {
            this.cancelText = cancelText;
        }
        this.cancelListener = cancelListener;
    }

    private void updateViews() {
        if (title != null) {
            titleView.setText(title);
        }
        if (message != null) {
            messageView.setText(message);
        }
        if (largeMessage) {
            // setTextSize with a single argument takes sp, so a large message is shown at 15sp.
            messageView.setTextSize(15);
        }
        // Each null field leaves the layout's own text in place.
        if (confirmText != null) {
            confirmButton.setText(confirmText);
        }
        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }

    }

    public void setConfirmButton(String confirmText, ConfirmClickListener confirmListener) {
        if (confirmText != null) {
            this.confirmText = confirmText;
        }
        this.confirmListener = confirmListener;
    }

    public void hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLargeMessage2(boolean largeMessage) {
        this.largeMessage = largeMessage;
    }

    public interface ConfirmClickListener {
        void onClick() throws JSONException;
    }

    public interface CancelClickListener {
        void onClick();
    }
}
