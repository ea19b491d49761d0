/*
 * Runs the loading screen from a fresh start in a headless application until it hands over to the
 * play screen. The game's play screen is swapped for a Mockito mock, so the test can check that
 * this exact object became current and was shown. It then checks that a sample of the atlases,
 * fonts, sounds, music and particles is in the asset manager, and that the profile's firstOpen
 * flag is set.
 */
package com.game.editor;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.Game;
import com.badlogic.gdx.assets.AssetManager;
import com.core.util.Headless;
import com.core.util.Screen;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;

class LoadingScreenTest {
    @BeforeAll
    static void start() throws Exception {
        Headless.start();
    }

    @AfterAll
    static void stop() {
        Headless.stop();
    }

    @Test
    void aFirstStartLoadsEverythingThenOpensThePlayScreen() throws Exception {
        PlayScreen play = mock(PlayScreen.class);
        // playScreen is a static field of Game, so set(null, play) replaces it, and the handover
        // at the end of loading reaches the mock.
        Field field = Game.class.getDeclaredField("playScreen");
        field.setAccessible(true);
        field.set(null, play);

        LoadingScreen loading = new LoadingScreen();
        // The loading screen must be current before loading starts, because the loop below stops
        // as soon as the current screen changes.
        loading.setScreen(loading);
        loading.beginInitialLoad();
        // At most 3000 frames with a 2 ms sleep each, so a handover that never happens fails after
        // about six seconds of sleeping instead of hanging. The sleep also gives the asset loading
        // time between frames.
        for (int frame = 0; frame < 3000 && Screen.getCurrent() == loading; frame++) {
            Screen.render();
            Thread.sleep(2);
        }

        assertSame(play, Screen.getCurrent());
        verify(play).show();
        AssetManager manager = Game.assets().getManager();
        assertTrue(manager.isLoaded("atlas/ui.atlas"));
        assertTrue(manager.isLoaded("atlas/play.atlas"));
        assertTrue(manager.isLoaded("bitmapFont/font_wheel.fnt"));
        assertTrue(manager.isLoaded("sound/ui_switch.mp3"));
        assertTrue(manager.isLoaded("music/ui_theme1.mp3"));
        assertTrue(manager.isLoaded("particle/click.p"));
        assertTrue(Game.getSaveData().profile.firstOpen);
    }
}
