/*
 * Callback with one method for choosing the phone option and one for the SMS option.
 */
package com.dorvizo.utils;

public interface OnDialogAction {
    void onPhoneSelected();

    void onSmsSelected();
}
