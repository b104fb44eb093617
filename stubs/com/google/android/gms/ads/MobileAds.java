// Stand-in for Google's mobile ads service, which is not served here: no ads are fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new instance is made on each call, whereas the SDK returns a singleton.
        return new RewardedVideoAd();
    }
}
