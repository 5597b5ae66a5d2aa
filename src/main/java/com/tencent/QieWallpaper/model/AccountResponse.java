package com.tencent.QieWallpaper.model;

/**
 * The account server's answer: code 1 is success, msg tells why otherwise.
 */
public class AccountResponse {
    private int code;
    private String msg;
    private AccountData data;

    public boolean isSuccess() {
        return code == 1;
    }

    public String getMsg() {
        return msg;
    }

    public AccountData getData() {
        return data;
    }
}
