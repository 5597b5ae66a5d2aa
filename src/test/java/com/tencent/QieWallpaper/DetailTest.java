/*
 * Robolectric tests of the wallpaper detail screen that opens when a row on the Recent list is
 * tapped. Most tests open it through openDetail, click a control on the current page and then
 * check the toast, the WallpaperManager shadow's bitmaps, the files under AppUtil.PICTURES and the
 * content resolver's inserts. Permissions are either granted on the application shadow before the
 * click, or refused after the click through answerPermissions, which answers the request the click
 * made. Setting and saving finish later, so tests idle until a toast shows. The last test sends a
 * WallpaperInfo through a Parcel and compares every value read back.
 */
package com.tencent.QieWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.QieWallpaper.model.WallpaperInfo;
import com.tencent.QieWallpaper.ui.main.MainActivity;
import com.tencent.QieWallpaper.ui.main.WallpaperActivity;
import com.tencent.QieWallpaper.util.AppUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The detail screen of a wallpaper tapped on the Recent tab.
 */
public class DetailTest extends AppTestSupport {
    /**
     * The application whose shadow grants permissions and records the WallpaperManager bitmaps and
     * content resolver inserts that the tests check.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Goes from a fresh main screen to the detail screen by clicking the wallpaper_item view of
     * the Recent row at the given position, and returns the WallpaperActivity that click started.
     */
    private WallpaperActivity openDetail(int position) {
        MainActivity main = launch();
        RecyclerView recent = list(main, 1, 14);
        item(recent, position).findViewById(R.id.wallpaper_item).performClick();
        return next(main, WallpaperActivity.class);
    }

    /**
     * Answers the activity's last permission request with the same result for every permission it
     * asked for. It needs a request already made by a click, since it reads the request code and
     * permission names from that request.
     */
    private static void answerPermissions(WallpaperActivity detail, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(detail).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void detailOpensAtTheTappedWallpaperAndTogglesItsControls() {
        WallpaperActivity detail = openDetail(2);
        ViewPager2 pager = pager(detail);
        // The pager starts on the tapped row, here 2, scrolls vertically and holds one page for
        // each of the 14 wallpapers on the Recent list.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(ViewPager2.ORIENTATION_VERTICAL, pager.getOrientation());
        assertEquals(14, pager.getAdapter().getItemCount());

        View page = page(detail);
        // Each tap on the page toggles its controls, so the first tap hides them and the second
        // shows them again.
        page.performClick();
        assertEquals(View.GONE, page.findViewById(R.id.componet).getVisibility());
        page.performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.componet).getVisibility());

