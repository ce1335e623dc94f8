/*
 * Shows the dialog_sex layout with chained cancel and positive events. setSex colours the positive
 * view when sex equals 女 and the cancel view for any other value, null included, because equals is
 * called on the literal.
 */
package com.solrolia.zhaopai.dialog;

import android.content.Context;
import android.widget.TextView;

import com.solrolia.zhaopai.R;

/** Cancel is 男, positive is 女. */
public class SexDialog extends ButtonDialog {

    public SexDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_sex);
    }

    /** Marks the current sex. */
    public SexDialog setSex(String sex) {
        ((TextView) findViewById("女".equals(sex) ? R.id.dialog_positive : R.id.dialog_cancel))
                .setTextColor(0xFFFF4500);
        return this;
    }

    public SexDialog setCannelButton(CancelButtonEvent event) {
        cancelEvent = event;
        return this;
    }

    public SexDialog setPositiveButton(PositiveButtonEvent event) {
        positiveEvent = event;
        return this;
    }
}
