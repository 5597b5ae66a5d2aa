/*
 * Static helpers backed by an application Context that init stores. init must run before any other
 * method, because each of them reads sContext, and it also sets APP_DOMAIN from the domain string
 * resource. The helpers return package and version details, cached manifest metadata, and public
 * media directories that are created on demand.
 */
package com.tencent.QieWallpaper.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.tencent.QieWallpaper.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppUtil {
    private static final String TAG = AppUtil.class.getSimpleName();
    private static Context sContext;
    private static final Map<String,String> metadataValues = new HashMap<>();

    public static void init(Context context){
        sContext = context;
        APP_DOMAIN = context.getString(R.string.domain);
    }

    public static String getVersionName(){
        try {
            // Falls back to "3.0" when the package lookup fails.
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "3.0";
        }
    }

    public static String getPackageName(){
        return sContext.getPackageName();
    }

    public static String getApplicationId(){
        return sContext.getPackageName();
    }

    public static String getMetaDataValue(String name){
        String value = metadataValues.get(name);
        if (value == null){
            try {
                // Each name is looked up once; later calls read the cache.
                ApplicationInfo appInfo = AppUtil.sContext.getPackageManager().getApplicationInfo(AppUtil.sContext.getPackageName(), PackageManager.GET_META_DATA);
                // A missing key gives the string "null" through String.valueOf, and that string is
                // cached too. A failed package lookup returns null and caches nothing.
                value = String.valueOf(appInfo.metaData.get(name));
                metadataValues.put(name,value);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static File MUSIC(){
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // Created on first use; the File is returned whether or not creation succeeded.
        if(!file.exists()){
            file.mkdirs();
        }
        return file;
    }

    public static File MUSIC(String name){
        return new File(MUSIC(),name);
    }

    public static File PICTURES(){
        // Pictures and movies go into a Wallpaper subfolder of the public directory, while music
        // uses the public folder itself.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"Wallpaper");
        if(!file.exists()){
            file.mkdirs();
        }
        return file;
    }

    public static File PICTURES(String name){
        return new File(PICTURES(),name);
    }

    public static File MOVIES(){
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),"Wallpaper");
        if(!file.exists()){
            file.mkdirs();
        }
        return file;
    }

    public static File MOVIES(String name){
        return new File(MOVIES(),name);
    }

    public static String APP_DOMAIN;
}
