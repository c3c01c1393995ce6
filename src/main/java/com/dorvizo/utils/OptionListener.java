/*
 * Callback for a two-choice prompt, with one method for each option.
 */
package com.dorvizo.utils;

public interface OptionListener {
    void onFirstOption();

    void onSecondOption();
}
