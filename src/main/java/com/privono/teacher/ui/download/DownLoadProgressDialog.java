/*
 * Shows download progress in a dialog whose content is a custom inflated layout with a bar and two
 * text labels. The constructor inflates the view at once, so setProgress and setMax can update it
 * even before the dialog is shown. setProgress fills both labels, and setMessage is suppressed.
 */
package com.privono.teacher.ui.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privono.teacher.R;

public class DownLoadProgressDialog extends ProgressDialog {

    ProgressBar progressBar;
    TextView updateText;
    TextView updateRightText;
    View view;

    public DownLoadProgressDialog(Context context) {
        this(context,0);
    }

    public DownLoadProgressDialog(Context context, int theme) {
        super(context, theme);
        view = LayoutInflater.from(context).inflate(R.layout.update_progress, null);
        progressBar = view.findViewById(R.id.progress);
        updateText = view.findViewById(R.id.updateText);
        updateRightText = view.findViewById(R.id.updateRightText);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The horizontal style is set before super.onCreate, which builds the parent's layout;
        // setContentView then replaces it with the custom view.
        setProgressStyle(STYLE_HORIZONTAL);
        super.onCreate(savedInstanceState);
        setContentView(view);
    }

    @Override
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // Both labels assume progress is a percentage. For example, setProgress(45) shows 已下载45%
        // and 45/100, whatever max was set.
        updateText.setText("已下载"+progress+"%");
        updateRightText.setText(progress + "/100");

    }

    @Override
    public void setMax(int progressMax) {
        progressBar.setMax(progressMax);
    }

    /**
     * Message text is dropped, so the dialog shows only the progress labels.
     */
    @Override
    public void setMessage(CharSequence message) {
        //去掉父类 设置dialog message
    }
}
