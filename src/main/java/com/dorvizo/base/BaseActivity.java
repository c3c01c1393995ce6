/*
 * Provides the common base for the app's activities. onCreate makes the status bar transparent,
 * optionally sets the soft-input mode, inflates the subclass layout, registers the activity with
 * the application's activity manager, then creates the subclass presenter and attaches this
 * activity to it before handing off to initData. It also implements BaseView with one tracked,
 * non-cancelable LoadingDialog that each show call replaces, a login redirect that first blanks
 * one stored preference, and a toast that swaps recognised message fragments for fixed replacement
 * texts.
 */
package com.dorvizo.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorvizo.MyApplication;
import com.dorvizo.StringHelper;
import com.dorvizo.login.LoginActivityNew;
import com.dorvizo.utils.PreferenceUtils;

public abstract class BaseActivity<P extends BasePresenter> extends FragmentActivity implements BaseView {
    /**
     * The only dialog this activity tracks; both show methods dismiss it before replacing it, and
     * hideLoading acts on whichever one was built last.
     */
    private LoadingDialog loadingDialog ;
    /**
     * Null until onCreate calls createPresenter, so subclasses must not use it earlier, including
     * from field initialisers.
     */
    public P presenter;
    /**
     * Set to this activity in onCreate just before the presenter is made and null before then;
     * showToast and toLogin both rely on it.
     */
    public Context context;
    /**
     * Called once per onCreate; it must not return null, since attachView is called on the result
     * right away.
     */
    public abstract P createPresenter();

    /**
     * Layout resource passed straight to setContentView in onCreate, before initData runs.
     */
    public abstract int getLayoutId();
    //是否键盘顶起view
    public abstract boolean isAdjustResize();

    /**
     * Last step of onCreate, so the views, context and presenter are all ready when it runs.
     */
    public abstract void initData();

    //显示进度条带文字
    public void showLoadingWithText(String message) {
        // An existing dialog is dismissed and a new one is built with the text shown, so at most
        // one tracked dialog is visible. Back presses and outside touches cannot close it, so
        // hideLoading must be called.
        LoadingDialog.Builder builder;
        if (null == loadingDialog) {
            builder = new LoadingDialog.Builder(this);
        } else {
            loadingDialog.dismiss();
            builder = new LoadingDialog.Builder(this);
        }
        loadingDialog = builder
                .setMessage(message)
                .setShowMessage(true)
                .setCancelable(false)
                .setCancelOnTouchOutside(false)
                .build();
        loadingDialog.show();
    }

    /**
     * 跳转到登陆
     */
    @Override
    public void toLogin() {
        // Overwrites one stored preference, under a decoded key, with an empty string before
        // opening the login screen; this activity is not finished, so it stays on the back stack.
        PreferenceUtils.getInstance(context).putString(StringHelper.decode(""), "");
        Intent i = new Intent(context, LoginActivityNew.class);
        startActivity(i);
    }

    //显示进度条
    public void showLoading() {
        // Same replace-then-show steps as showLoadingWithText, but the dialog's text view is
        // hidden, so no message is set.
        LoadingDialog.Builder builder;
        if (null == loadingDialog) {
            builder = new LoadingDialog.Builder(this);
        } else {
            loadingDialog.dismiss();
            builder = new LoadingDialog.Builder(this);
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
        // Has no effect when no dialog was ever built or the last one is already gone, so repeated
        // calls do nothing.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    //设置透明statusBar
    private void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // Lets content lay out behind the status bar with stable insets, so layouts must leave
        // room for the bar themselves.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The window paints its own status bar colour only with this flag set, so the transparent
        // colour below would not apply without it.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView; getDecorView creates the window's decor view at this point
        // if it does not exist yet.
        setTransparentStatusBar(BaseActivity.this);
        // When the subclass returns true, the window pans to keep the focused field above the soft
        // keyboard; otherwise the window's default mode is kept.
        if(isAdjustResize()){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        setContentView(getLayoutId());
        // Registers this instance with the application-wide activity manager.
        MyApplication.activityManager.addActivity(this);
        context = BaseActivity.this;
        // The presenter is built after context is set and is attached at once, and attachView also
        // creates its model, so both exist before initData.
        presenter = createPresenter();
        presenter.attachView(this);
        initData();
    }

    @Override
    public void showToast(String message) {
        // Each branch checks whether message contains one or two decoded fragments and, on a
        // match, shows a decoded replacement text instead. Branches are tested top to bottom, so
        // only the first match shows a toast. message must not be null, since contains is called
        // on it.
        String content = "";
        if(message.contains(StringHelper.decode("")) || message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content) , Toast.LENGTH_LONG).show();
        }else if(message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }else if(message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }else if(message.contains(StringHelper.decode("")) || message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }
        else if(message.contains(StringHelper.decode("")) || message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }else if(message.contains(StringHelper.decode("")) || message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }else if(message.contains(StringHelper.decode("")) || message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }
        else if(message.contains(StringHelper.decode("")) || message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }else if(message.contains(StringHelper.decode("")) || message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }else if(message.contains(StringHelper.decode("")) || message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }
        else if(message.contains(StringHelper.decode("")) || message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }else if(message.contains(StringHelper.decode("")) || message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }else if(message.contains(StringHelper.decode("")) || message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }
        else if(message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }else if(message.contains(StringHelper.decode("")) || message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }else if(message.contains(StringHelper.decode("")) || message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }else if(message.contains(StringHelper.decode("")) || message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }
        else if(message.contains(StringHelper.decode("")) || message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }else if(message.contains(StringHelper.decode("")) || message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }else if(message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }
        else if(message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }else if(message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }else if(message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }else if(message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }else if(message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }else if(message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }else if(message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }else if(message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }else if(message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }else if(message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }else if(message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }else if(message.contains(StringHelper.decode(""))){
            content = "";
            Toast.makeText(context, StringHelper.decode(content), Toast.LENGTH_LONG).show();
        }
        else{
            // Reached only when no fragment matched; the message is shown unchanged for the long
            // toast duration.
            Toast.makeText(context, message , Toast.LENGTH_LONG).show();
        }
    }
}
