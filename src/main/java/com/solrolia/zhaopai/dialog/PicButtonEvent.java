/*
 * Callback that ButtonDialog runs after dismissing, for the dialog_pic button.
 */
package com.solrolia.zhaopai.dialog;

public interface PicButtonEvent {
    void OnClick();
}
