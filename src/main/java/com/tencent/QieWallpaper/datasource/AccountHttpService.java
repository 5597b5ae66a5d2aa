/*
 * Declares the account server's three calls for Retrofit, and each answer is parsed into
 * AccountResponse. Two are form posts: one sends an SMS code for a mobile number and event, the
 * other logs in with that number and code. The third is a GET that sends the token as a header.
 */
package com.tencent.QieWallpaper.datasource;

import com.tencent.QieWallpaper.model.AccountResponse;

import io.reactivex.rxjava3.core.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AccountHttpService {

    @FormUrlEncoded
    @POST("http://account-api.example/api/sms/send")
    Flowable<AccountResponse> sendSMS(@Field("mobile") String mobile, @Field("event") String event);


    /**
     * The code the user enters goes in the form field named captcha.
     */
    @FormUrlEncoded
    @POST("http://account-api.example/api/user/mobilelogin")
    Flowable<AccountResponse> loginByMobile(@Field("mobile") String mobile, @Field("captcha") String code);


    /**
     * token is the one the login answered, as PreferenceUtil keeps it.
     */
    @GET("http://account-api.example/api/user/info")
    Flowable<AccountResponse> getUserInfo(@Header("token") String token);
}
