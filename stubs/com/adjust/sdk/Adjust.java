// Stand-in for the Adjust attribution SDK (com.adjust.sdk.Adjust, v4 API): keeps the config and the
// lifecycle state the app reports; sends nothing.
package com.adjust.sdk;

public class Adjust {

    private static AdjustConfig config;
    private static boolean resumed;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static AdjustConfig getConfig() {
        return config;
    }

    public static boolean isResumed() {
        return resumed;
    }
}
