/*
 * Sets up the app-wide helpers once per process and keeps a shared list of live activities, so a
 * static call from any screen can close the login screens. onCreate initialises AppUtil,
 * PreferenceUtil and DBUtil before any activity exists. It then registers lifecycle callbacks that
 * add each activity when it is created and drop it when it is destroyed. closeLoginView walks that
 * list and finishes only the login activities.
 */
package com.tencent.QieWallpaper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.QieWallpaper.ui.main.LoginActivity;
import com.tencent.QieWallpaper.ui.main.LoginPhoneActivity;
import com.tencent.QieWallpaper.util.AppUtil;
import com.tencent.QieWallpaper.util.DBUtil;
import com.tencent.QieWallpaper.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class TheApplication extends Application {
    /**
     * The activities that are open, so that the login screens can be closed together.
     */
    private static final List<Activity> sActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // These init calls run before any activity is created, so every screen can use these
        // helpers from its own onCreate.
        AppUtil.init(this);
        PreferenceUtil.init(this);
        DBUtil.init(this);
        // Only creation and destruction are tracked, because the list records which activities
        // exist, not which are visible.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Finishes the open login screens, so the user is back on the screen that opened login.
     */
    public static void closeLoginView() {
        // Activities of any other type stay open, including the one that opened login.
        for (Activity activity : sActivities) {
            if (activity instanceof LoginActivity || activity instanceof LoginPhoneActivity) {
                activity.finish();
            }
        }
    }
}
