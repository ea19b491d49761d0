package com;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;

/**
 * Desktop keys of the play screen: F2 shows or hides the Box2D debug drawing.
 */
public class DesktopInputHandler extends InputAdapter {

    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Input.Keys.F2) {
            Game.screen().debugDraw = !Game.screen().debugDraw;
            return true;
        }
        return false;
    }
}
