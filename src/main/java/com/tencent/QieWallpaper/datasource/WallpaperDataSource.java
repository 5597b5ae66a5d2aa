/*
 * Builds one shared Retrofit client and hands out RxJava Flowable streams for the wallpaper
 * endpoints declared in WallpaperHttpService. Each wallpaper-list method forwards to the matching
 * service call and, through doOnNext, rewrites every returned WallpaperInfo before subscribers see
 * it. The type is set to the image constant, thumbImg is built from link, and thumb is rebuilt
 * from its own value, each wrapped in a fixed image-host prefix and a _o_d.jpg suffix. Category
 * lists and file downloads pass through unchanged. Nothing runs until a caller subscribes, so
 * threading is chosen by the caller's subscribeOn and observeOn.
 */
package com.tencent.QieWallpaper.datasource;

import com.tencent.QieWallpaper.model.Category;
import com.tencent.QieWallpaper.model.WallpaperInfo;
import com.tencent.QieWallpaper.util.Constant;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 壁纸接口数据源
 */
public class WallpaperDataSource {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and every caller
     * shares the same client and service proxy.
     */
    private static final WallpaperDataSource sInstance = new WallpaperDataSource();

    private final WallpaperHttpService wallpaperHttpService;

    private WallpaperDataSource() {

        // A default OkHttpClient with no interceptors or custom timeouts; changing it here affects
        // every request.
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        // Retrofit insists on a base URL, but each annotated path in WallpaperHttpService is
        // absolute, and Retrofit uses an absolute URL in place of the base. The RxJava3 adapter
        // lets service methods return Flowable, and Gson turns the JSON bodies into the model
        // lists.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.wallpaper-host.example")
                .client(httpClientBuilder.build())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        wallpaperHttpService = retrofit.create(WallpaperHttpService.class);
    }

    public static WallpaperDataSource getInstance() {
        return sInstance;
    }


    public Flowable<ResponseBody> downloadFile(String url) {
        return wallpaperHttpService.downloadFile(url);
    }


    public Flowable<List<Category>> getCategories() {
        return wallpaperHttpService.getCategories();
    }


    /**
     * The type string goes into the category query parameter. doOnNext mutates the list in place:
     * a link value of 123 yields a thumbImg made of the image-host prefix, then 123, then
     * _o_d.jpg, and the thumb value is wrapped the same way. An empty list passes through
     * untouched.
     */
    public Flowable<List<WallpaperInfo>> getWallpaperByCategory(String type) {
        return wallpaperHttpService.getWallpaperByCategory(type)
                .doOnNext(objects -> {
                    for (WallpaperInfo info : objects) {
                        info.setType(Constant.TYPE_IMAGE);
                        info.setThumbImg("https://live.staticflickr.com/65535/" + info.getLink() + "_o_d.jpg");
                        info.setThumb("https://live.staticflickr.com/65535/" + info.getThumb() + "_o_d.jpg");
                    }
                });
    }


    public Flowable<List<WallpaperInfo>> getRecent() {
        return wallpaperHttpService.getRecent()
                .doOnNext(objects -> {
                    for (WallpaperInfo info : objects) {
                        info.setType(Constant.TYPE_IMAGE);
                        info.setThumbImg("https://live.staticflickr.com/65535/" + info.getLink() + "_o_d.jpg");
                        info.setThumb("https://live.staticflickr.com/65535/" + info.getThumb() + "_o_d.jpg");
                    }
                });
    }

    public Flowable<List<WallpaperInfo>> getMostViewed() {
        return wallpaperHttpService.getMostViewed()
                .doOnNext(objects -> {
                    for (WallpaperInfo info : objects) {
                        info.setType(Constant.TYPE_IMAGE);
                        info.setThumbImg("https://live.staticflickr.com/65535/" + info.getLink() + "_o_d.jpg");
                        info.setThumb("https://live.staticflickr.com/65535/" + info.getThumb() + "_o_d.jpg");
                    }
                });
    }

    public Flowable<List<WallpaperInfo>> getTrending() {
        return wallpaperHttpService.getTrending()
                .doOnNext(objects -> {
                    for (WallpaperInfo info : objects) {
                        info.setType(Constant.TYPE_IMAGE);
                        info.setThumbImg("https://live.staticflickr.com/65535/" + info.getLink() + "_o_d.jpg");
                        info.setThumb("https://live.staticflickr.com/65535/" + info.getThumb() + "_o_d.jpg");
                    }
                });
    }

    public Flowable<List<WallpaperInfo>> getEditorsChoice() {
        return wallpaperHttpService.getEditorsChoice()
                .doOnNext(objects -> {
                    for (WallpaperInfo info : objects) {
                        info.setType(Constant.TYPE_IMAGE);
                        info.setThumbImg("https://live.staticflickr.com/65535/" + info.getLink() + "_o_d.jpg");
                        info.setThumb("https://live.staticflickr.com/65535/" + info.getThumb() + "_o_d.jpg");
                    }
                });
    }

    public Flowable<List<WallpaperInfo>> getRandom() {
        return wallpaperHttpService.getRandom()
                .doOnNext(objects -> {
                    for (WallpaperInfo info : objects) {
                        info.setType(Constant.TYPE_IMAGE);
                        info.setThumbImg("https://live.staticflickr.com/65535/" + info.getLink() + "_o_d.jpg");
                        info.setThumb("https://live.staticflickr.com/65535/" + info.getThumb() + "_o_d.jpg");
                    }
                });
    }


    public Flowable<List<WallpaperInfo>> getFavorites(String favIds) {
        return wallpaperHttpService.getFavorites(favIds)
                .doOnNext(objects -> {
                    for (WallpaperInfo info : objects) {
                        info.setType(Constant.TYPE_IMAGE);
                        info.setThumbImg("https://live.staticflickr.com/65535/" + info.getLink() + "_o_d.jpg");
                        info.setThumb("https://live.staticflickr.com/65535/" + info.getThumb() + "_o_d.jpg");
                    }
                });
    }


}
