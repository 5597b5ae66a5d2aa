/*
 * Holds the logged-in user's profile as Gson reads it from the account server. Only user_id needs
 * a name mapping, because the other fields match their JSON keys as written. Every field has a
 * getter. All fields except token also have a setter, so token can only come from the parsed
 * answer.
 */
package com.tencent.QieWallpaper.model;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user, filled by Gson from the account server and kept by PreferenceUtil.
 */
public class UserInfo {
    /**
     * Gson reads these private fields by reflection. Renaming one changes the JSON key it is
     * filled from, unless a SerializedName is added.
     */
    private String unionid;
    private String openid;
    private String sex;
    private String nickname;
    @SerializedName("user_id")
    private String userId;
    private String username;
    private String mobile;
    private String avatar;
    /**
     * This is a primitive int, so a missing score key leaves 0.
     */
    private int score;
    /**
     * There is no setter for this field, so only the parsed answer fills it.
     */
    private String token;

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getToken() {
        return token;
    }
}
