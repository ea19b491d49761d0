package com;

import com.badlogic.gdx.utils.ObjectMap;

/** Event tracking, with the interstitial its network shows between levels. */
public interface Analytics {
    void logEvent(String event, ObjectMap<String, Object> params);

    void showAd();
}
