/*
 * Category child record that Gson fills from the JSON keys given in @SerializedName, and that
 * Android can pass between components as a Parcelable. The constructor and writeToParcel move its
 * five strings through a Parcel in one fixed order.
 */
package com.tencent.QieWallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubCategory implements Parcelable {
    @SerializedName("parent_id")
    private String parentId;
    @SerializedName("cate_name")
    private String cateName;
    @SerializedName("cate_name_en")
    private String cateName_en;
    @SerializedName("cate_name_zh")
    private String cateName_zh;
    @SerializedName("cate_attribute")
    private String cateAttribute;


    /**
     * Reads must follow writeToParcel's order exactly: parentId, cateName, cateAttribute, then the
     * English and Chinese names. This is not the order the fields are declared in, and a mismatch
     * silently swaps values.
     */
    protected SubCategory(Parcel in) {
        parentId = in.readString();
        cateName = in.readString();
        cateAttribute = in.readString();
        cateName_en = in.readString();
        cateName_zh = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to size typed arrays when
     * unparcelling.
     */
    public static final Creator<SubCategory> CREATOR = new Creator<SubCategory>() {
        @Override
        public SubCategory createFromParcel(Parcel in) {
            return new SubCategory(in);
        }

        @Override
        public SubCategory[] newArray(int size) {
            return new SubCategory[size];
        }
    };

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    /**
     * The English and Chinese names have no setters, so they are set only by Gson or by
     * unparcelling.
     */
    public String getCateName_en() {
        return cateName_en;
    }

    public String getCateName_zh() {
        return cateName_zh;
    }

    public String getCateAttribute() {
        return cateAttribute;
    }

    public void setCateAttribute(String cateAttribute) {
        this.cateAttribute = cateAttribute;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(parentId);
        dest.writeString(cateName);
        dest.writeString(cateAttribute);
        dest.writeString(cateName_en);
        dest.writeString(cateName_zh);
    }
}
