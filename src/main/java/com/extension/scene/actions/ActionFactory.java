package com.extension.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.function.BiFunction;

public class ActionFactory {

    /**
     * An action calling fn(delta, actor) each frame until it returns true.
     */
    public static Action createUpdateAction(BiFunction<Float, Actor, Boolean> fn) {
        return new Action() {
            @Override
            public boolean act(float delta) {
                return fn.apply(delta, actor);
            }
        };
    }
}
