/*
 * Callback that ButtonDialog runs after dismissing, for the dialog_cancel button.
 */
package com.solrolia.zhaopai.dialog;

public interface CancelButtonEvent {
    void OnClick();
}
