/*
 * Fills a title-less dialog_update layout through setters that may run before or after show:
 * texts, buttons with their listeners, and a progress bar. The views are looked up once in the
 * constructor and kept in fields, so each setter changes only its own view. updateProgress depends
 * on the style set earlier; the style alone changes nothing on screen.
 */
package com.jz11.myapplication.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jz11.client.R;

/**
 * The app update dialog. The title and each button show only once set; the buttons run their
 * listener and leave closing the dialog to it, so it stays open while the update downloads.
 */
public class UpdateDialog extends Dialog {

    /**
     * Read only by updateProgress, and 0 until setDialogStyle is called.
     */
    private int dialogStyle;
    private TextView titleText;
    private TextView contentText;
    private ProgressBar progressBar;
    private Button negativeButton;
    private Button positiveButton;

    public UpdateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        titleText = findViewById(R.id.dialog_update_title);
        contentText = findViewById(R.id.dialog_update_content);
        progressBar = findViewById(R.id.dialog_update_progress);
        negativeButton = findViewById(R.id.dialog_update_negative);
        positiveButton = findViewById(R.id.dialog_update_positive);
    }

    /**
     * Style 3 is the download style: updateProgress shows a progress bar under the content. Other
     * styles have none.
     */
    public void setDialogStyle(int style) {
        this.dialogStyle = style;
    }

    public void setTitleText(String text) {
        titleText.setText(text);
        titleText.setVisibility(View.VISIBLE);
    }

    public void setContentText(String text) {
        // Unlike the title, the content view keeps the visibility the layout gives it.
        contentText.setText(text);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
        negativeButton.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
        positiveButton.setVisibility(View.VISIBLE);
    }

    /**
     * progress is a percentage, 0..100.
     */
    public void updateProgress(int progress) {
        // The bar is made visible on the first call in style 3, so it stays hidden until progress
        // first arrives. For example, updateProgress(40) in style 3 shows the bar 40 percent full;
        // in any other style it does nothing.
        if (dialogStyle == 3) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
    }
}
