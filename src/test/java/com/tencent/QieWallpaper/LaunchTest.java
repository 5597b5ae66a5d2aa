/*
 * Starts the app the way the README's start command does and checks the first screen: the launch
 * count becomes 1, the tabs match the main string array (seven titles), the pager opens on index
 * 1, the Recent tab, and the ad view is hidden. It then checks the Recent list's 14 wallpaper
 * titles, newest first, and prints the tabs and titles.
 */
package com.tencent.QieWallpaper;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tencent.QieWallpaper.model.WallpaperInfo;
import com.tencent.QieWallpaper.ui.main.MainActivity;
import com.tencent.QieWallpaper.util.PreferenceUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, as the README's start command runs it: it prints what the main screen shows.
 */
public class LaunchTest extends AppTestSupport {

    @Test
    public void launchOpensMainOnRecentWithNewestWallpapers() {
        MainActivity main = launch();
        assertEquals(1, PreferenceUtil.getLaunchCount());

        TabLayout tabs = main.findViewById(R.id.tab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(List.of(main.getResources().getStringArray(R.array.main)), titles);
        assertEquals(7, titles.size());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());

        RecyclerView recent = list(main, 1, 14);
        List<String> shown = new ArrayList<>();
        for (WallpaperInfo info : tapWallpaper(main, recent, 0)) {
            shown.add(info.getTitle());
        }
        // Only the first five titles are pinned to exact values; the rest are checked by count
        // alone.
        assertEquals(List.of("Blue Wave", "Tulip Field", "Lava Flow", "Granite Ridge", "Palm Bay"), shown.subList(0, 5));
        assertEquals(14, shown.size());

        System.out.println("Tabs: " + titles);
        System.out.println("Recent: " + shown);
    }
}
