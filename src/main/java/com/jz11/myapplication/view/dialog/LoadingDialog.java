/*
 * A title-less dialog holding the dialog_loading layout; callers show it and close it with
 * hideDialog.
 */
package com.jz11.myapplication.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.jz11.client.R;

/**
 * A spinner with "加载中…", shown by BaseActivity.showLoading while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
    }

    public void hideDialog() {
        // The isShowing check lets callers call this whether or not the dialog is up.
        if (isShowing()) {
            dismiss();
        }
    }
}
