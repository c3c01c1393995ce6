/*
 * Hosts the steps after login in one container. It shows binding when the intent asks for it and
 * otherwise organization choice, then password setup, and finally clears the task and opens
 * MainActivity. Its presenter's model is PreferenceUtils, where the chosen organization is stored
 * and the phone is read.
 */
package com.dorvizo.loginnext;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dorvizo.MainActivity;
import com.dorvizo.R;
import com.dorvizo.StringHelper;
import com.dorvizo.base.BaseActivity;
import com.dorvizo.base.BasePresenter;
import com.dorvizo.base.BaseView;
import com.dorvizo.bean.CommonBean;
import com.dorvizo.bind.BindFragment;
import com.dorvizo.chooseorg.ChooseOrgFragment;
import com.dorvizo.setpassword.SetPasswordFragment;
import com.dorvizo.utils.PreferenceUtils;

/**
 * 登录后续步骤：账号绑定、选择组织、设置密码
 */
public class LoginNextActivity extends BaseActivity<BasePresenter<PreferenceUtils, BaseView>> {

    @Override
    public BasePresenter<PreferenceUtils, BaseView> createPresenter() {
        // 登录步骤的数据保存在配置中
        return new BasePresenter<PreferenceUtils, BaseView>() {
            @Override
            public PreferenceUtils createModel() {
                return PreferenceUtils.getInstance(context);
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_next;
    }

    @Override
    public boolean isAdjustResize() {
        return true;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // NEED_BIND defaults to false, so an intent without it opens ChooseOrgFragment; when it is
        // set, BindFragment receives the WECHAT_ID extra.
        Fragment fragment = intent.getBooleanExtra(CommonBean.NEED_BIND, false)
                ? BindFragment.newInstance(intent.getStringExtra(CommonBean.WECHAT_ID))
                : new ChooseOrgFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }

    public void selectOrg(String orgId) {
        presenter.model.putString(StringHelper.decode(""), orgId);
        SetPasswordFragment fragment = SetPasswordFragment.newInstance(presenter.model.getString(CommonBean.PHONE_INFO));
        // Adding to the back stack lets back return from password setup to the organization list.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).addToBackStack(null).commit();
    }

    public void onPasswordSet(boolean flag) {
        finishLogin(flag);
    }

    public void finishLogin(boolean openMain) {
        Intent intent = new Intent(context, MainActivity.class);
        // openMain is passed to MainActivity as a boolean extra.
        intent.putExtra(StringHelper.decode(""), openMain);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so back from MainActivity
        // cannot reach the login flow.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
