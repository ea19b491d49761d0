package com.core.utils.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A group whose descendants are found by a slash path of names, e.g. "boardCoin/lb". Each
 * segment names a direct child of the actor found so far; a ScrollGrid's segment continues with
 * the names of its items.
 */
public class HudGroup extends Group {

    public HudGroup(float w, float h) {
        setSize(w, h);
    }

    /**
     * Returns the actor at the path, or null when a segment names no child.
     */
    public <T> T find(String path, Class<T> type) {
        String[] names = path.split("/");
        Actor actor = first(names[0]);
        for (int i = 1; i < names.length && actor != null; i++) actor = child(actor, names[i]);
        return actor == null ? null : type.cast(actor);
    }

    /** Resolves the first segment of a path. */
    protected Actor first(String name) {
        return child(this, name);
    }

    static Actor child(Actor parent, String name) {
        if (parent instanceof ScrollGrid) parent = ((ScrollGrid) parent).content();
        if (!(parent instanceof Group)) return null;
        for (Actor child : ((Group) parent).getChildren()) {
            if (name.equals(child.getName())) return child;
        }
        return null;
    }
}