        page.findViewById(R.id.back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void setAsWallpaperAfterThePermissions() {
        // Granting both wallpaper permissions up front means the click goes straight on to setting
        // the wallpaper, with no request to answer.
        shadowOf(application).grantPermissions(Manifest.permission.SET_WALLPAPER, Manifest.permission.SET_WALLPAPER_HINTS);
        WallpaperActivity detail = openDetail(0);
        View page = page(detail);
        page.findViewById(R.id.set_wallpaper).performClick();
        idleUntil("the toast", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(string(R.string.wallpaper_set_success), ShadowToast.getTextOfLatestToast());
        // The set wallpaper is checked against the bitmap shown on the page by width and height,
        // which shows the page's image was the one set.
        Bitmap shown = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.image)).getDrawable()).getBitmap();
        Bitmap set = shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(shown.getWidth(), set.getWidth());
        assertEquals(shown.getHeight(), set.getHeight());
    }

    @Test
    public void refusedWallpaperPermissionsFailToSet() {
        // No permission is granted here, so the click raises a request that answerPermissions then
        // refuses.
        WallpaperActivity detail = openDetail(0);
        page(detail).findViewById(R.id.set_wallpaper).performClick();
        answerPermissions(detail, PackageManager.PERMISSION_DENIED);
        idleUntil("the toast", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(string(R.string.wallpaper_set_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void setAsLockScreenWallpaper() {
        shadowOf(application).grantPermissions(Manifest.permission.SET_WALLPAPER, Manifest.permission.SET_WALLPAPER_HINTS);
        WallpaperActivity detail = openDetail(1);
        page(detail).findViewById(R.id.set_lock_wallpaper).performClick();
        idleUntil("the toast", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(string(R.string.lock_set_success), ShadowToast.getTextOfLatestToast());
        // Only the lock screen gets the bitmap; the home screen wallpaper stays unset.
        assertNotNull(shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_LOCK));
        assertNull(shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void downloadWritesTheImageIntoPicturesAndMediaStore() {
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WallpaperActivity detail = openDetail(0);
        List<WallpaperInfo> list = detail.getIntent().getParcelableArrayListExtra(WallpaperActivity.EXTRA_LIST);
        // The expected file is the last path segment of the wallpaper's thumbImg plus ".jpg",
        // under a folder named Wallpaper; an address ending in "/abc" would give "abc.jpg". It
        // must not exist before the click.
        File file = AppUtil.PICTURES(Uri.parse(list.get(0).getThumbImg()).getLastPathSegment() + ".jpg");
        assertEquals("Wallpaper", file.getParentFile().getName());
        assertFalse(file.exists());

        page(detail).findViewById(R.id.download).performClick();
        idleUntil("the toast", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(string(R.string.download_success), ShadowToast.getTextOfLatestToast());
        assertTrue(file.length() > 0);
        // The first insert recorded must go to the external images table.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(application.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void refusedStorageWritesNothing() {
        WallpaperActivity detail = openDetail(0);
        page(detail).findViewById(R.id.download).performClick();
        answerPermissions(detail, PackageManager.PERMISSION_DENIED);
        // A refusal shows no toast to wait for, so the test idles for a wall-clock second to give
        // any late work a chance to run before checking that nothing happened.
        long end = System.currentTimeMillis() + 1000;
        idleUntil("a second to pass", () -> System.currentTimeMillis() > end);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppUtil.PICTURES().listFiles().length);
        assertEquals(0, shadowOf(application.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void aPageWhoseImageHasNotArrivedSavesAndSetsNothing() {
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER,
                Manifest.permission.SET_WALLPAPER_HINTS);
        MainActivity main = launch();
        ArrayList<WallpaperInfo> list = new ArrayList<>(tapWallpaper(main, list(main, 1, 14), 0));
        // The second wallpaper gets an image address whose image never arrives.
        list.get(1).setThumbImg("http://wallpaper-api.example/missing.jpg");
        // The detail screen is built directly with index 0 and the changed list, not opened by a
        // tap.
        WallpaperActivity detail = Robolectric.buildActivity(WallpaperActivity.class, new Intent(main, WallpaperActivity.class)
                .putExtra(WallpaperActivity.EXTRA_INDEX, 0).putParcelableArrayListExtra(WallpaperActivity.EXTRA_LIST, list)).setup().get();
        View page = page(detail);
        RecyclerView pages = (RecyclerView) pager(detail).getChildAt(0);
        // the page's holder reused for the next wallpaper, whose image never comes
        ((RecyclerView.Adapter) pages.getAdapter()).bindViewHolder(pages.getChildViewHolder(page), 1);

        // With no image loaded, saving writes no file and setting leaves the home screen unset,
        // each ending in its fail toast.
        page.findViewById(R.id.download).performClick();
        expectToast(string(R.string.download_fail));
        assertEquals(0, AppUtil.PICTURES().listFiles().length);
        page.findViewById(R.id.set_wallpaper).performClick();
        expectToast(string(R.string.wallpaper_set_fail));
        assertNull(shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void wallpapersKeepEveryValueThroughTheParcel() {
        MainActivity main = launch();
        WallpaperInfo sent = tapWallpaper(main, list(main, 1, 14), 0).get(0);
        // These values are set away from what the tapped wallpaper carries, so the round trip
        // shows each one is written and read back.
        sent.setLocal(true);
        sent.setPath("/sdcard/Movies/Wallpaper/a.mp4");
        sent.setVideoPreview("https://video.example/a.mp4");
        sent.setIsAds(1);
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // The read must start from the beginning of the data just written.
        parcel.setDataPosition(0);
        WallpaperInfo read = WallpaperInfo.CREATOR.createFromParcel(parcel);

        assertEquals(List.of(sent.getId(), sent.getTitle(), sent.getLink(), sent.getThumb(), sent.getThumbImg(),
                        sent.getPath(), sent.getVideoPreview()),
                List.of(read.getId(), read.getTitle(), read.getLink(), read.getThumb(), read.getThumbImg(),
                        read.getPath(), read.getVideoPreview()));
        // The type is never set here, so its 1 comes from the tapped wallpaper; the ads flag and
        // local flag come from the setters above.
        assertEquals(List.of(1, 1, true), List.of(read.getType(), read.getIsAds(), read.isLocal()));
    }
}
