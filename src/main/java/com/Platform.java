package com;

import com.loader.AssetListLoader;

/** What the game asks of the device it runs on. */
public interface Platform {
    String getLocaleCode();

    /** How many calendar days lie between the days of the two times (ms), in either order. */
    long daysBetween(long from, long to);

    void setBannerVisible(boolean visible);

    /** Whether an interstitial ad can be shown now. */
    boolean isAdReady();

    /** Shows an interstitial ad; onClosed runs when it is gone. */
    void showAd(Runnable onClosed);

    /** Queues every asset the list file names; the listener is told when they are loaded. */
    void loadAssetList(String path, AssetListLoader.Listener listener);

    void onResize();
}
