/*
 * Static accessors that read tuning values, such as prices, timers, ad settings and per-level
 * data, from the game's config by key. Each one passes its own default to the lookup.
 */
package com.game.level;

import com.Game;

public class RemoteConfig {

    public static int getCoinCompletedReward() {
        return Game.getConfig().getInt("coinCompleted", 100);
    }

    public static long getLevelShowIntervalSec() {
        // The int is widened to long. The default is 60.
        return Game.getConfig().getInt("levelShowInterval", 60);
    }

    public static long getGameTimeLimit() {
        // The default is 3 * 60 = 180.
        return Game.getConfig().getInt("getGameTimer", 3 * 60);
    }

    public static String getEasyLevelData(int level) {
        // The key is built per level, so level 3 reads "leveEasy_3".
        return Game.getConfig().getString("leveEasy_" + level, "");
    }

    public static String getHardLevelData(int level) {
        return Game.getConfig().getString("levelHard_" + level, "");
    }

    public static int getLevelShowAdsCount() {
        return Game.getConfig().getInt("level_show_ads", 2);
    }

    public static float getLoadingStage2Time() {
        // The value is read as an int and widened to float. The default is 1000.
        return Game.getConfig().getInt("getTimeLoadingStage2", 1000);
    }

    public static int getLevelShowRate() {
        return Game.getConfig().getInt("levelShowRate", 5);
    }

    public static int getBombPrice() {
        return Game.getConfig().getInt("priceItemBomb", 1000);
    }

    public static int getRetryPrice() {
        return Game.getConfig().getInt("priceItemRetry", 1000);
    }

    public static int getScrewPrice() {
        return Game.getConfig().getInt("priceItemScrew", 1000);
    }

    public static int getSkipPrice() {
        return Game.getConfig().getInt("priceItemSkip", 1000);
    }

    public static boolean isShowAdsBanner() {
        // The value is stored as text. parseBoolean returns false for any value other than "true"
        // in any letter case.
        return Boolean.parseBoolean(Game.getConfig().getString("showAdsBanner", "true"));
    }

}
