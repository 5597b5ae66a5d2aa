/*
 * Shows the wallpapers of one category, chosen by the type and title extras that
 * CategoriesFragment puts on the intent. A one-page ViewPager hosts a StaticWallpaperListFragment
 * for the type. A banner ad is loaded or hidden depending on a preference.
 */
package com.tencent.QieWallpaper.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.QieWallpaper.R;
import com.tencent.QieWallpaper.util.PreferenceUtil;

public class CategoryActivity extends AppCompatActivity {
    private String title;
    private String type;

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

        setContentView(R.layout.activity_category);
        // Both extras are null if the activity is started without them; type goes to the list
        // fragment, and title only to the header.
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        setupView();
        setupAd();
    }

    private void setupView() {

        findViewById(R.id.back).setOnClickListener(view -> finish());


        TextView tvTitle = findViewById(R.id.title);
        tvTitle.setText(title);

        ViewPager viewPager = findViewById(R.id.viewPager);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed; with one
        // page, that page is always the list.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @Override
            public Fragment getItem(int position) {
                // getItem runs only when the pager needs a new fragment; the 9 and the type are
                // passed straight to newInstance.
                return StaticWallpaperListFragment.newInstance(9, type);
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
    }

    private void setupAd() {
        AdView adView = findViewById(R.id.adView);
        // When ads are off, the view is set to GONE, so it takes no layout space and no ad request
        // is made.
        if (PreferenceUtil.isAd()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

}
