package com.core.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Align;

/**
 * A screen of the game. render runs update then draw; when a screen becomes current it gets
 * create then show (onShow), and when it stops being current hide (onHide).
 */
public abstract class BaseScreen implements com.badlogic.gdx.Screen {

    /** The ui layer's coordinate of the given screen edge, 0 for the centre. */
    public static float getEdge(int align) {
        if (Align.isTop(align)) return Screen.getHeight() / 2f;
        if (Align.isBottom(align)) return -Screen.getHeight() / 2f;
        if (Align.isLeft(align)) return -Screen.getWidth() / 2f;
        if (Align.isRight(align)) return Screen.getWidth() / 2f;
        return 0;
    }

    /** Makes the given screen the current one. */
    public void setScreen(BaseScreen screen) {
        BaseScreen previous = Screen.current;
        if (previous != null) previous.hide();
        Screen.current = screen;
        screen.create();
        screen.show();
        if (Gdx.graphics != null) screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    public void create() {
    }

    @Override
    public void show() {
        onShow();
    }

    @Override
    public void hide() {
        onHide();
    }

    public void onShow() {
    }

    public void onHide() {
    }

    /** Runs update, then draw unless update has switched to another screen. */
    @Override
    public void render(float delta) {
        update();
        if (Screen.current == this) draw();
    }

    public void update() {
    }

    public void draw() {
    }

    @Override
    public void resize(int width, int height) {
        Screen.resize(width, height);
    }

    public boolean onKeyDown(int keycode) {
        return false;
    }

    public boolean onKeyUp(int keycode) {
        return false;
    }

    public boolean onKeyTyped(char character) {
        return false;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }
}
