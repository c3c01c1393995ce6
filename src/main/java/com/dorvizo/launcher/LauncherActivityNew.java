/*
 * Runs the startup screen, which picks the next screen. initData reads the stored first-launch
 * flag, the saved version code and the installed version code, then asks the presenter for
 * credentials. The presenter hands them back through onCredentialsReceived, which stores them.
 * After a one-second delay, a stored consent flag decides whether to navigate at once or show the
 * privacy dialog first. navigateToNext shows the guide on a first launch or a newer version, and
 * otherwise opens the main or login screen depending on whether the stored credential string is
 * non-empty. The version fields are set in initData and read only in navigateToNext, so initData
 * must run first.
 */
package com.dorvizo.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorvizo.GuideActivity;
import com.dorvizo.MainActivity;
import com.dorvizo.PrivacyActivity;
import com.dorvizo.PrivacyDialog;
import com.dorvizo.R;
import com.dorvizo.StringHelper;
import com.dorvizo.base.BaseActivity;
import com.dorvizo.login.LoginActivityNew;
import com.dorvizo.utils.PreferenceUtils;

public class LauncherActivityNew extends BaseActivity<LauncherPresenter> implements LauncherView {

    /**
     * Set to this activity in initData. The delayed runnable and the dialog listener read it, so
     * it is null until initData has run.
     */
    private Context appContext;

    private boolean hasLaunchedBefore = false;
    /**
     * Version code stored by the guide branch of navigateToNext, which writes currentVersionCode
     * there.
     */
    private int savedVersionCode;
    /**
     * Installed version code from PackageInfo, or 0 when the package lookup fails.
     */
    private int currentVersionCode;

    /**
     * 检查用户是否同意隐私声明并根据需求进入下一个界面
     */
    private void checkPrivacyAndNavigate() {
        // The Handler binds to the calling thread's looper. The presenter delivers on the main
        // thread, so the runnable runs there 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The consent flag is read when the runnable runs, so a value stored by an earlier
                // onAgree is honoured.
                boolean hasAgreedPrivacy = PreferenceUtils.getInstance(appContext).getBoolean(StringHelper.text(""));
                if (hasAgreedPrivacy) {
                    Log.d(StringHelper.text(""), StringHelper.text(""));
                    try {
                        navigateToNext();
                    } catch (Exception e) {
                        Log.d(StringHelper.text(""), StringHelper.text("") + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    Log.d(StringHelper.text(""), StringHelper.text(""));
                    try {
                        // Viewing the policy opens PrivacyActivity and leaves the launcher open
                        // underneath. Declining closes the launcher. Agreeing stores the flag and
                        // then navigates.
                        PrivacyDialog dialog = new PrivacyDialog(appContext, new PrivacyDialog.Listener() {
                            @Override
                            public void onViewPrivacy() {
                                Intent intent = new Intent(appContext, PrivacyActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onDecline() {
                                finish();
                            }

                            @Override
                            public void onAgree() {
                                // 保存用户同意标志
                                PreferenceUtils.getInstance(appContext).putBoolean(StringHelper.text(""), true);
                                navigateToNext();
                                finish();
                            }
                        });
                        dialog.show();
                    } catch (Exception e) {
                        Log.d(StringHelper.text(""), StringHelper.text("") + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }, 1000);
    }

    /**
     * 根据版本信息决定进入主界面还是引导页
     */
    private void navigateToNext() {
        Intent intent;

        // 判断是否需要显示引导页
        if (hasLaunchedBefore && currentVersionCode <= savedVersionCode) {
            Log.d(StringHelper.text(""), StringHelper.text(""));
            // 检测是否保存了token
            String credentials = PreferenceUtils.getInstance(this).getString(StringHelper.text(""));
            Log.d(StringHelper.text(""), StringHelper.text(""));
            // This is the string stored by onCredentialsReceived just before the privacy check.
            // Non-empty goes to the main screen, and empty goes to login.
            if (!credentials.equals("")) {
                Log.d(StringHelper.text(""), StringHelper.text(""));
                intent = new Intent(this, MainActivity.class);
            } else {
                intent = new Intent(this, LoginActivityNew.class);
            }
        } else {
            Log.d(StringHelper.text(""), StringHelper.text(""));

            // 记录当前应用的版本
            PreferenceUtils.getInstance(appContext).putInt(StringHelper.text(""), currentVersionCode);
            intent = new Intent(appContext, GuideActivity.class);
        }

        // Finishing after starting the next screen means Back does not return to the launcher.
        startActivity(intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.launcher_activity_new_layout;
    }

    @Override
    public void initData() {
        getWindow().setBackgroundDrawable(null);

        setupWindow();

        hasLaunchedBefore = PreferenceUtils.getInstance(this).getBoolean(StringHelper.text(""));
        savedVersionCode = PreferenceUtils.getInstance(this).getInt(StringHelper.text(""));

        appContext = this;

        // If the lookup fails, currentVersionCode becomes 0, which is <= any non-negative saved
        // code. A returning user then skips the guide.
        try {
            // 获取当前应用的版本号
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            currentVersionCode = 0;
            e.printStackTrace();
        }

        Log.d(StringHelper.text(""), StringHelper.text("") + savedVersionCode);
        Log.d(StringHelper.text(""), StringHelper.text("") + currentVersionCode);
        // Navigation continues only when credentials arrive in onCredentialsReceived. A failed
        // request only shows a toast, so this screen stays put.
        presenter.fetchCredentials();
    }

    @Override
    public boolean isAdjustResize() {
        return false;
    }

    /**
     * 状态栏和底部虚拟键盘处理
     */
    public void setupWindow() {
        Window window = getWindow();
        View decorView = window.getDecorView();//获取DecorView实例
        // These flags let the layout extend under the status bar with stable insets.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
        int options = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(options);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);//给StatusBar设置透明颜色
    }

    @Override
    public LauncherPresenter createPresenter() {
        return new LauncherPresenter();
    }

    @Override
    public void onCredentialsReceived(String credential) {
        Log.d(StringHelper.text(""), StringHelper.text("") + credential);
        // The credential is stored before the privacy check runs, so navigateToNext reads the
        // fresh value.
        PreferenceUtils.getInstance(appContext).putString(StringHelper.text(""), credential);

        try {
            // 在初始化完成后检查隐私协议
            checkPrivacyAndNavigate();
        } catch (Exception e) {
            Log.d(StringHelper.text(""), StringHelper.text("") + e.getMessage());
            e.printStackTrace();
        }
    }
}
