// Stand-in for Google Mobile Ads' com.google.android.gms.ads.rewarded.RewardItem, written from its
// callers (the type of the OnUserEarnedRewardListener lambda's parameter).
package com.google.android.gms.ads.rewarded;

public final class RewardItem {

    RewardItem() {
    }
}
