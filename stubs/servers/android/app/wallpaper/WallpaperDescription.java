// Host stand-in for the tests: Robolectric's WallpaperManager shadow names this Android 16 class, which SDK 35 lacks.
package android.app.wallpaper;

public class WallpaperDescription {
}
