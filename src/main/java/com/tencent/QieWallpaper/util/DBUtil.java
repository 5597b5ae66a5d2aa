package com.tencent.QieWallpaper.util;

import android.content.Context;

import androidx.room.Room;

/**
 * The database of favourites. init must run before getWallpaperDao; its callers run on the main
 * thread.
 */
public class DBUtil {
    private static AppDatabase sDatabase;

    public static void init(Context context) {
        sDatabase = Room.databaseBuilder(context, AppDatabase.class, "wallpaper.db")
                .allowMainThreadQueries()
                .build();
    }

    public static WallpaperDao getWallpaperDao() {
        return sDatabase.wallpaperDao();
    }
}
