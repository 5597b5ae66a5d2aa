/*
 * Walks one user through the app with ads turned on and checks each place an ad appears. The first
 * launch shows none, and the second shows a full-screen ad before the main screen. The main and
 * category screens show a banner, and the list shows a native ad at position 5. A rewarded dialog
 * appears before a download, and a full-screen ad before the detail screen closes. Every step
 * waits on the main looper, because the ads appear asynchronously.
 */
package com.tencent.QieWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.QieWallpaper.ui.main.CategoryActivity;
import com.tencent.QieWallpaper.ui.main.MainActivity;
import com.tencent.QieWallpaper.ui.main.SplashActivity;
import com.tencent.QieWallpaper.ui.main.WallpaperActivity;
import com.tencent.QieWallpaper.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * With ads on, as a user's settings would have them, every ad goes through the ad stand-in.
 */
public class AdsTest extends AppTestSupport {
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void adsShowOnEveryScreenWhenOn() {
        // Ads are set on before the splash starts, so its first run already reads them as on.
        PreferenceUtil.setAd(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Idling runs every posted task. Any MainActivity the splash started would then appear in
        // getNextStartedActivity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the first launch shows no ad", shadowOf(application).getNextStartedActivity() == null);

        // the app's second start counts a second launch: the splash waits for the full-screen ad alone
        PreferenceUtil.init(application);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // next fails unless the splash started MainActivity, so reaching this line shows the
        // splash moved on after its ad.
        MainActivity main = next(splash, MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());

        // The 16 rows are 14 wallpapers plus ads at positions 5 and 11, the layout BrowseTest
        // checks in detail.
        RecyclerView recent = list(main, 1, 16);
        idleUntil("the native ad", () -> item(recent, 5).findViewById(R.id.ad_item).getVisibility() == View.VISIBLE);

        item(recent, 0).findViewById(R.id.wallpaper_item).performClick();
        WallpaperActivity detail = next(main, WallpaperActivity.class);
        // The detail pager holds 14 pages, the wallpapers only, without the two ad rows.
        assertEquals(14, pager(detail).getAdapter().getItemCount());
        View page = page(detail);

        // These permissions are granted here so the download and set-wallpaper taps below find
        // them already held.
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER,
                Manifest.permission.SET_WALLPAPER_HINTS);
        page.findViewById(R.id.download).performClick();
        // The rewarded ad is the latest dialog. It must be showing right after the tap and closed
        // by the time the success toast appears.
        Dialog rewarded = ShadowDialog.getLatestDialog();
        assertTrue(rewarded.isShowing());
        expectToast(string(R.string.download_success));
        assertFalse(rewarded.isShowing());

        page.findViewById(R.id.set_wallpaper).performClick();
        expectToast(string(R.string.wallpaper_set_success));

        page.findViewById(R.id.back).performClick();
        // Tapping back does not finish the detail screen at once. It finishes only after the
        // full-screen ad, which idleUntil waits out.
        assertFalse("the full-screen ad comes first", detail.isFinishing());
        idleUntil("the detail to close", detail::isFinishing);

        // Tab 0 holds the categories, and the list is waited for until it shows 9. Its first entry
        // opens CategoryActivity, whose banner must be visible with ads on, while BrowseTest
        // expects it GONE.
        selectTab(main, 0);
        item(list(main, 0, 9), 0).performClick();
        CategoryActivity category = next(main, CategoryActivity.class);
        assertEquals(View.VISIBLE, category.findViewById(R.id.adView).getVisibility());
    }
}
