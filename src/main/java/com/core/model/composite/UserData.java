/*
 * Holds the whole save as six parts that Json reads and writes through their public fields.
 * ofDefault builds a fresh save and reBalance repairs a loaded one, so either path leaves no part
 * null.
 */
package com.core.model.composite;

import com.core.model.prefs.Model;

/** Everything saved of the player, in one JSON file. */
public class UserData implements Model<UserData> {
    public Profile profile;
    public Level level;
    public Setting setting;
    public Inventory inventory;
    public DailyGift dailyGift;
    public PlayData playData;

    public static UserData ofDefault() {
        UserData data = new UserData();
        data.profile = Profile.ofDefault();
        data.level = Level.ofDefault();
        data.setting = Setting.ofDefault();
        data.inventory = Inventory.ofDefault();
        data.dailyGift = DailyGift.ofDefault();
        data.playData = new PlayData();
        return data;
    }

    /** Fills the parts an older save lacks with their defaults, then rebalances each part. */
    @Override
    public void reBalance() {
        // A save written before a part existed loads that part as null. Each missing part is
        // therefore made from its default before any part is rebalanced.
        if (profile == null) profile = Profile.ofDefault();
        if (level == null) level = Level.ofDefault();
        if (setting == null) setting = Setting.ofDefault();
        if (inventory == null) inventory = Inventory.ofDefault();
        if (dailyGift == null) dailyGift = DailyGift.ofDefault();
        if (playData == null) playData = new PlayData();
        profile.reBalance();
        level.reBalance();
        setting.reBalance();
        inventory.reBalance();
        dailyGift.reBalance();
    }
}
