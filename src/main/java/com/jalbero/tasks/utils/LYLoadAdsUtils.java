/*
 * Singleton that keeps one reward-video listener and loads a RewardVideoAd with it.
 * setRewardVideoListener returns this for chaining and must come before loadRewardVideoAd, which
 * otherwise passes a null listener.
 */
package com.jalbero.tasks.utils;

import android.content.Context;

import standin.RewardVideoAd;

public class LYLoadAdsUtils {
    private static final LYLoadAdsUtils instance = new LYLoadAdsUtils();
    private RewardVideoListener listener;

    public interface RewardVideoListener extends RewardVideoAd.Listener {
    }

    public static LYLoadAdsUtils getInstance() {
        return instance;
    }

    public LYLoadAdsUtils setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
        return this;
    }

    public void loadRewardVideoAd(Context context) {
        RewardVideoAd.load(context, listener);
    }
}
