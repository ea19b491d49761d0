package com;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.Array;

/**
 * Desktop-only services (Game.services, null elsewhere): passes keys to its handlers, in the order
 * they were added, and keeps the open console over the frame.
 */
public class Services extends InputAdapter {
    private final Array<InputProcessor> handlers = new Array<>();

    public void addHandler(DesktopInputHandler handler) {
        handlers.add(handler);
    }

    public void clearHandlers() {
        handlers.clear();
    }

    @Override
    public boolean keyDown(int keycode) {
        for (InputProcessor handler : handlers) {
            if (handler.keyDown(keycode)) return true;
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        for (InputProcessor handler : handlers) {
            if (handler.keyUp(keycode)) return true;
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        for (InputProcessor handler : handlers) {
            if (handler.keyTyped(character)) return true;
        }
        return false;
    }

    /** Keeps the open console over everything else the HUD shows. */
    public void renderOverlay() {
        if (Game.console != null && Game.console.isVisible()) Game.console.setVisible(true);
    }
}
