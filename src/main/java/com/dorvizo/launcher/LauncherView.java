/*
 * Adds the callback the presenter uses to deliver fetched credentials.
 */
package com.dorvizo.launcher;

import com.dorvizo.base.BaseView;

public interface LauncherView extends BaseView {
    void onCredentialsReceived(String credentials);
}
