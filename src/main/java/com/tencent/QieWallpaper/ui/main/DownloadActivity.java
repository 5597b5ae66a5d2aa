/*
 * Shows a downloads screen under a white status bar with dark icons. It has a back button that
 * finishes the activity and a header set to a fixed Chinese title.
 */
package com.tencent.QieWallpaper.ui.main;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.tencent.QieWallpaper.R;
import com.tencent.QieWallpaper.model.WallpaperInfo;

import java.util.ArrayList;

public class DownloadActivity extends AppCompatActivity {

    private ArrayList<WallpaperInfo> allList = new ArrayList<>();
    private int moreNum = 2;


    private int columns = 2;//列数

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

        setContentView(R.layout.activity_download);
        findViewById(R.id.back).setOnClickListener(view -> finish());
        TextView title = findViewById(R.id.title);
        // The title is a literal rather than a string resource, so unlike AboutAppActivity's
        // header it reads the same in every locale.
        title.setText("我的下载");

    }
}
