// Stand-in for Google Mobile Ads (no registry here serves it): the reward of a rewarded ad.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
