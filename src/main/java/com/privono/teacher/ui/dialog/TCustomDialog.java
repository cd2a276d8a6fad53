/*
 * A plain dialog with a title, a message, a cancel button and an ok button, whose clicks and
 * dismissal go to one DialogListener. The five-argument constructor only builds the views, so a
 * caller can change them and then call setListener and show. The six-argument one does all three
 * at once.
 */
package com.privono.teacher.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.privono.teacher.R;

/**
 * A title, a message and two buttons. The ok button reports okClick(0), the cancel button
 * cancelClick(); both dismiss first. Any dismissal reports dissmissClick().
 */
public class TCustomDialog extends Dialog {

    public interface DialogListener {
        void okClick(int position);

        void cancelClick();

        void dissmissClick();
    }

    /**
     * Read on every click and on every dismissal, so setListener must be called before the dialog
     * can be clicked or dismissed.
     */
    private DialogListener mListener;

    public TCustomDialog(Context context, String title, String msg, String cancelText, String okText) {
        super(context);
        // Has to come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        TextView titleTV = findViewById(R.id.dialog_title_tv);
        // A null title counts as empty too, so either one removes the title view from the layout
        // rather than showing a blank line.
        if (TextUtils.isEmpty(title)) {
            titleTV.setVisibility(View.GONE);
        } else {
            titleTV.setText(title);
        }
        ((TextView) findViewById(R.id.dialog_msg_tv)).setText(msg);

        Button cancelBtn = findViewById(R.id.dialog_cancel_btn);
        cancelBtn.setText(cancelText);
        cancelBtn.setOnClickListener(v -> {
            dismiss();
            mListener.cancelClick();
        });
        Button okBtn = findViewById(R.id.dialog_ok_btn);
        okBtn.setText(okText);
        okBtn.setOnClickListener(v -> {
            dismiss();
            mListener.okClick(0);
        });
        // Also fires after either button, because both of them call dismiss.
        setOnDismissListener(dialog -> mListener.dissmissClick());
    }

    /** Builds the dialog with its listener and shows it at once. */
    public TCustomDialog(Context context, String title, String msg, String cancelText, String okText, DialogListener listener) {
        // The listener is set before show, so that no click or dismissal can happen without it.
        this(context, title, msg, cancelText, okText);
        setListener(listener);
        show();
    }

    public void setListener(DialogListener listener) {
        mListener = listener;
    }
}
