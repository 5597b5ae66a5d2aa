/*
 * Holds four category lists that Gson parses from one JSON object. Gson fills fields by name, so a
 * key missing from the JSON leaves its list null rather than empty, and callers must check for
 * null.
 */
package com.tencent.QieWallpaper.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IndexInfo {
    private List<Category> incoming;

    private List<Category> wallpaper;

    /**
     * The JSON key ring_categorys differs from the field name, so Gson needs this mapping to fill
     * the field.
     */
    @SerializedName("ring_categorys")
    private List<Category> ringCategorys;         //铃声

    private List<Category> categorys;

    public List<Category> getIncoming() {
        return incoming;
    }

    public void setIncoming(List<Category> incoming) {
        this.incoming = incoming;
    }

    public List<Category> getWallpaper() {
        return wallpaper;
    }

    public void setWallpaper(List<Category> wallpaper) {
        this.wallpaper = wallpaper;
    }

    public List<Category> getRingCategorys() {
        return ringCategorys;
    }

    public void setRingCategorys(List<Category> ringCategorys) {
        this.ringCategorys = ringCategorys;
    }

    public List<Category> getCategorys() {
        return categorys;
    }

    public void setCategorys(List<Category> categorys) {
        this.categorys = categorys;
    }
}
