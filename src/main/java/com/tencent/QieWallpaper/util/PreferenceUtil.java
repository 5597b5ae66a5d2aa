/*
 * Keeps app flags, a generated device id, a launch counter, the login profile and a purchased
 * package in one private SharedPreferences file, reached through static methods. init must run
 * first with an application context: it opens the file and bumps the launch counter. Every other
 * method reads or writes through the static preferences field, so calling one before init throws a
 * NullPointerException. Writes use commit, which saves synchronously before returning. isVip
 * derives its answer from getUserPackage, which rebuilds a package from stored order keys or from
 * a lifetime flag.
 */
package com.tencent.QieWallpaper.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.QieWallpaper.model.UserInfo;
import com.tencent.QieWallpaper.model.UserPackage;

import java.util.UUID;

public class PreferenceUtil {
    /**
     * Shared handle assigned only in init and null until then.
     */
    private static SharedPreferences preferences;
    private static Context sContext;

    public static void init(Context applicationContext) {
        sContext = applicationContext;
        preferences = sContext.getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
        // The counter goes up once per init call, so calling init twice in one process counts two
        // launches.
        PreferenceUtil.autoLaunchCount();
    }

    public static String getUDID() {
        // Generated lazily on the first request and saved, so every later call returns the same
        // value.
        String UDID = PreferenceUtil.preferences.getString("UDID", null);
        if (UDID == null) {
            UDID = UUID.randomUUID().toString();
            PreferenceUtil.preferences.edit().putString("UDID", UDID).commit();
        }
        return UDID;
    }

    public static boolean isFirstLaunch() {
        return PreferenceUtil.preferences.getBoolean("isFirstLaunch", true);
    }

    public static int getLaunchCount() {
        // After init the key always exists, so this default of 1 applies only if the key has been
        // removed.
        return PreferenceUtil.preferences.getInt("LaunchCount", 1);
    }

    private static void autoLaunchCount() {
        // On a fresh install the first init reads the default 0 and stores 1; the third init
        // stores 3.
        int count = PreferenceUtil.preferences.getInt("LaunchCount", 0);
        count++;
        PreferenceUtil.preferences.edit().putInt("LaunchCount", count).commit();
    }


    public static void setFirstLaunch(boolean flag) {
        PreferenceUtil.preferences.edit().putBoolean("isFirstLaunch", flag).commit();
    }

    public static boolean isAgree() {
        return PreferenceUtil.preferences.getBoolean("isAgree", false);
    }

    public static void setAgree(boolean flag) {
        PreferenceUtil.preferences.edit().putBoolean("isAgree", flag).commit();
    }

    public static boolean isAd() {
        return PreferenceUtil.preferences.getBoolean("isAd", false);
    }

    public static void setAd(boolean flag) {
        PreferenceUtil.preferences.edit().putBoolean("isAd", flag).commit();
    }

    public static boolean isFull() {
        return PreferenceUtil.preferences.getBoolean("isFull", false);
    }

    public static void setFull(boolean flag) {
        PreferenceUtil.preferences.edit().putBoolean("isFull", flag).commit();
    }

    public static String getChannel() {
        return PreferenceUtil.preferences.getString("channel", null);
    }

    public static void setChannel(String channel) {
        PreferenceUtil.preferences.edit().putString("channel", channel).commit();
    }

    public static String getLogin() {
        return PreferenceUtil.preferences.getString("login", null);
    }

    public static void setLogin(String loginType) {
        // A null or empty type removes the key, so getLogin then returns null rather than an empty
        // string.
        if(TextUtils.isEmpty(loginType)){
            PreferenceUtil.preferences.edit().remove("login").commit();
        }else{
            PreferenceUtil.preferences.edit().putString("login", loginType).commit();
        }
    }

    /**
     * Only setUserInfo writes this flag, and it always writes true; nothing here sets it back to
     * false.
     */
    public static boolean isLogin() {
        return PreferenceUtil.preferences.getBoolean("isLogin", false);
    }

    public static void setUserToken(String token) {
        PreferenceUtil.preferences.edit().putString("userToken", token).commit();
    }

