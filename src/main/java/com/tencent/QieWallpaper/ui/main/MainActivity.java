/*
 * Hosts the main screen: a tabbed ViewPager over a fixed array of fragments, a menu button that
 * opens MineActivity, a storage permission request, and a banner ad that is loaded only when
 * PreferenceUtil.isAd() allows it. onCreate must call setContentView before setupView and setupAd,
 * because both look up views from that layout.
 */
package com.tencent.QieWallpaper.ui.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.QieWallpaper.R;
import com.tencent.QieWallpaper.util.PreferenceUtil;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(android.R.color.white)
                .fitsSystemWindows(true)
                .init();

        setContentView(R.layout.activity_main);
        setupView();
        // The permission result is not observed; subscribe() only triggers the request.
        rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe();
        setupAd();

    }

    /**
     * Created while the activity is constructed, so it already exists when onCreate issues the
     * request.
     */
    private final RxPermissions rxPermissions = new RxPermissions(this);

    /**
     * The fragments are built once, when the activity is constructed, and the adapter returns
     * these same instances. Position 0 is the categories page and positions 1–6 are wallpaper
     * lists with arguments 10 to 15.
     */
    private final Fragment[] fragments = {
            CategoriesFragment.newInstance(2),
            StaticWallpaperListFragment.newInstance(10),
            StaticWallpaperListFragment.newInstance(11),
            StaticWallpaperListFragment.newInstance(12),
            StaticWallpaperListFragment.newInstance(13),
            StaticWallpaperListFragment.newInstance(14),
            StaticWallpaperListFragment.newInstance(15)

    };

    private void setupView() {
        findViewById(R.id.menu).setOnClickListener((v) -> startActivity(new Intent(MainActivity.this, MineActivity.class)));
        String[] titles = getResources().getStringArray(R.array.main);
        ViewPager viewPager = findViewById(R.id.viewPager);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed
        // state; neighbouring pages that the pager keeps loaded stay merely started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // titles comes from R.array.main and is indexed by page position, so it needs at
                // least as many entries as fragments has (seven), or this lookup throws.
                return titles[position];
            }
        });

        TabLayout tabLayout = findViewById(R.id.tab);
        tabLayout.setupWithViewPager(viewPager);
        // Starting at index 1 opens the first wallpaper list (argument 10) instead of the
        // categories page.
        viewPager.setCurrentItem(1);
    }

    private void setupAd() {
        AdView mAdView = findViewById(R.id.adView);
        // When ads are off, the view is set to GONE so that it takes no space in the layout,
        // rather than leaving an empty slot.
        if (PreferenceUtil.isAd()){
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else {
            mAdView.setVisibility(View.GONE);
        }
    }

    private void showPrivacyDialog() {
    }
}
