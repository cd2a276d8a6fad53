package com.privono.teacher.ui.dialog;

import android.content.Context;
import android.view.View;

import com.privono.teacher.R;

/**
 * The version-update dialog: TCustomDialog's layout and buttons, closed only by its buttons
 * (neither a touch outside nor Back closes it), shown at once.
 */
public class UpdateDialog extends TCustomDialog {

    public interface DialogListener extends TCustomDialog.DialogListener {
    }

    /**
     * @param isShowCancel whether the cancel button is shown
     */
    public UpdateDialog(Context context, String title, String desc, String cancelText, String okText,
                        boolean isShowCancel, DialogListener listener) {
        super(context, title, desc, cancelText, okText);
        setCancelable(false);
        if (!isShowCancel) {
            findViewById(R.id.dialog_cancel_btn).setVisibility(View.GONE);
        }
        setListener(listener);
        show();
    }
}
