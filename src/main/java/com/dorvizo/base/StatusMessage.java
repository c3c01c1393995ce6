/*
 * Read-only holder for a message text and a flag for whether it has been shown.
 */
package com.dorvizo.base;

public class StatusMessage {
    private String message;
    private boolean shown;

    public String getMessage() {
        return message;
    }

    public boolean isShown() {
        return shown;
    }
}
