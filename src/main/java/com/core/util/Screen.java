package com.core.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

/**
 * The display: a virtual 720x1280 ui layer whose camera is centred on (0, 0), the current
 * screen, the frame's scaled time step and the input that goes to both.
 */
public class Screen {
    static final float WIDTH = 720, HEIGHT = 1280;

    static BaseScreen current;
    static float timeScale = 1f;
    static Batch batch;
    static Stage ui;
    static InputProcessor input;

    public static float getWidth() {
        return ui == null ? WIDTH : ui.getViewport().getWorldWidth();
    }

    public static float getHeight() {
        return HEIGHT;
    }

    public static BaseScreen getCurrent() {
        return current;
    }

    public static void setTimeScale(float scale) {
        timeScale = scale;
    }

    /** The frame time multiplied by the time scale. */
    public static float getDelta() {
        return Gdx.graphics.getDeltaTime() * timeScale;
    }

    public static Batch getBatch() {
        stage();
        return batch;
    }

    static Stage stage() {
        if (ui == null) {
            batch = new SpriteBatch();
            ui = new Stage(new ExtendViewport(WIDTH, HEIGHT), batch);
            ui.getCamera().position.set(0, 0, 0);
        }
        return ui;
    }

    /** The ui stage's root, which acts every frame whichever group it shows. */
    public static Actor root() {
        return stage().getRoot();
    }

    static void resize(int width, int height) {
        stage().getViewport().update(width, height);
        ui.getCamera().position.set(0, 0, 0);
        ui.getCamera().update();
    }

    /** Clears the frame and sets the batch to the ui camera, centred on (0, 0). */
    public static void clearScreen() {
        ScreenUtils.clear(0, 0, 0, 1, true);
        stage().getViewport().apply();
        batch.setProjectionMatrix(ui.getCamera().combined);
    }

    /** Acts and draws the ui layer over what the screen drew. */
    public static void endFrame() {
        stage().getViewport().apply();
        ui.act(getDelta());
        ui.draw();
    }

    /** Makes the group the content of the layer, which then draws and takes touches. */
    public static void switchTo(ScreenType type, Group group) {
        Group root = stage().getRoot();
        if (group.getParent() == root && root.getChildren().size == 1) return;
        root.clearChildren();
        root.addActor(group);
    }

    /** Shows the group on the layer and draws the layer. */
    public static void drawLayer(ScreenType type, Group group) {
        switchTo(type, group);
        endFrame();
    }

    /** Key events go to the current screen, touches to the ui layer. */
    public static InputProcessor getInputProcessor() {
        if (input == null) {
            input = new InputAdapter() {
                @Override
                public boolean keyDown(int keycode) {
                    return current != null && current.onKeyDown(keycode) || stage().keyDown(keycode);
                }

                @Override
                public boolean keyUp(int keycode) {
                    return current != null && current.onKeyUp(keycode) || stage().keyUp(keycode);
                }

                @Override
                public boolean keyTyped(char character) {
                    return current != null && current.onKeyTyped(character) || stage().keyTyped(character);
                }

                @Override
                public boolean touchDown(int x, int y, int pointer, int button) {
                    return stage().touchDown(x, y, pointer, button);
                }

                @Override
                public boolean touchUp(int x, int y, int pointer, int button) {
                    return stage().touchUp(x, y, pointer, button);
                }

                @Override
                public boolean touchDragged(int x, int y, int pointer) {
                    return stage().touchDragged(x, y, pointer);
                }

                @Override
                public boolean mouseMoved(int x, int y) {
                    return stage().mouseMoved(x, y);
                }

                @Override
                public boolean scrolled(float amountX, float amountY) {
                    return stage().scrolled(amountX, amountY);
                }
            };
        }
        return input;
    }

    /** Clears the frame and runs one frame of the current screen. */
    public static void render() {
        ScreenUtils.clear(0, 0, 0, 1, true);
        if (current != null) current.render(getDelta());
    }
}
