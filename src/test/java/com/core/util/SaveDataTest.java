/*
 * JUnit 5 tests of loading and saving through Game on the headless setup, with one start and one
 * stop for the whole class. Each save test writes or removes save.json in the temporary local
 * folder and then calls Game.init to load it.
 */
package com.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Game;
import com.badlogic.gdx.Gdx;
import com.core.model.composite.Level;
import com.core.model.composite.UserData;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.time.LocalDateTime;
import java.time.ZoneId;

class SaveDataTest {
    @BeforeAll
    static void start() throws Exception {
        Headless.start();
    }

    @AfterAll
    static void stop() {
        Headless.stop();
    }

    @Test
    void moneyAndLevelSurviveTheNextStart() {
        // Removing the file first makes init start from defaults, whatever ran before.
        Gdx.files.local("save.json").delete();
        Game.init();
        Game.getSaveData().profile.money = 1234;
        Game.getSaveData().level.curLevel = 3;
        Game.save();

        // A second init reloads from the file, so these values must have been written by save.
        Game.init();
        assertEquals(1234, Game.getSaveData().profile.money);
        assertEquals(3, Game.getSaveData().level.curLevel);
    }

    @Test
    void anOlderSaveIsRebalancedOnLoad() {
        // The written save has negative money, bgId 9 and no inventory, gift or setting sections.
        // The assertions expect loading to clamp money to 0, reset bgId to 1 and fill the missing
        // parts with defaults.
        Gdx.files.local("save.json").writeString("{profile:{money:-5,bgId:9},level:{curLevel:12,stars:{}}}", false);
        Game.init();
        UserData data = Game.getSaveData();
        assertEquals(0, data.profile.money);
        assertEquals(1, data.profile.bgId);
        // Five more levels for each ten started before the migration, then no more than ship.
        assertEquals(Level.maxLevel, data.level.curLevel);
        assertTrue(data.inventory.isBgUnlock(1));
        assertEquals(1, data.dailyGift.dayGift);
        assertEquals("lang_en", data.setting.getI18nKey());
    }

    @Test
    void daysAreCountedByCalendarDayInEitherOrder() {
        long lateEvening = at(2024, 3, 1, 23, 50), nextMorning = at(2024, 3, 2, 0, 10);
        assertEquals(0, Game.platform().daysBetween(at(2024, 3, 1, 0, 10), lateEvening));
        // Twenty minutes apart across midnight counts as one day, while nearly a whole day within
        // one date counts as zero. Swapping the arguments gives the same count.
        assertEquals(1, Game.platform().daysBetween(nextMorning, lateEvening));
        assertEquals(1, Game.platform().daysBetween(lateEvening, nextMorning));
        assertEquals(31, Game.platform().daysBetween(at(2024, 4, 1, 9, 0), lateEvening));
    }

    static long at(int year, int month, int day, int hour, int minute) {
        // Uses local time in the system default zone, so day boundaries are those of the machine
        // running the test.
        return LocalDateTime.of(year, month, day, hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
