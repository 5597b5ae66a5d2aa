// Stand-in for Google Mobile Ads (no registry here serves it): told when the user earns a reward.
package com.google.android.gms.ads.rewarded;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
