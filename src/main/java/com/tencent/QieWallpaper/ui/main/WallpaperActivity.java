/*
 * Shows a full-screen, vertically paged viewer over a list of wallpapers passed in the launching
 * intent, starting at a given index. From it the user can download an item or apply it as a home,
 * lock-screen or video wallpaper. Each page is a view holder that loads a thumbnail with Glide
 * and, for video items, prepares a looping video. The page-change callback and the lifecycle
 * methods find the current page's holder through the adapter's position map and call show, hidden,
 * pause or resume on it. When PreferenceUtil.isAd() is true, actions wait for an ad observable to
 * emit before running. Downloads and wallpaper setting run as RxJava chains that show a progress
 * HUD, then a success or failure toast.
 */
package com.tencent.QieWallpaper.ui.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dingmouren.videowallpaper.VideoWallpaper;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.QieWallpaper.R;
import com.tencent.QieWallpaper.componet.ScalableVideoView;
import com.tencent.QieWallpaper.datasource.WallpaperDataSource;
import com.tencent.QieWallpaper.model.WallpaperInfo;
import com.tencent.QieWallpaper.util.AdMobHelper;
import com.tencent.QieWallpaper.util.AppUtil;
import com.tencent.QieWallpaper.util.Constant;
import com.tencent.QieWallpaper.util.FileUtil;
import com.tencent.QieWallpaper.util.PreferenceUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class WallpaperActivity extends AppCompatActivity {
    private final static String TAG = "Wallpaper2";

    /**
     * Intent extra keys: EXTRA_INDEX carries the starting page as an int and EXTRA_LIST the
     * parcelable ArrayList of WallpaperInfo that backs the pager.
     */
    public static String EXTRA_INDEX = "index";
    public static String EXTRA_LIST = "list";

    /**
     * Shared by onCreate, download and both bitmap wallpaper setters to request runtime
     * permissions as RxJava observables.
     */
    private final RxPermissions rxPermissions = new RxPermissions(this);

    private ViewPager2 mViewPager;
    /**
     * Replaced in onCreate by the intent's list; the adapter reads it for both the item count and
     * the binding of each page.
     */
    private ArrayList<WallpaperInfo> list = new ArrayList<>();
    private WallpaperAdapter mWallpaperAdapter;
    /**
     * Position of the page treated as current; -1 until onCreate reads the intent (default 0),
     * then updated by the page callback after its delay.
     */
    private int currentIndex = -1;

    /**
     * Kept as a field so dismissMessage can close the dialog that showMessage opened for a
     * rewarded-ad load.
     */
    private Dialog dialog;

    private final ViewPager2.OnPageChangeCallback mPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            Log.d(TAG, "onPageSelected::position="+position+",currentIndex="+currentIndex);
            // The switch runs 50 ms after selection; until then currentIndex still names the
            // previous page, so its holder can be found and hidden first. A page not yet bound
            // returns null from getViewHolder and is skipped.
            mViewPager.postDelayed(() -> {
                // Skipped when the same position is reported again, so the page is not hidden and
                // then shown. Example: swiping from 3 to 4 hides holder 3, sets currentIndex to 4
                // and shows holder 4.
                if (currentIndex != position) {
                    WallpaperViewHolder oldHolder = mWallpaperAdapter.getViewHolder(currentIndex);
                    if (oldHolder != null) {
                        oldHolder.hidden();
                    }
                }
                currentIndex = position;
                WallpaperViewHolder holder = mWallpaperAdapter.getViewHolder(position);
                if (holder != null) {
                    holder.show();
                }
            },50);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The grant result is not consumed here; download asks again and only acts when storage
        // access is granted.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe();
        currentIndex = getIntent().getIntExtra(EXTRA_INDEX, 0);
        // Must run before setupView, because attaching the adapter makes it read list for its
        // size.
        list = getIntent().getParcelableArrayListExtra(EXTRA_LIST);
        setupView();
    }

    private void setupView() {
        // The pager itself is the whole content view. The callback is registered before
        // setCurrentItem, and that call jumps to the start page without animation.
        mViewPager = new ViewPager2(this);
        setContentView(mViewPager);
        mViewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        mWallpaperAdapter = new WallpaperAdapter();
        mViewPager.setAdapter(mWallpaperAdapter);
        mViewPager.registerOnPageChangeCallback(mPageChangeCallback);
        mViewPager.setCurrentItem(currentIndex, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the current page's video is resumed; if that page has not been bound yet the lookup
        // gives null and nothing happens.
        WallpaperViewHolder holder = mWallpaperAdapter.getViewHolder(currentIndex);
        if (holder != null) {
            holder.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WallpaperViewHolder holder = mWallpaperAdapter.getViewHolder(currentIndex);
        if (holder != null) {
            holder.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is removed first so no delayed page switch targets a torn-down pager. Then
        // the current holder is hidden, which pauses and suspends its video.
        mViewPager.unregisterOnPageChangeCallback(mPageChangeCallback);
        WallpaperViewHolder holder = mWallpaperAdapter.getViewHolder(currentIndex);
        if (holder != null) {
            holder.hidden();
        }
    }

    @Override
    public void onBackPressed() {
        // With ads enabled, the default back action is deferred until the full-screen ad
        // observable emits; until then back does nothing further.
        if(PreferenceUtil.isAd()){
            loadFullScreenAd().subscribe(o -> {
                super.onBackPressed();
            });
        }else{
            super.onBackPressed();
        }
    }

    /**
     * One flag for the whole screen: tapping any page toggles it, the tap handler applies it to
     * every bound holder, and updateView applies it to pages bound later.
     */
    private boolean isCleanScreen = false;

    private class WallpaperAdapter extends RecyclerView.Adapter<WallpaperViewHolder> {
        /**
         * Maps each position to the holder last bound there; getViewHolder returns null for a
         * position never bound.
         */
        private final Map<Integer, WallpaperViewHolder> holders = new HashMap<>();

        @NonNull
        @Override
        public WallpaperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.wallpaper, parent, false);
            // ViewPager2 requires each page to fill the pager, so the inflated root is forced to
            // MATCH_PARENT in both directions.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new WallpaperViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull WallpaperViewHolder holder, int position) {
            holder.updateView(list.get(position));
            // Registering after updateView means the page callback and lifecycle methods find a
            // holder only once its data is set.
            holders.put(position, holder);
            holder.itemView.setOnClickListener(v ->{
                isCleanScreen = !isCleanScreen;
                Collection<WallpaperViewHolder> collection = holders.values();
                // Every holder in the map is updated, including off-screen ones, so pages scrolled
                // back into view already match the flag.
                for(WallpaperViewHolder it: collection){
                    it.mComponetView.setVisibility(isCleanScreen? View.GONE: View.VISIBLE);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public WallpaperViewHolder getViewHolder(int position) {
            return holders.get(position);
        }
    }

    /**
     * One pager page: it binds a WallpaperInfo, manages that item's video playback, and routes the
     * set-wallpaper, lock-screen and download buttons through onClick.
     */
    private class WallpaperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private WallpaperInfo wallpaperInfo;
        private boolean isHidden = true;
        /**
         * Thumbnail drawable captured from Glide; null until it loads. Both bitmap wallpaper
         * setters and the download methods read their bitmap from it.
         */
        private Drawable mThumbDrawable = null;

        private final View mComponetView;
        private final ImageView mThumbView;

        private final ScalableVideoView mVideoView;
        private final ViewGroup mBannerAdView;
        private final View setCallView;
        private final ViewGroup wallpaperAdView;
        private final View openVipView;
        private final View mDownloadView;

        @SuppressLint("CutPasteId")
        public WallpaperViewHolder(@NonNull View itemView) {
            super(itemView);

            // The in-page back button uses the same ad gating as onBackPressed but finishes the
            // activity directly.
            itemView.findViewById(R.id.back).setOnClickListener(v -> {
                if(PreferenceUtil.isAd()){
                    loadFullScreenAd().subscribe(o -> {
                        finish();
                    });
                }else{
                    finish();
                }
            });

            mComponetView = itemView.findViewById(R.id.componet);
            mThumbView = itemView.findViewById(R.id.image);

            mVideoView = itemView.findViewById(R.id.video);
            mBannerAdView = itemView.findViewById(R.id.ad);
            setCallView = itemView.findViewById(R.id.setCall);
            wallpaperAdView = itemView.findViewById(R.id.wallpaperAdView);
            openVipView = itemView.findViewById(R.id.openVip);

            // Click handling for these ids is routed to this holder's onClick, which dispatches on
            // the view id.
            itemView.findViewById(R.id.set_wallpaper).setOnClickListener(this);
            itemView.findViewById(R.id.set_lock_wallpaper).setOnClickListener(this);
            itemView.findViewById(R.id.download).setOnClickListener(this);
            itemView.findViewById(R.id.openVip).setOnClickListener(this);

            mDownloadView = itemView.findViewById(R.id.download);

            itemView.findViewById(R.id.share);
        }

        /**
         * Handshake between the prepared listener and show(): whichever runs second starts
         * playback. If show runs first, it sees false and only sets true; the listener then sees
         * true and starts. If preparation finishes first, the listener only sets true, and show
         * later starts the video.
         */
        private boolean canPlay = false;

        public void updateView(WallpaperInfo data) {
            wallpaperInfo = data;

            // A recycled holder may still carry an ad view from its previous item, so the ad
            // container is emptied before rebinding.
            if(wallpaperAdView.getChildCount()>0){
                wallpaperAdView.removeAllViews();
            }

            mBannerAdView.setVisibility(View.GONE);
            openVipView.setVisibility(View.GONE);
            wallpaperAdView.setVisibility(View.GONE);

            mComponetView.setVisibility(isCleanScreen? View.GONE: View.VISIBLE);
            mThumbView.setVisibility(View.VISIBLE);

            // Local items hide the download button.
            mDownloadView.setVisibility(data.isLocal()? View.GONE: View.VISIBLE);

            // Cleared so a recycled holder cannot pass the previous item's bitmap to a setter
            // before the new thumbnail arrives.
            mThumbDrawable = null;
            Glide.with(WallpaperActivity.this)
                    .load(data.getThumbImg())
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide still place the drawable into mThumbView;
                            // the listener only keeps a reference to it.
                            mThumbDrawable = resource;
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On failure mThumbDrawable stays null, and actions that read its
                            // bitmap end in their failure handlers.
                            return false;
                        }
                    }).into(mThumbView);
            if (data.getType() == Constant.TYPE_VIDEO) {
                setCallView.setVisibility(View.GONE);
                mVideoView.setVisibility(View.VISIBLE);
                // Local videos play from their file path; remote ones stream from the preview URL.
                mVideoView.setVideoURI(Uri.parse(data.isLocal() ? data.getPath() : data.getVideoPreview()));
                // Reset on every bind so the handshake with show() starts fresh for the new item.
                canPlay = false;
                mVideoView.setOnPreparedListener(mp -> {
                    if (canPlay) {
                        mp.start();
                    }
                    canPlay = true;
                    // The thumbnail stays over the video for 400 ms after preparation before it is
                    // hidden.
                    mVideoView.postDelayed(()-> mThumbView.setVisibility(View.GONE), 400);
                });
                mVideoView.prepareAsync();
                mVideoView.setLooping(true);
            } else {
                // Non-video items show only the thumbnail.
                setCallView.setVisibility(View.GONE);
                mVideoView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Each action first waits for a rewarded ad when ads are enabled. For set_wallpaper,
            // TYPE_IMAGE applies the thumbnail bitmap and any other type goes through the video
            // wallpaper path.
            int id = v.getId();
            switch (id) {
                case R.id.download:
                    if(PreferenceUtil.isAd()){
                        loadRewardedAd().subscribe(o -> {
                            download();
                        });
                    }else{
                        download();
                    }
                    break;
                case R.id.set_lock_wallpaper:
                    if(PreferenceUtil.isAd()){
                        loadRewardedAd().subscribe(o -> {
                            setLockScreenWallPaper();
                        });
                    }else{
                        setLockScreenWallPaper();
                    }
                    break;
                case R.id.set_wallpaper:
                    if(PreferenceUtil.isAd()){
                        loadRewardedAd().subscribe(o -> {
                            if (wallpaperInfo.getType() == Constant.TYPE_IMAGE) {
                                setWallPaper();
                            } else {
                                setVideoWallpaper();
                            }
                        });
                    }else{
                        if (wallpaperInfo.getType() == Constant.TYPE_IMAGE) {
                            setWallPaper();
                        } else {
                            setVideoWallpaper();
                        }
                    }
                    break;
            }
        }

        /**
         * Ad items (getIsAds() == 1) only clear isHidden. Video items start only when the
         * handshake says preparation is done and nothing is playing.
         */
        public void show() {
            isHidden = false;
            if (wallpaperInfo.getIsAds() == 1) {

            } else if (wallpaperInfo.getType() == Constant.TYPE_VIDEO) {
                if (!mVideoView.isPlaying() && canPlay) {
                    mVideoView.start();
                }
                canPlay = true;
            }
        }

        /**
         * Pauses, then suspends, the video, releasing its playback when the page leaves view or
         * the activity is destroyed.
         */
        public void hidden() {
            isHidden = true;
            if (wallpaperInfo.getType() == Constant.TYPE_VIDEO) {
                mVideoView.pause();
                mVideoView.suspend();
            }
        }

        public void pause() {
            if (wallpaperInfo.getType() == Constant.TYPE_VIDEO) {
                // Guarded so pausing an idle player is avoided when the activity pauses.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
            }
        }

        public void resume() {
            if (wallpaperInfo.getType() == Constant.TYPE_VIDEO) {
                // Unlike show, this starts the video without checking canPlay.
                if (!mVideoView.isPlaying()) {
                    mVideoView.start();
                }
            }
        }

        private void download() {
            // Permissions are requested again on each download. A denial does nothing, and an
            // error in the permission stream shows the failure toast.
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                if (granted) {
                    if (wallpaperInfo.getType() == Constant.TYPE_IMAGE) {
                        // Image downloads save the decoded thumbnail bitmap. Until it has loaded
                        // as a BitmapDrawable the failure toast is shown.
                        saveImageToGallery(((BitmapDrawable) mThumbDrawable).getBitmap(), wallpaperInfo.getTitle());
                    } else {
                        // Video items go through the combined thumbnail-and-video download.
                        downloadVideoWallpaper();
                    }
                }
            }, throwable -> Toast.makeText(WallpaperActivity.this, R.string.download_fail, Toast.LENGTH_SHORT).show());
        }

        public void setWallPaper() {
            // The HUD is shown before the permission request and dismissed in both result
            // branches.
            SVProgressHUD svProgressHUD = new SVProgressHUD(WallpaperActivity.this);
            svProgressHUD.showWithProgress(getString(R.string.setting), SVProgressHUD.SVProgressHUDMaskType.Black);
            // Both permissions must be granted; a denial throws inside map, and the error consumer
            // dismisses the HUD and shows the failure toast. No scheduler is applied, so setBitmap
            // runs on whatever thread delivers the permission result.
            rxPermissions.request(Manifest.permission.SET_WALLPAPER, Manifest.permission.SET_WALLPAPER_HINTS).map(success -> {
                if (!success) {
                    throw new Exception("请开启壁纸设置权限！");
                }
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(WallpaperActivity.this);
                // A null mThumbDrawable, or one that is not a BitmapDrawable, throws here and
                // lands in the error consumer, as would an IOException from setBitmap.
                Bitmap bitmap = ((BitmapDrawable) mThumbDrawable).getBitmap();
                wallpaperManager.setBitmap(bitmap);
                return bitmap;
            }).subscribe(bitmap -> {
                svProgressHUD.dismiss();
                Toast.makeText(WallpaperActivity.this,R.string.wallpaper_set_success, Toast.LENGTH_LONG).show();
            }, e -> {
                svProgressHUD.dismiss();
                Toast.makeText( WallpaperActivity.this,R.string.wallpaper_set_fail, Toast.LENGTH_SHORT).show();
            });
        }

        private void setLockScreenWallPaper() {
            SVProgressHUD svProgressHUD = new SVProgressHUD(WallpaperActivity.this);
            svProgressHUD.showWithProgress(getString(R.string.setting), SVProgressHUD.SVProgressHUDMaskType.Black);
            rxPermissions.request(Manifest.permission.SET_WALLPAPER, Manifest.permission.SET_WALLPAPER_HINTS).map(success -> {
                if (!success) {
                    throw new Exception("请开启壁纸设置权限！");
                }
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(WallpaperActivity.this);
                Bitmap bitmap = ((BitmapDrawable) mThumbDrawable).getBitmap();
                // The visible rect spans the whole bitmap; a 1080x1920 thumbnail gives Rect(0, 0,
                // 1080, 1920). allowBackup is true, and FLAG_LOCK applies the image to the lock
                // screen only.
                wallpaperManager.setBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), true, WallpaperManager.FLAG_LOCK);
                return bitmap;
            }).subscribe(bitmap -> {
                svProgressHUD.dismiss();
                Toast.makeText(WallpaperActivity.this, R.string.lock_set_success, Toast.LENGTH_LONG).show();
            }, throwable -> {
                svProgressHUD.dismiss();
                Toast.makeText(WallpaperActivity.this, R.string.lock_set_fail, Toast.LENGTH_SHORT).show();
            });
        }

        /**
         * Inserts a MediaStore image row built from the file's metadata, then broadcasts a
         * media-scan request for the same file.
         */
        public void saveImage(Context context, File currentFile) {
            final ContentResolver resolver = context.getContentResolver();
            final long currentTimeMillis = System.currentTimeMillis();
            final ContentValues values = getImageContentValues(context, currentFile, currentTimeMillis);
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(currentFile));
            context.sendBroadcast(scanIntent);
        }

        /**
         * All three date columns get the same timestamp. The row points at the file through its
         * absolute path and records its current length as the size.
         */
        public ContentValues getImageContentValues(Context context, File file, long timeMillis) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, timeMillis);
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, timeMillis);
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, timeMillis);
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
            return values;
        }

        /**
         * The scan broadcast carries the content URI that insert returned, not a file URI.
         */
        public void saveVideo(String fileName, File mCurrentFile) {
            long currentTimeMillis = System.currentTimeMillis();
            ContentValues values = getVideoContentValues(fileName, mCurrentFile, currentTimeMillis);
            Uri uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }

        /**
         * Mirrors the image values for an MP4 file, with the caller's fileName as both title and
         * display name.
         */
        public ContentValues getVideoContentValues(String fileName, File file, long timeMillis) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.TITLE, fileName);
            values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DATE_TAKEN, timeMillis);
            values.put(MediaStore.Video.Media.DATE_MODIFIED, timeMillis);
            values.put(MediaStore.Video.Media.DATE_ADDED, timeMillis);
            values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Video.Media.SIZE, file.length());
            return values;
        }

        public void saveImageToGallery(Bitmap thumbBitmap, String fileName) {
            SVProgressHUD svProgressHUD = new SVProgressHUD(WallpaperActivity.this);
            svProgressHUD.showWithProgress(getString(R.string.downloading), SVProgressHUD.SVProgressHUDMaskType.Black);
            Observable.create(emitter -> {
                        // The file name is the last path segment of the thumbnail URL plus ".jpg":
                        // a URL ending in "abc.png" gives "abc.png.jpg" under AppUtil.PICTURES.
                        File file = AppUtil.PICTURES(Uri.parse(wallpaperInfo.getThumbImg()).getLastPathSegment() + ".jpg");
                        FileOutputStream out = new FileOutputStream(file);
                        // Quality 100 writes the bitmap at the highest JPEG quality setting.
                        thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();

                        // insertImage also adds the image to the gallery under the item title. Any
                        // exception thrown in this block reaches the error consumer.
                        MediaStore.Images.Media.insertImage(WallpaperActivity.this.getContentResolver(), file.getAbsolutePath(), fileName, null);
                        emitter.onNext(file);
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(file -> {
                        svProgressHUD.dismiss();
                        // The success path runs on the main thread because of observeOn; the scan
                        // broadcast uses a file URI for the saved JPEG.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile((File) file)));
                        Toast.makeText(WallpaperActivity.this, R.string.download_success, Toast.LENGTH_LONG).show();
                    }, throwable -> {
                        throwable.printStackTrace();
                        svProgressHUD.dismiss();
                        Toast.makeText(WallpaperActivity.this, R.string.download_fail, Toast.LENGTH_SHORT).show();
                    });
        }

        public void setVideoWallpaper() {
            // A local video is applied straight from its path; a remote one is downloaded first.
            if (wallpaperInfo.isLocal()) {
                new VideoWallpaper().setToWallPaper(WallpaperActivity.this, wallpaperInfo.getPath());
            } else {
                SVProgressHUD svProgressHUD = new SVProgressHUD(WallpaperActivity.this);
                svProgressHUD.showWithProgress(getString(R.string.downloading), SVProgressHUD.SVProgressHUDMaskType.Black);
                WallpaperDataSource.getInstance().downloadFile(wallpaperInfo.getVideoPreview()).map(responseBody -> {
                    // The video is stored under AppUtil.MOVIES, named by the last path segment of
                    // the preview URL, and its absolute path is then given to VideoWallpaper.
                    File file = AppUtil.MOVIES(Uri.parse(wallpaperInfo.getVideoPreview()).getLastPathSegment());
                    FileUtil.save(responseBody.byteStream(), file.getAbsolutePath());
                    return file;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(file -> {
                    svProgressHUD.dismiss();
                    new VideoWallpaper().setToWallPaper(WallpaperActivity.this, file.getAbsolutePath());
                }, throwable -> {
                    svProgressHUD.dismiss();
                    Toast.makeText(WallpaperActivity.this, R.string.download_fail, Toast.LENGTH_SHORT).show();
                });
            }
        }

        public void downloadVideoWallpaper() {
            SVProgressHUD svProgressHUD = new SVProgressHUD(WallpaperActivity.this);
            svProgressHUD.showWithProgress(getString(R.string.downloading), SVProgressHUD.SVProgressHUDMaskType.Black);
            WallpaperDataSource.getInstance().downloadFile(wallpaperInfo.getVideoPreview()).map(responseBody -> {
                // The thumbnail is saved as a JPEG and registered in the gallery before the video
                // bytes are written, so a failure here skips the video save and shows the failure
                // toast.
                File file = AppUtil.PICTURES(Uri.parse(wallpaperInfo.getThumbImg()).getLastPathSegment() + ".jpg");
                Bitmap bitmap = ((BitmapDrawable) mThumbDrawable).getBitmap();
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();

                MediaStore.Images.Media.insertImage(WallpaperActivity.this.getContentResolver(), file.getAbsolutePath(), wallpaperInfo.getTitle(), null);

                // The video file is named by the last path segment of the preview URL, as in
                // setVideoWallpaper, so both paths write to the same MOVIES file for one item.
                File file2 = AppUtil.MOVIES(Uri.parse(wallpaperInfo.getVideoPreview()).getLastPathSegment());
                FileUtil.save(responseBody.byteStream(), file2.getAbsolutePath());
                return file2;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(file -> {
                // The MediaStore video row is added on the main thread after the file is fully
                // written.
                saveVideo(wallpaperInfo.getTitle(), file);
                svProgressHUD.dismiss();
                Toast.makeText(WallpaperActivity.this, R.string.download_success, Toast.LENGTH_LONG).show();
            }, throwable -> {
                svProgressHUD.dismiss();
                Toast.makeText(WallpaperActivity.this, R.string.download_fail, Toast.LENGTH_SHORT).show();
            });
        }
    }

    private void showMessage() {
        // A transparent, non-cancellable dialog that blocks touches while a rewarded ad loads;
        // loadRewardedAd opens it and closes it through dismissMessage.
        dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_message);
        dialog.show();
    }

    private void dismissMessage(){
        // Null-checked because dismissMessage can be reached before showMessage has created a
        // dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private Observable loadFullScreenAd() {
        SVProgressHUD svProgressHUD = new SVProgressHUD(this);
        // The HUD created here is dismissed when the ad observable emits, before the caller's
        // subscriber runs.
        return AdMobHelper.loadFullScreenAd(this).doOnNext(admob -> {
            svProgressHUD.dismiss();
        });
    }

    private Observable loadRewardedAd() {
        // The dialog opens before loading starts. doOnNext closes it on each emission, ahead of
        // the caller's action, such as a download.
        showMessage();
        return AdMobHelper.loadRewardedAd(this).doOnNext(admob -> {
            dismissMessage();
        });
    }

    // Crops the bitmap around its center to the aspect ratio of the desired size.
    private static Bitmap createScaledBitmap(Bitmap original, int desiredWidth, int desiredHeight) {
        int inputWidth = original.getWidth();
        int inputHeight = original.getHeight();

        // Both ratios are width over height in double precision. An exact match returns the input
        // unchanged, while ratios that differ only by rounding still go through the crop.
        double inputRatio = (double) inputWidth / (double) inputHeight;
        double desiredRatio = (double) desiredWidth / (double) desiredHeight;

        if (inputRatio == desiredRatio) {
            return original;
        }

        int cropWidth;
        int cropHeight;

        // A wider input keeps its full height and trims width. Example: 1920x1080 to 1080x1920
        // gives cropWidth 1080*1080/1920 = 607, x = (1920-607)/2 = 656.
        if (inputRatio > desiredRatio) {
            cropWidth = (desiredWidth * inputHeight) / desiredHeight;
            cropHeight = inputHeight;
        } else {
            // A taller input keeps its full width and trims height. Example: 1080x1920 to
            // 1000x1000 gives cropHeight 1080, y = (1920-1080)/2 = 420.
            cropWidth = inputWidth;
            cropHeight = (desiredHeight * inputWidth) / desiredWidth;
        }

        // The offsets centre the crop; the ternaries give 0 when a side is not reduced.
        int x = inputWidth > cropWidth ? (inputWidth - cropWidth) / 2 : 0;
        int y = inputHeight > cropHeight ? (inputHeight - cropHeight) / 2 : 0;

        // With a null matrix and no filtering, the result is just the centred region at its
        // original pixel scale. Desired sizes must be positive: a zero gives a zero-size crop or
        // an integer division by zero, and both throw.
        return Bitmap.createBitmap(original, x, y, cropWidth, cropHeight, null, false);
    }
}
