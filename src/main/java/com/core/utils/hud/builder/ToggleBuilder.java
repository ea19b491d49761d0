/*
 * Builds a CheckBox with empty text whose unchecked and checked images are the atlas regions named
 * by offDrawable and onDrawable. Both names are only resolved in make, at build time.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * A CheckBox without text showing the "on" region when checked and the "off" region otherwise.
 */
public class ToggleBuilder extends ActorBuilder<ToggleBuilder, CheckBox> {

    String on, off;

    public static ToggleBuilder create() {
        return new ToggleBuilder();
    }

    public ToggleBuilder onDrawable(String name) {
        on = name;
        return this;
    }

    public ToggleBuilder offDrawable(String name) {
        off = name;
        return this;
    }

    @Override
    protected CheckBox make() {
        CheckBox box = new CheckBox("", new CheckBox.CheckBoxStyle(new TextureRegionDrawable(atlasRegion(off)),
                new TextureRegionDrawable(atlasRegion(on)), loadFont("font_normal"), Color.WHITE));
        // pack sizes the box to its preferred size, the checkbox image, so build can place it with
        // a real width and height.
        box.pack();
        return box;
    }
}
