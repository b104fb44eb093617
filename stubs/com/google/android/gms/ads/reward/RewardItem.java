// Stand-in for Google's mobile ads service, which is not served here: the reward handed to onRewarded.
package com.google.android.gms.ads.reward;

/**
 * Declares neither getType nor getAmount, both of which the SDK's RewardItem has.
 */
public interface RewardItem {
}
