package com.tencent.QieWallpaper.model;

/**
 * The app configuration answered by WallpaperHttpService.app(); none of its values are read.
 */
public class AppInfo {
}
