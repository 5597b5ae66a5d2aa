/*
 * A single Robolectric test that walks the rows of the settings screen while logged out. Each row
 * is clicked, and the screen it starts is checked for its title, web address or version text, and
 * for a back button that finishes it. The store row is checked by its view intent, the clean row
 * by its toast, and finally the settings screen's own back button.
 */
package com.tencent.QieWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.QieWallpaper.ui.main.AboutAppActivity;
import com.tencent.QieWallpaper.ui.main.ContactActivity;
import com.tencent.QieWallpaper.ui.main.DownloadActivity;
import com.tencent.QieWallpaper.ui.main.MineActivity;
import com.tencent.QieWallpaper.ui.main.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen and the small screens its rows open.
 */
public class SettingsTest extends AppTestSupport {

    /**
     * Each screen here shows its title in a TextView with the id title.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    private static void assertBackCloses(Activity activity) {
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        MineActivity mine = openSettings().get();
        assertEquals(string(R.string.settings), title(mine));
        // A logged-out user sees the login row and not the user info.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.unlogin).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.userInfo).getVisibility());

        mine.findViewById(R.id.download).performClick();
        DownloadActivity downloads = next(mine, DownloadActivity.class);
        assertEquals("我的下载", title(downloads));
        assertBackCloses(downloads);

        mine.findViewById(R.id.discuss).performClick();
        // The store link is an implicit view intent with a market address, so it is read straight
        // from the activity's shadow.
        Intent store = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.tencent.QieWallpaper", store.getDataString());

        mine.findViewById(R.id.course).performClick();
        WebViewActivity course = next(mine, WebViewActivity.class);
        assertEquals(string(R.string.mine_course), title(course));
        assertEquals("http://media.example/website/121212.mp4",
                shadowOf((WebView) course.findViewById(R.id.webView)).getLastLoadedUrl());
        assertBackCloses(course);

        mine.findViewById(R.id.privacy).performClick();
        WebViewActivity privacy = next(mine, WebViewActivity.class);
        // The privacy row opens the web screen titled mine_about and loads the privacy URL.
        assertEquals(string(R.string.mine_about), title(privacy));
        assertEquals(string(R.string.privacy_url), shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());

        mine.findViewById(R.id.about).performClick();
        AboutAppActivity about = next(mine, AboutAppActivity.class);
        assertEquals(string(R.string.about_app), title(about));
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        assertBackCloses(about);

        mine.findViewById(R.id.contact).performClick();
        assertBackCloses(next(mine, ContactActivity.class));

        // Cleaning only shows a toast, and the settings screen stays open for the last check.
        mine.findViewById(R.id.clean).performClick();
        assertEquals(string(R.string.is_clean), ShadowToast.getTextOfLatestToast());
        assertBackCloses(mine);
    }
}
