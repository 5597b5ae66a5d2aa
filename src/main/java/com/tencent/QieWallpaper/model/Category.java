package com.tencent.QieWallpaper.model;

import com.google.gson.annotations.SerializedName;

/**
 * One category of the wallpaper API, filled by Gson.
 */
public class Category {
    @SerializedName("cate_name")
    private String cateName;
    @SerializedName("img_link")
    private String imgLink;

    public String getCateName() {
        return cateName;
    }

    public String getImgLink() {
        return imgLink;
    }
}
