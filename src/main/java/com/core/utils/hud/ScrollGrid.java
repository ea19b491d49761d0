package com.core.utils.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * A scrolling grid of named items. Items fill a row from left to right and start a new row when
 * the next one would pass the grid's width.
 */
public class ScrollGrid extends ScrollPane {

    final Table content;
    final float spacing;
    float rowWidth;

    public ScrollGrid(float spacing) {
        super(new Table());
        this.spacing = spacing;
        content = (Table) getActor();
    }

    public Table content() {
        return content;
    }

    public void add(Actor actor, String name) {
        actor.setName(name);
        if (rowWidth > 0 && rowWidth + actor.getWidth() > getWidth()) {
            content.row();
            rowWidth = 0;
        }
        content.add(actor).pad(spacing / 2);
        rowWidth += actor.getWidth() + spacing;
    }

    /**
     * Removes the named item from the grid and returns it, or null when there is none.
     */
    public <T> T take(String name, Class<T> type) {
        Actor actor = HudGroup.child(this, name);
        if (actor == null) return null;
        content.removeActor(actor);
        return type.cast(actor);
    }

    public void clearItems() {
        content.clearChildren();
        rowWidth = 0;
    }
}
