/*
 * Checks screen switching, key routing and the time helpers against a headless backend that is
 * started once before all tests and stopped after them. A recording subclass appends every
 * lifecycle callback and key press to one shared log. A single string comparison then proves the
 * order in which switching screens calls the callbacks, and which screen receives keys through the
 * global input processor.
 */
package com.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Input;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ScreenTest {
    @BeforeAll
    static void start() throws Exception {
        Headless.start();
    }

    @AfterAll
    static void stop() {
        Headless.stop();
    }

    /**
     * Screen that logs each callback as "name.event ", and each key as "name.key" plus the
     * keycode; it reports only A as handled.
     */
    static class Recorder extends BaseScreen {
        final String name;
        final StringBuilder log;

        Recorder(String name, StringBuilder log) {
            this.name = name;
            this.log = log;
        }

        @Override
        public void create() {
            log.append(name).append(".create ");
        }

        @Override
        public void onShow() {
            log.append(name).append(".show ");
        }

        @Override
        public void onHide() {
            log.append(name).append(".hide ");
        }

        @Override
        public void update() {
            log.append(name).append(".update ");
        }

        @Override
        public void draw() {
            log.append(name).append(".draw ");
        }

        @Override
        public boolean onKeyDown(int keycode) {
            log.append(name).append(".key").append(keycode).append(' ');
            // Handling only A lets the two keyDown results below tell a handled key from an
            // unhandled one.
            return keycode == Input.Keys.A;
        }
    }

    @Test
    void switchingScreensRunsTheLifecycleAndKeysGoToTheCurrentScreen() {
        StringBuilder log = new StringBuilder();
        Recorder menu = new Recorder("menu", log), play = new Recorder("play", log);
        menu.setScreen(menu);
        Screen.render();
        menu.setScreen(play);
        assertTrue(Screen.getInputProcessor().keyDown(Input.Keys.A));
        assertFalse(Screen.getInputProcessor().keyDown(Input.Keys.B));
        play.setScreen(menu);
        // Keycodes 29 and 30 are libGDX's values for A and B. The expected order shows the old
        // screen hidden before the new one is created and shown, and a screen shown again is
        // created again.
        assertEquals("menu.create menu.show menu.update menu.draw menu.hide play.create play.show "
                + "play.key29 play.key30 play.hide menu.create menu.show ", log.toString());
    }

    @Test
    void timeIsScaledAndShownAsMinutesAndSeconds() {
        Screen.setTimeScale(0.5f);
        // The reported delta is the raw frame delta times the scale. The scale is static, so it is
        // put back to 1 for the other tests.
        assertEquals(com.badlogic.gdx.Gdx.graphics.getDeltaTime() * 0.5f, Screen.getDelta(), 1e-6);
        Screen.setTimeScale(1f);
        assertEquals("02:59", GUtils.msToMinutes(179000));
        // 5999 ms is 5.999 s and shows as 00:05, so seconds are truncated, not rounded; 179000 ms
        // is 2 min 59 s.
        assertEquals("00:05", GUtils.msToMinutes(5999));
    }
}
