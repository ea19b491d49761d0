package com;

/** The ad network: rewarded videos, interstitials and the banner. */
public interface Ads {
    boolean isVideoReady();

    /** Shows a rewarded video; the callback gets whether it was watched to the end. */
    void showVideo(Game.BooleanCallback callback);

    boolean isInterstitialReady();

    /** Shows an interstitial; onClosed runs when it is gone. */
    void showInterstitial(Runnable onClosed);

    void setBannerVisible(boolean visible);
}
