/*
 * Shows a settings screen: it applies the white status bar, inflates activity_mine, makes the back
 * button finish the activity and sets the title to the settings string.
 */
package com.tencent.QieWallpaper.ui.main;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.tencent.QieWallpaper.R;

public class MineActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(android.R.color.white)
                .fitsSystemWindows(true)
                .init();

        setContentView(R.layout.activity_mine);
        findViewById(R.id.back).setOnClickListener((v) -> finish());
        TextView titleView = findViewById(R.id.title);
        titleView.setText(R.string.settings);

    }



}
