/*
 * Builds a title-less dialog from dialog_confirm and wires its two buttons once, in the
 * constructor. The setters only store listeners, and the buttons read them at tap time, so a
 * listener set after show still takes effect.
 */
package com.jz11.myapplication.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.jz11.client.R;

/**
 * Asks whether to go on downloading over mobile data. Either button closes the dialog, then runs
 * the listener set for it.
 */
public class ConfirmDialog extends Dialog {

    private View.OnClickListener noListener;
    private View.OnClickListener okListener;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        findViewById(R.id.dialog_confirm_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so anything the listener shows next
                // appears with this dialog already gone.
                dismiss();
                noListener.onClick(v);
            }
        });
        findViewById(R.id.dialog_confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                okListener.onClick(v);
            }
        });
    }

    public void setNoButton(View.OnClickListener listener) {
        this.noListener = listener;
    }

    public void setOkButton(View.OnClickListener listener) {
        this.okListener = listener;
    }
}
