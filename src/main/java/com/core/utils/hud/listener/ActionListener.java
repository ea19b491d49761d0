package com.core.utils.hud.listener;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Receives the events of the hub: clicks on bound actors and events sent by name.
 */
public interface ActionListener {
    void handleEvent(Actor actor, String action, int code, Object data);
}
