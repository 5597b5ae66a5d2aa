/*
 * Base class for the Robolectric tests. It starts fresh servers before each test, tears Glide down
 * after, and offers helpers that drive the app the way a user would. Most helpers wait through
 * idleUntil, which moves the main looper in small steps under a real-time limit, because network
 * answers and image loads finish on other threads. The helpers build on one another. launch uses
 * next, list and item find rows, tapWallpaper reads the Intent a tap starts, and page waits until
 * the current detail image is a bitmap.
 */
package com.tencent.QieWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.tencent.QieWallpaper.model.WallpaperInfo;
import com.tencent.QieWallpaper.ui.main.MainActivity;
import com.tencent.QieWallpaper.ui.main.MineActivity;
import com.tencent.QieWallpaper.ui.main.SplashActivity;
import com.tencent.QieWallpaper.ui.main.WallpaperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StubServers;

/**
 * Starts the server stand-ins and gives the tests the app's start and a user's steps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /**
     * Set in startServers before each test. Subclasses read it to compare the screen with the
     * servers' answers, or to make the API fail.
     */
    protected StubServers servers;

    @Before
    public void startServers() {
        servers = StubServers.start();
    }

    @After
    public void tearDownGlide() {
        // Glide keeps one process-wide instance, and tearing it down keeps one test's loads and
        // caches out of the next.
        Glide.tearDown();
    }

    /**
     * Runs the main thread, with the clock moving, until the condition holds.
     */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        // This is a real 30-second limit on the wall clock, because the condition may depend on
        // threads that the looper's clock does not drive.
        long end = System.currentTimeMillis() + 30000;
        // The condition is checked before each step, so a condition that already holds returns at
        // once without idling.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Each round moves the looper clock by 10 ms and runs the tasks due by then. It then
            // sleeps 5 ms of real time so background threads can deliver their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The activity that the given one started last, as the system would start it.
     */
    protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the recorded intent, so a second call for the same start
        // finds nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        // The class name must equal the expected class exactly, so a subclass would not match.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building with the same Intent gives the new activity the extras the app sent, and setup
        // brings it up to resumed and visible.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        return nextController(from, expected).get();
    }

    /**
     * The launcher's start: the splash, then the main screen it opens.
     */
    protected MainActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek is used instead of get here, so the intent stays for next to consume below.
        idleUntil("splash to open main", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // The splash must finish itself once it has started the main screen.
        assertTrue(splash.isFinishing());
        return next(splash, MainActivity.class);
    }

    protected static void selectTab(MainActivity main, int position) {
        TabLayout tabs = main.findViewById(R.id.tab);
        tabs.getTabAt(position).select();
        // Idling lets the pager switch and create the tab's fragment before list looks it up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The list of a tab of a pager, once it shows at least count entries.
     */
    protected static RecyclerView list(FragmentActivity activity, int position, int count) {
        // The tag has the form FragmentPagerAdapter gives its fragments: android:switcher:, then
        // the pager's id and the position. It finds only fragments added that way.
        String tag = "android:switcher:" + R.id.viewPager + ":" + position;
        idleUntil("tab " + position + " to show " + count, () -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            RecyclerView list = fragment == null ? null : (RecyclerView) fragment.getView();
            // At least one child must be laid out besides the count, unless count is 0, so an
            // empty favourites tab needs no drawn row. The fragment's root view is taken to be the
            // RecyclerView itself.
            return list != null && list.getAdapter().getItemCount() >= count && (count == 0 || list.getChildCount() > 0);
        });
        // The list is looked up again after the wait, because the lambda returned only a boolean.
        return (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * The item view at the position, scrolled into sight.
     */
    protected static View item(RecyclerView list, int position) {
        // Scrolling first makes RecyclerView bind the row, because
        // findViewHolderForAdapterPosition finds only rows that are laid out.
        list.scrollToPosition(position);
        idleUntil("item " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Taps a wallpaper of a grid and returns what the detail screen was handed.
     */
    protected static List<WallpaperInfo> tapWallpaper(Activity activity, RecyclerView list, int position) {
        // The click goes to the wallpaper_item child rather than the row, because the same row
        // view also holds ad_item.
        item(list, position).findViewById(R.id.wallpaper_item).performClick();
        // Reading the intent consumes it, so each tap's intent is read only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperActivity.class.getName(), intent.getComponent().getClassName());
        // The list arrives as Parcelables, so the ids and fields come back through WallpaperInfo's
        // Parcel code.
        return intent.getParcelableArrayListExtra(WallpaperActivity.EXTRA_LIST);
    }

    protected static ViewPager2 pager(WallpaperActivity detail) {
        // This relies on the pager being the first child of the activity's content frame.
        return (ViewPager2) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * The shown page, once its image has loaded.
     */
    protected static View page(WallpaperActivity detail) {
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0, so the current page's
        // holder is found there.
        RecyclerView pages = (RecyclerView) pager(detail).getChildAt(0);
        int current = pager(detail).getCurrentItem();
        idleUntil("the page", () -> pages.findViewHolderForAdapterPosition(current) != null);
        View page = pages.findViewHolderForAdapterPosition(current).itemView;
        // The image counts as loaded only once the ImageView holds a BitmapDrawable.
        idleUntil("the image", () -> ((ImageView) page.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        return page;
    }

    protected ActivityController<MineActivity> openSettings() {
        MainActivity main = launch();
        // The menu button opens MineActivity. Its controller is returned so tests can drive its
        // lifecycle.
        main.findViewById(R.id.menu).performClick();
        return nextController(main, MineActivity.class);
    }

    protected static void expectToast(String text) {
        // Only the latest toast is compared, so a matching toast shown before the step also
        // passes.
        idleUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The view that shows the text, as a user finds a button by its words.
     */
    protected static View withText(View root, String text) {
        // contentEquals compares characters with any CharSequence, so styled text still matches
        // its plain words.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // The search is depth-first in child order. It returns the first match and null when no
        // view in the tree shows the text.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
