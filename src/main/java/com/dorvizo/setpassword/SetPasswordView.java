/*
 * Adds to BaseView the callback that hands the untyped set-password reply data back to the screen.
 */
package com.dorvizo.setpassword;

import com.dorvizo.base.BaseView;

public interface SetPasswordView extends BaseView {
	void onPasswordSet(Object responseBean);
}
