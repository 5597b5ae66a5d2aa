/*
 * Declares the Room database at schema version 1, with WallpaperInfo as its only table; DBUtil
 * hands out its DAO.
 */
package com.tencent.QieWallpaper.util;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.tencent.QieWallpaper.model.WallpaperInfo;

@Database(entities = {WallpaperInfo.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract WallpaperDao wallpaperDao();
}
