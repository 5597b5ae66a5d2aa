/*
 * Wraps three Google Mobile Ads loads as RxJava Observables built with Observable.create, so each
 * subscription starts its own ad request and nothing loads until something subscribes. The native
 * loader emits the ad and then completes. The interstitial and rewarded loaders show the ad as
 * soon as it loads, emit false when loading or showing fails and emit true when the user dismisses
 * it. Those two streams never complete, so they stay open until disposed.
 */
package com.tencent.QieWallpaper.util;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.tencent.QieWallpaper.R;

import io.reactivex.rxjava3.core.Observable;

public class AdMobHelper {
    public static Observable<NativeAd> loadNativeAd(Context context){
        return Observable.create(emitter -> {
            // The unit ID comes from the native_ad_unit_id resource. The load listener is the only
            // callback registered, so a failed native load emits nothing.
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id));
            AdLoader adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd ad) {
                    // Completing right after the ad ends the stream, so one subscription yields at
                    // most one ad.
                    emitter.onNext(ad);
                    emitter.onComplete();
                }
            }).build();
            AdRequest adRequest = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest);
        });
    }

    public static Observable loadFullScreenAd(Activity activity){
        return Observable.create(emitter -> {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(activity,activity.getString(R.string.fullscreen_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    emitter.onNext(false);
                }

                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    // The callback is set before show so that dismiss and show-failure events
                    // reach the emitter.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            emitter.onNext(false);
                        }
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            emitter.onNext(true);
                        }
                    });
                    interstitialAd.show(activity);
                }
            });
        });
    }

    public static Observable loadRewardedAd(Activity activity){
        return Observable.create(emitter -> {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Same flow as the interstitial, using the rewarded_ad_unit_id resource.
            RewardedAd.load(activity,activity.getString(R.string.rewarded_ad_unit_id), adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    emitter.onNext(false);
                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                    super.onAdLoaded(rewardedAd);
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            emitter.onNext(false);
                        }
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            emitter.onNext(true);
                        }
                    });
                    // The reward listener is empty, so the stream reports only dismissal (true) or
                    // failure (false), not whether a reward was earned.
                    rewardedAd.show(activity, item -> {

                    });
                }
            });
        });
    }
}
