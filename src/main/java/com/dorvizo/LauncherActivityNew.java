/*
 * Shows a splash image in an edge-to-edge window and fades it. When the fade ends it routes to
 * MainActivity if the saved account and password are both non-empty, otherwise to
 * LoginActivityNew. The credentials are read in onCreate before the fade starts, so navigateNext
 * always sees them.
 */
package com.dorvizo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.dorvizo.login.LoginActivityNew;

public class LauncherActivityNew extends AppCompatActivity {

    //程序启动背景图
    private ImageView splashImage;

    //用户信息
    private SharedPreferences prefs;
    /**
     * Read with "" as the default, so the length checks in navigateNext never meet null.
     */
    private String account, password;

    /**
     * 加载启动图片动画
     */
    private void startSplashAnimation() {
        // Fades from full to 70% opacity over 1000 ms; its end triggers navigation.
        AlphaAnimation splashAnimation = new AlphaAnimation(1f, 0.7f);
        splashAnimation.setDuration(1000);
        splashImage.startAnimation(splashAnimation);

        splashAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                splashImage.setVisibility(View.GONE);
                navigateNext();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * 进入下一个页面
     */
    private void navigateNext() {
        // Both values must be non-empty to skip login; one empty value is enough to send the user
        // to LoginActivityNew.
        Intent intent = (account.length() > 0 && password.length() > 0) ?
            new Intent(LauncherActivityNew.this, MainActivity.class) :
            new Intent(LauncherActivityNew.this, LoginActivityNew.class);

        startActivity(intent);
        // Finishing removes the launcher from the back stack, so Back from the next screen doesn't
        // return to the splash.
        finish();
    }

    public void applyImmersiveWindow() {
        //lay out behind the status bar, window StatusBarColor is transparent
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // Lets content lay out under the status bar and draws that bar transparent;
        // setStatusBarColor needs API 21 or later.
        getWindow().getDecorView().setSystemUiVisibility(option);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉窗口背景
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView inflates the layout.
        applyImmersiveWindow();
        setContentView(R.layout.launcher_activity_new_layout);

        prefs = getSharedPreferences(StringLookup.lookup(""), MODE_PRIVATE);

        account = prefs.getString(StringLookup.lookup(""), "");
        password = prefs.getString(StringLookup.lookup(""), "");

        //初始化图片
        splashImage = findViewById(R.id.launcher_image_view);

        //启动动画
        startSplashAnimation();
    }


}
