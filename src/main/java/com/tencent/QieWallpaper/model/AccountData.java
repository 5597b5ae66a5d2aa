package com.tencent.QieWallpaper.model;

import java.util.List;

/**
 * The data of an account answer: the user after a login, and the user's packages with the user
 * info.
 */
public class AccountData {
    private UserInfo user;
    private List<UserPackage> packages;

    public UserInfo getUser() {
        return user;
    }

    public List<UserPackage> getPackages() {
        return packages;
    }
}
