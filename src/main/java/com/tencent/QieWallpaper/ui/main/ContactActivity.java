/*
 * Shows a static contact screen under a white status bar with dark icons; its only behaviour is a
 * back button that finishes the activity.
 */
package com.tencent.QieWallpaper.ui.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.tencent.QieWallpaper.R;

public class ContactActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this)
                //状态栏字体颜色为深色
                .statusBarDarkFont(true)
                //指定状态栏颜色
                .statusBarColor(android.R.color.white)
                //解决状态栏和布局重叠问题
                .fitsSystemWindows(true)
                .init();

        setContentView(R.layout.activity_contact);
        findViewById(R.id.back).setOnClickListener(view -> finish());
    }

}
