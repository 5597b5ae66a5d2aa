// Stand-in for VideoWallpaper (no registry here serves it): keeps the video and opens the live-wallpaper chooser, without a renderer.
package com.dingmouren.videowallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;

public class VideoWallpaper {
    /**
     * The video that the live wallpaper is to play.
     */
    public void setToWallPaper(Context context, String path) {
        context.getSharedPreferences("video_wallpaper", Context.MODE_PRIVATE).edit().putString("path", path).apply();
        context.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
    }
}
