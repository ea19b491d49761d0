/*
 * Serves the Platform calls on a desktop. Locale and day counts come from the JVM's default locale
 * and time zone, ad calls go to the interstitial and banner of the given Ads, and asset lists load
 * into the game's AssetManager.
 */
package com;

import com.loader.AssetListLoader;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

/** The platform on a desktop: the system locale and time zone, ads from the given network. */
public class DesktopPlatform implements Platform {
    final Ads ads;

    public DesktopPlatform(Ads ads) {
        this.ads = ads;
    }

    @Override
    public String getLocaleCode() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public long daysBetween(long from, long to) {
        // This compares calendar dates, not elapsed time: 23:00 and 01:00 the next day give 1. abs
        // makes the order of the arguments irrelevant.
        return Math.abs(ChronoUnit.DAYS.between(day(from), day(to)));
    }

    static LocalDate day(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    @Override
    public void setBannerVisible(boolean visible) {
        ads.setBannerVisible(visible);
    }

    @Override
    public boolean isAdReady() {
        return ads.isInterstitialReady();
    }

    @Override
    public void showAd(Runnable onClosed) {
        ads.showInterstitial(onClosed);
    }

    @Override
    public void loadAssetList(String path, AssetListLoader.Listener listener) {
        new AssetListLoader(Game.assets().getManager()).load(path, listener);
    }

    @Override
    public void onResize() {
    }
}
