/*
 * Shows a static about screen with a white status bar and dark icons, a fixed title, a back button
 * that finishes the activity, and the app's version name.
 */
package com.tencent.QieWallpaper.ui.main;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.tencent.QieWallpaper.R;
import com.tencent.QieWallpaper.util.AppUtil;

public class AboutAppActivity extends AppCompatActivity {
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

        setContentView(R.layout.activity_about);
        TextView tvTitle = findViewById(R.id.title);
        tvTitle.setText(R.string.about_app);
        findViewById(R.id.back).setOnClickListener(view -> finish());
        TextView tvVersion = findViewById(R.id.version);
        // The version text comes from AppUtil.getVersionName and is shown after a literal V
        // prefix.
        tvVersion.setText("V" + AppUtil.getVersionName());
    }
}
