/*
 * Base for the app's choice dialogs: it sets a layout and routes clicks on the cancel, positive
 * and pic view ids to the matching event field, which subclass setters fill.
 */
package com.solrolia.zhaopai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.solrolia.zhaopai.R;

/** A dialog whose buttons close it and then call their event. */
class ButtonDialog extends Dialog {

    CancelButtonEvent cancelEvent;
    PositiveButtonEvent positiveEvent;
    PicButtonEvent picEvent;

    ButtonDialog(Context context, int theme, int layout) {
        super(context, theme);
        setContentView(layout);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before dispatching, so every click closes the dialog, even when no
                // event is set for that button.
                dismiss();
                if (v.getId() == R.id.dialog_cancel && cancelEvent != null) {
                    cancelEvent.OnClick();
                } else if (v.getId() == R.id.dialog_positive && positiveEvent != null) {
                    positiveEvent.OnClick();
                } else if (v.getId() == R.id.dialog_pic && picEvent != null) {
                    picEvent.OnClick();
                }
            }
        };
        for (int id : new int[]{R.id.dialog_cancel, R.id.dialog_positive, R.id.dialog_pic}) {
            View v = findViewById(id);
            // A layout may lack any of the three ids; missing ones are skipped instead of being
            // dereferenced.
            if (v != null) {
                v.setOnClickListener(listener);
            }
        }
    }
}
