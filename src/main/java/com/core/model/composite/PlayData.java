package com.core.model.composite;

/** The level being played: its number, mode, boosters used and start time. */
public class PlayData {
    public int level;
    public int countBomb, countScrew, countReplay, countSkip;
    public boolean useAdsHole;
    public String mode = "easy";
    public long startTime;

    /** Clears the counts of the level and stamps its start time. */
    public void reset() {
        countBomb = 0;
        countScrew = 0;
        countReplay = 0;
        countSkip = 0;
        useAdsHole = false;
        startTime = System.currentTimeMillis();
    }
}
