// Stand-in for Google Mobile Ads' com.google.android.gms.ads.rewarded.RewardItem, written from its
// callers (the type of the OnUserEarnedRewardListener lambda's parameter): a reward of one.
package com.google.android.gms.ads.rewarded;

public final class RewardItem {

    private final int amount;

    RewardItem(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
