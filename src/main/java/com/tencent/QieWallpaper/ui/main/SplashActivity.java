/*
 * Shows a splash screen and then opens MainActivity. If ads are enabled and the app has been
 * launched more than once, it waits for AdMobHelper's full-screen ad to emit; otherwise it waits
 * 600 ms. gotoMain finishes the splash, so Back from the main screen does not return here.
 */
package com.tencent.QieWallpaper.ui.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.tencent.QieWallpaper.R;
import com.tencent.QieWallpaper.util.AdMobHelper;
import com.tencent.QieWallpaper.util.PreferenceUtil;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(android.R.color.white)
                .fitsSystemWindows(true)
                .init();

        setContentView(R.layout.activity_splash);
        startTime = System.currentTimeMillis();

        // getLaunchCount()>1 skips the ad on the first launch; for example, a count of 1 takes the
        // 600 ms path.
        if (PreferenceUtil.isAd() && PreferenceUtil.getLaunchCount()>1) {
            setupAd();
        }else {
            delayGotoMain(600);
        }
    }

    private long startTime;

    private void delay(long start, long delay) {
        long end = System.currentTimeMillis();
        long gap = end - start;
        if (gap > delay) {
            gotoMain();
        } else {
            delayGotoMain(delay - gap);
        }
    }

    private void delayGotoMain(long delay) {
        // Posting on the decor view runs gotoMain on the main thread once the delay has passed.
        getWindow().getDecorView().postDelayed(this::gotoMain, delay);
    }

    private void gotoMain() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    private void setupAd() {
        // gotoMain runs on the emitted value whatever the Boolean is, so the ad result does not
        // change where the user goes next.
        AdMobHelper.loadFullScreenAd(this).subscribe(aBoolean -> gotoMain());
    }

    /**
     * The empty override swallows Back, so the user cannot leave the splash before it moves on by
     * itself.
     */
    @Override
    public void onBackPressed() {

    }
}
