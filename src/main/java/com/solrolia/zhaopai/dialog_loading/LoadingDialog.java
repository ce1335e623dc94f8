package com.solrolia.zhaopai.dialog_loading;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.solrolia.zhaopai.R;

/** Dialog.dismiss already does nothing when not showing and posts itself when off the main thread. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_loading);
    }

    public LoadingDialog setText(String text) {
        ((TextView) findViewById(R.id.loading_tv)).setText(text);
        return this;
    }
}
