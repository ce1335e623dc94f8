/*
 * Shows the dialog_camera layout and lets callers chain all three button events. The shared
 * listener reads the fields at click time, so the setters may be called after construction.
 */
package com.solrolia.zhaopai.dialog;

import android.content.Context;

import com.solrolia.zhaopai.R;

/** Cancel is 拍照, positive is 录像, pic is 相册. */
public class CameraDialog extends ButtonDialog {

    public CameraDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_camera);
    }

    public CameraDialog setCannelButton(CancelButtonEvent event) {
        cancelEvent = event;
        return this;
    }

    public CameraDialog setPositiveButton(PositiveButtonEvent event) {
        positiveEvent = event;
        return this;
    }

    public CameraDialog setPicButtonEvent(PicButtonEvent event) {
        picEvent = event;
        return this;
    }
}
