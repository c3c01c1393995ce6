/*
 * Provides the common fragment base. onAttach keeps the host context and casts the host to
 * BaseActivity, onCreateView inflates the subclass layout and passes it to initView, and
 * onActivityCreated then builds and attaches the presenter. It implements BaseView with its own
 * non-cancelable loading dialog, a plain toast and a login redirect that does nothing.
 */
package com.dorvizo.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * 功能描述:项目fragment基类
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseView {
    public P presenter;
    private LoadingDialog loadingDialog;
    public Context context;
    /**
     * Cast in onAttach; a host activity that is not a BaseActivity throws ClassCastException
     * there.
     */
    public BaseActivity activity;

    public abstract P createPresenter();

    public abstract int getLayoutId();

    /**
     * Runs inside onCreateView, before onActivityCreated creates the presenter, so presenter is
     * still null here on first creation.
     */
    public abstract void initView(View view);

    @Override
    public void toLogin() {
    }

    //显示进度条
    public void showLoading() {
        LoadingDialog.Builder builder;
        if (null == loadingDialog) {
            // Uses the context stored in onAttach, so it must only be called while the fragment is
            // attached.
            builder = new LoadingDialog.Builder(context);
        } else {
            loadingDialog.dismiss();
            builder = new LoadingDialog.Builder(context);
        }
        loadingDialog = builder
                .setShowMessage(false)
                .setCancelable(false)
                .setCancelOnTouchOutside(false)
                .build();
        loadingDialog.show();
    }

    //隐藏进度条
    public void hideLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView(this);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = (BaseActivity) getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

}
