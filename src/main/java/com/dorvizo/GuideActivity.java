/*
 * Shows the first-launch guide; tapping btn_start stores true in PreferenceUtils under a key from
 * StringHelper.text, opens LoginActivityNew and finishes this screen.
 */
package com.dorvizo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dorvizo.login.LoginActivityNew;
import com.dorvizo.utils.PreferenceUtils;

/**
 * 首次启动引导页
 */
public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 记录已启动过
                PreferenceUtils.getInstance(GuideActivity.this).putBoolean(StringHelper.text(""), true);
                startActivity(new Intent(GuideActivity.this, LoginActivityNew.class));
                // Finishing here drops the guide from the back stack, so pressing back on the
                // login screen does not return to it.
                finish();
            }
        });
    }
}
