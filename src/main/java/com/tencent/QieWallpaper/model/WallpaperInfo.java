/*
 * Carries one wallpaper by three routes: Gson fills it from the wallpaper API, Parcel moves it
 * between screens, and Room stores it as a row of the WallpaperInfo table keyed by id. All three
 * use the same fields. A new field therefore needs a matching Parcel write and read in the same
 * position, and it also changes the table Room builds. equals and hashCode use id alone, the same
 * column that serves as the primary key.
 */
package com.tencent.QieWallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One wallpaper: filled by Gson from the wallpaper API, passed between screens as a Parcelable and
 * kept as a favourite in the Room database. Two items are equal when their ids are.
 */
@Entity
public class WallpaperInfo implements Parcelable {
    @PrimaryKey
    @NonNull
    private String id = "";
    private String title;
    private String link;
    private String thumb;
    @SerializedName("thumb_img")
    private String thumbImg;
    private int type;
    @SerializedName("is_ads")
    private int isAds;
    /**
     * local and path have no SerializedName, so Gson fills them only from JSON keys with those
     * exact names.
     */
    private boolean local;
    private String path;
    @SerializedName("video_preview")
    private String videoPreview;

    /**
     * This no-argument constructor is the one Room and Gson use to create instances.
     */
    public WallpaperInfo() {
    }

    /**
     * Reads must follow writeToParcel exactly.
     */
    @Ignore
    protected WallpaperInfo(Parcel in) {
        // @Ignore stops Room from using this constructor to build rows.
        id = in.readString();
        title = in.readString();
        link = in.readString();
        thumb = in.readString();
        thumbImg = in.readString();
        type = in.readInt();
        isAds = in.readInt();
        // The boolean travels as one byte: 1 for true and 0 for false, matching writeToParcel.
        local = in.readByte() != 0;
        path = in.readString();
        videoPreview = in.readString();
    }

    /**
     * Android looks up this public static field by the exact name CREATOR to rebuild instances,
     * for example for getParcelableArrayListExtra in the tests.
     */
    public static final Creator<WallpaperInfo> CREATOR = new Creator<WallpaperInfo>() {
        @Override
        public WallpaperInfo createFromParcel(Parcel in) {
            return new WallpaperInfo(in);
        }

        @Override
        public WallpaperInfo[] newArray(int size) {
            // Returns an array of the requested size with every entry null.
            return new WallpaperInfo[size];
        }
    };

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsAds() {
        return isAds;
    }

    public void setIsAds(int isAds) {
        this.isAds = isAds;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVideoPreview() {
        return videoPreview;
    }

    public void setVideoPreview(String videoPreview) {
        this.videoPreview = videoPreview;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WallpaperInfo)) return false;
        // Any WallpaperInfo with the same id is equal even when its title, link or other fields
        // differ. Two null ids are also equal, because Objects.equals treats them as a match.
        return Objects.equals(id, ((WallpaperInfo) o).id);
    }

    @Override
    public int hashCode() {
        // Only the id is hashed, consistent with equals, so a HashSet holds one entry per id.
        return Objects.hashCode(id);
    }

    @Override
    public int describeContents() {
        // 0 because nothing special, such as a file descriptor, is written.
        return 0;
    }

    /**
     * Keep this order in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A read that does not match this order shifts every later field. For example, swapping
        // the two ints moves isAds into type.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(link);
        dest.writeString(thumb);
        dest.writeString(thumbImg);
        dest.writeInt(type);
        dest.writeInt(isAds);
        dest.writeByte((byte) (local ? 1 : 0));
        dest.writeString(path);
        dest.writeString(videoPreview);
    }
}
