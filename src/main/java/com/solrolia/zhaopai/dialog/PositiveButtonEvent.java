/*
 * Callback that ButtonDialog runs after dismissing, for the dialog_positive button.
 */
package com.solrolia.zhaopai.dialog;

public interface PositiveButtonEvent {
    void OnClick();
}
