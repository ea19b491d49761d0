package com.stub;

import com.Analytics;
import com.Logger;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Stands in for the analytics SDK and its ad call: each event, with its parameters, goes to
 * the log, and its interstitial ends at once.
 */
public class LogAnalytics implements Analytics {
    @Override
    public void logEvent(String event, ObjectMap<String, Object> params) {
        Logger.log("event " + event + " " + params);
    }

    @Override
    public void showAd() {
        Logger.log("event showAd");
    }
}
