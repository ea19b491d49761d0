package com;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.core.util.Screen;
import com.debug.console.Console;
import com.game.editor.LoadingScreen;
import com.stub.LocalAds;
import com.stub.LocalConfig;
import com.stub.LogAnalytics;

/**
 * Starts the game in a desktop window, run with assets/ as the working directory. Arguments:
 * "editor" opens the level editor after loading, "debug" shows the debug controls.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        for (String arg : args) {
            if (arg.equals("editor")) Game.editorMode = true;
            if (arg.equals("debug")) Game.debugMode = true;
        }
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Game");
        // The 720x1280 portrait layout, scaled down to fit a desktop screen; the editor's panels
        // need a landscape window.
        config.setWindowedMode(Game.editorMode ? 1260 : 405, Game.editorMode ? 945 : 720);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new ApplicationAdapter() {
            @Override
            public void create() {
                LocalAds ads = new LocalAds();
                Game.setup(new DesktopPlatform(ads), ads, new LocalConfig(), new LogAnalytics());
                Game.services = new Services();
                Game.console = new Console();
                Gdx.input.setInputProcessor(Screen.getInputProcessor());
                LoadingScreen loading = new LoadingScreen();
                loading.setScreen(loading);
                loading.beginInitialLoad();
            }

            @Override
            public void render() {
                Screen.render();
            }

            @Override
            public void pause() {
                // Also runs when the window closes.
                if (Game.getSaveData() != null) Game.save();
            }

            @Override
            public void resize(int width, int height) {
                if (Screen.getCurrent() != null) Screen.getCurrent().resize(width, height);
            }
        }, config);
    }
}
