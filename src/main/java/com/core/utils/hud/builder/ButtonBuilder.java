/*
 * Builds a HudButton whose image is a region or nine-patch of the current atlas. Region and
 * ninePatch both set the same drawable, so whichever is called last wins. Builders passed to
 * children are built by ActorBuilder.build after make, so their actors are added after the image
 * and drawn over it.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.core.utils.hud.HudButton;

/**
 * A HudButton on an atlas region or nine-patch, with children over its image. A toggled button
 * shows its image mirrored, e.g. a "next" arrow used as "previous".
 */
public class ButtonBuilder extends ActorBuilder<ButtonBuilder, HudButton> {

    Drawable drawable;
    boolean toggle;

    public static ButtonBuilder create() {
        return new ButtonBuilder();
    }

    public ButtonBuilder region(String name) {
        drawable = new TextureRegionDrawable(atlasRegion(name));
        return this;
    }

    public ButtonBuilder ninePatch(String name, int left, int right, int top, int bottom) {
        drawable = new NinePatchDrawable(new NinePatch(atlasRegion(name), left, right, top, bottom));
        return this;
    }

    public ButtonBuilder toggle(boolean toggle) {
        this.toggle = toggle;
        return this;
    }

    public ButtonBuilder children(ActorBuilder<?, ?>... builders) {
        children.addAll(builders);
        return this;
    }

    @Override
    protected HudButton make() {
        HudButton button = new HudButton(new Image(drawable));
        // A negative x scale mirrors the image about its centre, because HudButton sets the image
        // origin to Align.center; the button's own size and bounds do not change.
        if (toggle) button.getImage().setScaleX(-1);
        return button;
    }
}
