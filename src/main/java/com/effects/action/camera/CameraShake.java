package com.effects.action.camera;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Shakes a camera for a time, by up to 2% of its viewport width and fading out, then puts it back
 * where it was when the shake began.
 */
public class CameraShake extends TemporalAction {

    Camera camera;
    final Vector3 start = new Vector3();

    public static Action create(float duration, Camera camera) {
        CameraShake shake = new CameraShake();
        shake.setDuration(duration);
        shake.camera = camera;
        return shake;
    }

    @Override
    protected void begin() {
        start.set(camera.position);
    }

    @Override
    protected void update(float percent) {
        float power = camera.viewportWidth * 0.02f * (1 - percent);
        camera.position.set(start).add(MathUtils.random(-power, power), MathUtils.random(-power, power), 0);
        camera.update();
    }

    @Override
    protected void end() {
        camera.position.set(start);
        camera.update();
    }
}
