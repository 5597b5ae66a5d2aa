/*
 * Shows a web page under a white status bar with dark icons, taking the title and URL from the
 * intent's Constant.TITLE and Constant.URL extras. The back view finishes the activity.
 */
package com.tencent.QieWallpaper.ui.main;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.tencent.QieWallpaper.R;
import com.tencent.QieWallpaper.util.Constant;

public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(android.R.color.white)
                .fitsSystemWindows(true)
                .init();
        // fitsSystemWindows keeps the inflated content below the status bar.
        setContentView(R.layout.activity_webview);
        findViewById(R.id.back).setOnClickListener(view -> finish());
        String title = getIntent().getStringExtra(Constant.TITLE);
        ((TextView)findViewById(R.id.title)).setText(title);
        String url = getIntent().getStringExtra(Constant.URL);

        ((WebView) findViewById(R.id.webView)).loadUrl(url);
    }

}
