/*
 * Checks the main screen's tabs against the wallpaper API's answers from the test servers. Tabs 2
 * to 4 show list endpoints, tab 5 the shuffled new wallpapers and tab 0 the categories. Tab 1
 * shows recent wallpapers with ads every five rows, and tab 6 the favourites stored through
 * DBUtil. Most tests launch the app, pick a tab, wait for its rows and compare ids or visibility.
 * One test makes the API fail and counts the requests after the screen is destroyed.
 */
package com.tencent.QieWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tencent.QieWallpaper.model.WallpaperInfo;
import com.tencent.QieWallpaper.ui.main.CategoryActivity;
import com.tencent.QieWallpaper.ui.main.MainActivity;
import com.tencent.QieWallpaper.ui.main.WallpaperListFragment;
import com.tencent.QieWallpaper.util.DBUtil;
import com.tencent.QieWallpaper.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * The main screen's tabs: the lists, the categories, pull to refresh and the favourites.
 */
public class BrowseTest extends AppTestSupport {
    /**
     * Base path of the wallpaper API. answer appends an endpoint to it to ask the server what it
     * returns there.
     */
    private static final String API = "http://wallpaper-api.example/10K_Nature_New/V5/";

    /**
     * Keeps the order, so comparing two id lists checks order as well as content.
     */
    private static List<String> ids(List<WallpaperInfo> infos) {
        List<String> ids = new ArrayList<>();
        for (WallpaperInfo info : infos) {
            ids.add(info.getId());
        }
        return ids;
    }

    /**
     * Reads the server's own answer instead of the app's, which makes these the expected ids.
     */
    private List<String> answer(String endpoint) {
        List<String> ids = new ArrayList<>();
        for (JsonObject wallpaper : servers.api.answer(HttpUrl.get(API + endpoint))) {
            ids.add(wallpaper.get("id").getAsString());
        }
        return ids;
    }

    @Test
    public void listTabsShowWhatTheApiAnswersForEach() {
        MainActivity main = launch();
        String[] endpoints = {"10k_nature_read_popular.php", "10k_nature_read_daily_popular.php",
                "10k_nature_read_editors_choice.php"};
        // Tabs 2, 3 and 4 use endpoints 0, 1 and 2, hence tab - 2. Each list is waited for until
        // it has as many rows as the answer.
        for (int tab = 2; tab <= 4; tab++) {
            selectTab(main, tab);
            List<String> expected = answer(endpoints[tab - 2]);
            List<WallpaperInfo> shown = tapWallpaper(main, list(main, tab, expected.size()), 0);
            assertEquals(expected, ids(shown));
            // The thumbnail address must start with a fixed image path followed by the item's
            // link, so thumbImg is built from link.
            assertTrue(shown.get(0).getThumbImg().startsWith("https://live.staticflickr.com/65535/" + shown.get(0).getLink()));
        }
        // Pins the editors' choice answer to four ids, which also fixes how many rows tab 4 waited
        // for above.
        assertEquals(List.of("103", "106", "109", "112"), answer("10k_nature_read_editors_choice.php"));

        selectTab(main, 5);
        // Tab 5 shows the same 14 wallpapers in any order, so it is compared as a set.
        List<String> random = ids(tapWallpaper(main, list(main, 5, 14), 0));
        assertEquals(new HashSet<>(answer("10k_nature_read_new.php")), new HashSet<>(random));
    }

