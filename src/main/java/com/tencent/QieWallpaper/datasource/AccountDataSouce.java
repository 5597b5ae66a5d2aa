/*
 * Gives the app one shared client for the account server. The single instance builds a Retrofit
 * service with an RxJava 3 call adapter and Gson conversion, and each public method returns the
 * service's Flowable unchanged. The request runs only when a caller subscribes, and on the thread
 * the caller chooses. getUserInfo also reads the stored token from PreferenceUtil at the time of
 * the call.
 */
package com.tencent.QieWallpaper.datasource;

import com.tencent.QieWallpaper.model.AccountResponse;
import com.tencent.QieWallpaper.util.PreferenceUtil;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 账号接口数据源
 */
public class AccountDataSouce {

    /**
     * The instance is created when the class loads, so getInstance needs no locking and never
     * returns null.
     */
    private static final AccountDataSouce sInstance = new AccountDataSouce();

    private final AccountHttpService accountHttpService;

    private AccountDataSouce() {
        // Every request in AccountHttpService uses an absolute URL, so the base URL is not used.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://account-api.example")
                .client(new OkHttpClient.Builder().build())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        accountHttpService = retrofit.create(AccountHttpService.class);
    }

    public static AccountDataSouce getInstance() {
        return sInstance;
    }

    public Flowable<AccountResponse> sendSMS(String mobile, String event) {
        return accountHttpService.sendSMS(mobile, event);
    }

    public Flowable<AccountResponse> loginByMobile(String mobile, String code) {
        return accountHttpService.loginByMobile(mobile, code);
    }

    /**
     * Sent with the token that the last login stored.
     */
    public Flowable<AccountResponse> getUserInfo() {
        // The token is read on every call, so a token stored by a later login is used without
        // rebuilding the service.
        return accountHttpService.getUserInfo(PreferenceUtil.getUserToken());
    }
}
