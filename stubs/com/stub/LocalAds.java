package com.stub;

import com.Ads;
import com.Game;
import com.Logger;

/**
 * Stands in for the ad network SDK (rewarded video, interstitial, banner): a video or an
 * interstitial is always ready and ends at once as watched; the banner shows nothing.
 */
public class LocalAds implements Ads {
    @Override
    public boolean isVideoReady() {
        return true;
    }

    @Override
    public void showVideo(Game.BooleanCallback callback) {
        Logger.log("ads: rewarded video watched");
        callback.call(true);
    }

    @Override
    public boolean isInterstitialReady() {
        return true;
    }

    @Override
    public void showInterstitial(Runnable onClosed) {
        Logger.log("ads: interstitial shown");
        onClosed.run();
    }

    @Override
    public void setBannerVisible(boolean visible) {
        Logger.log("ads: banner " + (visible ? "shown" : "hidden"));
    }
}