    public static String getUserToken() {
        return PreferenceUtil.preferences.getString("userToken", null);
    }

    public static boolean isVip() {
        UserPackage userPackage = getUserPackage();
        if (userPackage != null) {
            // Expiry is in epoch seconds, compared with the current time in whole seconds, and -1
            // means it never expires. For example, expiry 1000 with the clock at 999.7 s gives 999
            // < 1000, which is true.
            return (userPackage.getExpiresTime() == -1) ? true : (System.currentTimeMillis() / 1000 < userPackage.getExpiresTime());
        }
        return false;
    }


    public static void setUserInfo(UserInfo userInfo) {
        // The login flag and all profile fields go into a single edit and are saved by one commit.
        PreferenceUtil.preferences.edit()
                .putBoolean("isLogin", true)
                .putString("unionid", userInfo.getUnionid())
                .putString("openid", userInfo.getOpenid())
                .putString("sex", userInfo.getSex())
                .putString("nickname", userInfo.getNickname())
                .putString("user_id", userInfo.getUserId())
                .putString("username", userInfo.getUsername())
                .putString("mobile", userInfo.getMobile())
                .putString("avatar", userInfo.getAvatar())
                .putInt("score", userInfo.getScore())
                .commit();
    }

    public static UserInfo getUserInfo() {
        boolean isLogin = PreferenceUtil.preferences.getBoolean("isLogin", false);
        // Returns null unless setUserInfo has stored a profile.
        if (isLogin) {
            UserInfo user = new UserInfo();
            user.setUnionid(PreferenceUtil.preferences.getString("unionid", null));
            user.setOpenid(PreferenceUtil.preferences.getString("openid",null));
            user.setSex(PreferenceUtil.preferences.getString("sex", null));
            user.setNickname(PreferenceUtil.preferences.getString("nickname", null));
            user.setUserId(PreferenceUtil.preferences.getString("user_id", null));
            user.setUsername(PreferenceUtil.preferences.getString("username", null));
            user.setMobile(PreferenceUtil.preferences.getString("mobile", null));
            String headImgUrl = PreferenceUtil.preferences.getString("avatar", null);
            // Falls back to the headimgurl key when avatar is unset.
            if (headImgUrl == null) {
                headImgUrl = PreferenceUtil.preferences.getString("headimgurl", null);
            }
            user.setAvatar(headImgUrl);
            user.setScore(PreferenceUtil.preferences.getInt("score", 0));

            return user;
        }
        return null;
    }

    public static UserPackage getUserPackage() {
        // A stored order number takes precedence; otherwise a true vip flag yields a lifetime
        // package with expiry -1 and no order number, which isVip always accepts.
        String orderNo = PreferenceUtil.preferences.getString("order_no", null);
        if (orderNo != null) {
            UserPackage userPackage = new UserPackage();
            userPackage.setOrderNo(orderNo);
            // A missing expiry reads as 0, which isVip treats as already expired.
            userPackage.setExpiresTime(PreferenceUtil.preferences.getInt("expires_time", 0));
            userPackage.setPackageTitle(PreferenceUtil.preferences.getString("package_title", null));
            userPackage.setPackagePrice(PreferenceUtil.preferences.getFloat("package_price", 0));
            return userPackage;
        } else if (PreferenceUtil.preferences.getBoolean("vip", false)) {
            UserPackage userPackage = new UserPackage();
            userPackage.setExpiresTime(-1);
            userPackage.setPackageTitle("终身VIP");
            userPackage.setPackagePrice(33);
            return userPackage;
        }
        return null;
    }

    /**
     * This method writes the order keys read by getUserPackage; the vip flag is not written
     * anywhere here.
     */
    public static void setUserPackage(UserPackage userPackage) {
        PreferenceUtil.preferences.edit()
                .putString("order_no", userPackage.getOrderNo())
                .putInt("expires_time", userPackage.getExpiresTime())
                .putString("package_title", userPackage.getPackageTitle())
                .putFloat("package_price", userPackage.getPackagePrice())
                .commit();
    }
}
