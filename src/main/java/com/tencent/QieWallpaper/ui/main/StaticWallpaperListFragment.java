/*
 * Fragment that fills a wallpaper list according to a numeric type code and an optional keyword.
 * The factory methods store both in the fragment's arguments, and loadData maps codes 9 to 15 to a
 * query on the shared data source. Each query runs on the io scheduler and hands its list to
 * reloadData on the main thread. Code 15 first reads saved entries from the local database to
 * build an id list, and onResume repeats that load.
 */
package com.tencent.QieWallpaper.ui.main;

import android.os.Bundle;

import com.tencent.QieWallpaper.datasource.WallpaperDataSource;
import com.tencent.QieWallpaper.model.WallpaperInfo;
import com.tencent.QieWallpaper.util.DBUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class StaticWallpaperListFragment extends WallpaperListFragment {
    /**
     * One shared data source instance, used by every query below.
     */
    private final WallpaperDataSource dataSource = WallpaperDataSource.getInstance();

    public static StaticWallpaperListFragment newInstance(int type) {
        // Same as the two-argument factory with a null keyword, for types that need no search
        // term.
        return newInstance(type, null);
    }

    /**
     * Puts type and keyword in a Bundle under the parent's argument keys; the fragment has no
     * other constructor input.
     */
    public static StaticWallpaperListFragment newInstance(int type, String keyword) {
        StaticWallpaperListFragment fragment = new StaticWallpaperListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        bundle.putString(ARG_KEYWORD, keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Favorites may have changed while away, so reload them
        if (type == 15) {
            loadData(1);
        }
    }

    @Override
    public void loadData(int page) {
        // The parent's loadData runs before the type-specific query; page is passed only to it,
        // and none of the queries here use it.
        super.loadData(page);
        switch (type) {
            case 9:
                // The keyword field is the category here. Errors are only printed, so reloadData
                // is not called and the list stays as it was.
                dataSource.getWallpaperByCategory(keyword)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(wallpaperInfos -> reloadData(wallpaperInfos), Throwable::printStackTrace);
                break;

            case 10:
                dataSource.getRecent()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(wallpaperInfos -> reloadData(wallpaperInfos), Throwable::printStackTrace);
                break;

            case 11:
                dataSource.getMostViewed()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(wallpaperInfos -> reloadData(wallpaperInfos), Throwable::printStackTrace);
                break;

            case 12:
                dataSource.getTrending()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(wallpaperInfos -> reloadData(wallpaperInfos), Throwable::printStackTrace);
                break;

            case 13:
                dataSource.getEditorsChoice()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(wallpaperInfos -> reloadData(wallpaperInfos), Throwable::printStackTrace);
                break;

            case 14:
                dataSource.getRandom()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(wallpaperInfos -> reloadData(wallpaperInfos), Throwable::printStackTrace);
                break;

            case 15:
                // This database read runs on the calling thread, unlike the io-scheduled queries.
                List<WallpaperInfo> wallpaperInfos = DBUtil.getWallpaperDao().getAll();
                // The guard makes sure favoriteIds is non-null after the loop, so toString below
                // cannot fail on a null builder.
                if (wallpaperInfos != null && !wallpaperInfos.isEmpty()) {
                    // Join the stored favorite ids into a comma separated list
                    StringBuilder favoriteIds = null;
                    for (WallpaperInfo wallpaperInfo : wallpaperInfos) {
                        if (favoriteIds == null) {
                            favoriteIds = new StringBuilder(wallpaperInfo.getId());
                        } else {
                            favoriteIds.append(",").append(wallpaperInfo.getId());
                        }
                    }
                    dataSource.getFavorites(favoriteIds.toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(favorites -> reloadData(favorites), Throwable::printStackTrace);
                    // Leaving here skips the empty reload below, which is only for no saved
                    // entries.
                    break;
                }
                // With no saved entries the list is cleared without a data-source call.
                reloadData(new ArrayList<>());
                break;

            // Other type codes load nothing beyond the parent's loadData.
            default:
                break;
        }
    }
}
