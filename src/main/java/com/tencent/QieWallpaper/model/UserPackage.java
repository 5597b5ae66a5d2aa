/*
 * One purchased package as Gson parses it from the account server. Each snake_case JSON key is
 * mapped to a camelCase field, so the field names can change while the keys stay the same.
 */
package com.tencent.QieWallpaper.model;

import com.google.gson.annotations.SerializedName;

/**
 * A package the user bought, filled by Gson from the account server. expires_time is in seconds;
 * -1 never ends.
 */
public class UserPackage {
    @SerializedName("order_no")
    private String orderNo;
    @SerializedName("expires_time")
    private int expiresTime;
    @SerializedName("package_title")
    private String packageTitle;
    @SerializedName("package_price")
    private float packagePrice;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(int expiresTime) {
        this.expiresTime = expiresTime;
    }

    public String getPackageTitle() {
        return packageTitle;
    }

    public void setPackageTitle(String packageTitle) {
        this.packageTitle = packageTitle;
    }

    public float getPackagePrice() {
        return packagePrice;
    }

    public void setPackagePrice(float packagePrice) {
        this.packagePrice = packagePrice;
    }
}