    @Test
    public void categoriesShowTheirNamesAndOpenTheirWallpapers() {
        MainActivity main = launch();
        selectTab(main, 0);
        RecyclerView categories = list(main, 0, 9);
        // Titles follow the API's category order. Nine are waited for, so the last is at position
        // 8.
        assertEquals("动物", ((TextView) item(categories, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("海滩", ((TextView) item(categories, 1).findViewById(R.id.title)).getText().toString());
        assertEquals("Volcanoes", ((TextView) item(categories, 8).findViewById(R.id.title)).getText().toString());

        item(categories, 0).performClick();
        CategoryActivity category = next(main, CategoryActivity.class);
        assertEquals("动物", ((TextView) category.findViewById(R.id.title)).getText().toString());
        // Ads are not turned on in this test, so the banner is expected GONE, the opposite of
        // AdsTest.
        assertEquals(View.GONE, category.findViewById(R.id.adView).getVisibility());
        // The category screen's list is at pager position 0, and the first category holds exactly
        // two wallpapers.
        List<WallpaperInfo> shown = tapWallpaper(category, list(category, 0, 2), 0);
        assertEquals(List.of("Red Fox", "Snow Leopard"), List.of(shown.get(0).getTitle(), shown.get(1).getTitle()));
        assertEquals(2, shown.size());
    }

    @Test
    public void categoriesStopRetryingOnceTheirScreenIsGone() throws InterruptedException {
        // While the API is down, the server counts each request in triesWhileDown. The finally
        // block brings it back even when an assertion fails.
        servers.api.down = true;
        try {
            // MainActivity is built directly, without the splash, so its own requests are the ones
            // counted.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            idleUntil("a first try", () -> servers.api.triesWhileDown.get() > 0);
            // Destroying the activity is what must stop the retries.
            main.pause().stop().destroy();
            // The first second lets any request already under way be counted before the baseline
            // is taken. Four more seconds with no new tries shows that no retry ran after the
            // screen was gone.
            Thread.sleep(1000);
            int triedBeforeTheRetryWait = servers.api.triesWhileDown.get();
            Thread.sleep(4000);
            assertEquals(triedBeforeTheRetryWait, servers.api.triesWhileDown.get());
        } finally {
            servers.api.down = false;
        }
    }

    @Test
    public void pullingDownReloadsTheFirstPage() {
        MainActivity main = launch();
        selectTab(main, 5);
        RecyclerView random = list(main, 5, 14);
        List<String> before = ids(tapWallpaper(main, random, 0));

        long now = SystemClock.uptimeMillis();
        // A drag from y 10 down to y 400 at the top of the list, sent as down, move and up, is the
        // pull-down that starts a refresh.
        random.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        random.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        random.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        // Each check taps the first wallpaper and consumes its intent, until the order differs
        // from before.
        idleUntil("the reshuffled list", () -> !ids(tapWallpaper(main, random, 0)).equals(before));

        List<String> after = ids(tapWallpaper(main, random, 0));
        assertEquals(14, random.getAdapter().getItemCount());
        // The same 14 ids in a new order show the first page was reloaded, not extended by a
        // second page.
        assertEquals(new HashSet<>(before), new HashSet<>(after));
        assertNotEquals(before, after);
    }

    @Test
    public void likedWallpapersAreTheFavourites() {
        MainActivity main = launch();
        selectTab(main, 6);
        // count 0 skips the wait for a drawn row, because the favourites start empty.
        assertEquals(0, list(main, 6, 0).getAdapter().getItemCount());

        selectTab(main, 1);
        RecyclerView recent = list(main, 1, 14);
        // Rows 0, 1 and 2 are liked, then row 2 is tapped again to unlike it. That leaves two
        // favourites, which getAll returns as 110 and 105.
        for (int position : new int[]{0, 1, 2}) {
            item(recent, position).findViewById(R.id.like).performClick();
        }
        item(recent, 2).findViewById(R.id.like).performClick();
        assertEquals(List.of("110", "105"), ids(DBUtil.getWallpaperDao().getAll()));

        selectTab(main, 6);
        RecyclerView favourites = list(main, 6, 2);
        assertEquals(2, favourites.getAdapter().getItemCount());
        CheckBox like = item(favourites, 0).findViewById(R.id.like);
        assertTrue(like.isChecked());
        // Unliking on the favourites tab removes the row from the list and the table before any
        // idling.
        like.performClick();
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertEquals(List.of("110"), ids(DBUtil.getWallpaperDao().getAll()));
        assertEquals(List.of("110"), ids(tapWallpaper(main, favourites, 0)));
    }

    @Test
    public void adsFollowEveryFiveWallpapersButNotOnFavourites() {
        // Ads are turned on before launch, so the recent list lays out ads from its first page.
        PreferenceUtil.setAd(true);
        MainActivity main = launch();
        RecyclerView recent = list(main, 1, 16);
        assertEquals(16, recent.getAdapter().getItemCount());
        for (int position = 0; position < 16; position++) {
            // 14 wallpapers with an ad after every five: wallpapers 0 to 4, ad 5, wallpapers 6 to
            // 10, ad 11, wallpapers 12 to 15, which makes 16 rows.
            boolean ad = position == 5 || position == 11;
            View item = item(recent, position);
            // The visibility is polled because a row's ad view settles only after binding
            // finishes.
            idleUntil("item " + position + " drawn", () -> item.findViewById(R.id.ad_item).getVisibility()
                    == (ad ? View.VISIBLE : View.GONE));
            assertEquals(ad ? View.GONE : View.VISIBLE, item.findViewById(R.id.wallpaper_item).getVisibility());
        }
        // The detail screen gets the 14 wallpapers without the ads.
        assertEquals(14, tapWallpaper(main, recent, 0).size());

        // a second page counts the wallpapers and ads shown: 28 wallpapers get ads at 5, 11, 17, 23, 29
        WallpaperListFragment fragment = (WallpaperListFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
        // Page 2 adds 14 wallpapers, so 28 wallpapers and 5 ads make 33 rows.
        fragment.loadData(2);
        idleUntil("the second page", () -> recent.getAdapter().getItemCount() == 33);
        for (int position : new int[]{17, 23, 29}) {
            View item = item(recent, position);
            idleUntil("ad " + position, () -> item.findViewById(R.id.ad_item).getVisibility() == View.VISIBLE);
        }
        // Row 16, just past the first page's end, is a wallpaper, so the ad count went on from the
        // first page instead of restarting.
        assertEquals(View.VISIBLE, item(recent, 16).findViewById(R.id.wallpaper_item).getVisibility());
        assertEquals(28, tapWallpaper(main, recent, 0).size());

        for (int position = 0; position < 5; position++) {
            // position / 5 is 0 for each of 0 to 4, so the taps land on rows 0 to 4, all before
            // the first ad at 5.
            item(recent, position + position / 5).findViewById(R.id.like).performClick();
        }
        selectTab(main, 6);
        // Favourites show no ads: five likes give five rows.
        RecyclerView favourites = list(main, 6, 5);
        assertEquals(5, favourites.getAdapter().getItemCount());
        assertEquals(5, tapWallpaper(main, favourites, 0).size());
    }

    @Test
    public void aReusedRowShowsOnlyTheEntryItIsBoundTo() {
        PreferenceUtil.setAd(true);
        MainActivity main = launch();
        RecyclerView recent = list(main, 1, 16);
        // The holder of row 0 is reused the way RecyclerView recycles rows, first for an ad
        // position and then for a wallpaper.
        RecyclerView.ViewHolder holder = recent.getChildViewHolder(item(recent, 0));
        RecyclerView.Adapter adapter = recent.getAdapter();

        // Binding position 5 hides the wallpaper view at once, before the ad has loaded.
        adapter.bindViewHolder(holder, 5);
        assertEquals("no wallpaper while the ad loads", View.GONE,
                holder.itemView.findViewById(R.id.wallpaper_item).getVisibility());
        adapter.bindViewHolder(holder, 0);
        // Idling runs whatever the earlier ad bind left pending. Afterwards the row must still
        // show only the wallpaper it is now bound to.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.wallpaper_item).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.ad_item).getVisibility());
    }
}
