/*
 * Shows the dialog_login layout, with chained setters for the cancel and positive events only; the
 * listener reads them at click time.
 */
package com.solrolia.zhaopai.dialog;

import android.content.Context;

import com.solrolia.zhaopai.R;

/** "需要登录": cancel or confirm. */
public class LoginDialog extends ButtonDialog {

    public LoginDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_login);
    }

    public LoginDialog setCannelButton(CancelButtonEvent event) {
        cancelEvent = event;
        return this;
    }

    public LoginDialog setPositiveButton(PositiveButtonEvent event) {
        positiveEvent = event;
        return this;
    }
}
