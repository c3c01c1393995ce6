/*
 * Reuses the ResetActivity form and, after the parent's initData, fills its phone and password
 * inputs from two intent string extras.
 */
package com.dorvizo;

import com.dorvizo.reset.ResetActivity;

/**
 * 强制修改密码：以登录时的账号和密码打开重置表单
 */
public class ModifyPasswordForced extends ResetActivity {

    @Override
    public void initData() {
        super.initData();
        phoneInput.setText(getIntent().getStringExtra(StringHelper.decode("")));
        passwordInput.setText(getIntent().getStringExtra(StringHelper.decode("")));
    }
}
