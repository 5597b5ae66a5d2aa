/*
 * Room turns these declarations into SQL over the WallpaperInfo table: a full read, inserts that
 * replace any row with the same id, and a delete matched by primary key.
 */
package com.tencent.QieWallpaper.util;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.tencent.QieWallpaper.model.WallpaperInfo;

import java.util.List;

/**
 * The favourite wallpapers.
 */
@Dao
public interface WallpaperDao {
    @Query("SELECT * FROM WallpaperInfo")
    List<WallpaperInfo> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(WallpaperInfo... wallpaperInfos);

    @Delete
    void delete(WallpaperInfo wallpaperInfo);
}
