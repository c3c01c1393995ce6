/*
 * Adds two callbacks the presenter calls after successful requests.
 */
package com.dorvizo.bind;

import com.dorvizo.base.BaseView;

public interface BindView extends BaseView {
    void startCountdown();

    void onBindSuccess(Object data);
}
