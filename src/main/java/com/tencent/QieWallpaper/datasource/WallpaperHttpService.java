/*
 * Declares the HTTP endpoints as Retrofit methods, and Retrofit builds the implementation at
 * runtime. Each call runs only when its Flowable is subscribed. The list endpoints are plain GETs
 * returning JSON that Gson maps into the model types.
 */
package com.tencent.QieWallpaper.datasource;

import com.tencent.QieWallpaper.model.AppInfo;
import com.tencent.QieWallpaper.model.Category;
import com.tencent.QieWallpaper.model.WallpaperInfo;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface WallpaperHttpService {


    @GET("http://www.app-config.example/1.6.0/app.json")
    Flowable<AppInfo> app();


    @Streaming
    @GET
    Flowable<ResponseBody> downloadFile(@Url String fileUrl);


    @GET("http://wallpaper-api.example/10K_Nature_New/V5/categories_read_main.php")
    Flowable<List<Category>> getCategories();


    /**
     * Retrofit appends the type as the URL-encoded category query parameter.
     */
    @GET("http://wallpaper-api.example/10K_Nature_New/V5/10k_nature_read_all.php")
    Flowable<List<WallpaperInfo>> getWallpaperByCategory(@Query("category") String type);


    @GET("http://wallpaper-api.example/10K_Nature_New/V5/10k_nature_read_new.php")
    Flowable<List<WallpaperInfo>> getRecent();

    @GET("http://wallpaper-api.example/10K_Nature_New/V5/10k_nature_read_popular.php")
    Flowable<List<WallpaperInfo>> getMostViewed();

    @GET("http://wallpaper-api.example/10K_Nature_New/V5/10k_nature_read_daily_popular.php")
    Flowable<List<WallpaperInfo>> getTrending();

    @GET("http://wallpaper-api.example/10K_Nature_New/V5/10k_nature_read_editors_choice.php")
    Flowable<List<WallpaperInfo>> getEditorsChoice();

    @GET("http://wallpaper-api.example/10K_Nature_New/V5/10k_nature_read_random.php")
    Flowable<List<WallpaperInfo>> getRandom();



    /**
     * favIds is sent as a single fav_ids query value, in whatever format the caller builds.
     */
    @GET("http://wallpaper-api.example/10K_Nature_New/V5/10k_nature_read_my_favourites.php")
    Flowable<List<WallpaperInfo>> getFavorites(@Query("fav_ids") String favIds);


}
