package com.core.utils.hud.builder;

import com.Game;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * An image of an atlas region, a texture file, a nine-patch or a plain colour. It takes the
 * drawable's size unless size is given.
 */
public class ImageBuilder extends ActorBuilder<ImageBuilder, Image> {

    static Texture white;

    Drawable drawable;

    public static ImageBuilder create() {
        return new ImageBuilder();
    }

    public ImageBuilder region(String name) {
        drawable = new TextureRegionDrawable(atlasRegion(name));
        return this;
    }

    public ImageBuilder file(String path) {
        drawable = new TextureRegionDrawable(new TextureRegion(Game.assets().loadTexture(path)));
        return this;
    }

    public ImageBuilder ninePatch(String name, int left, int right, int top, int bottom) {
        drawable = new NinePatchDrawable(new NinePatch(atlasRegion(name), left, right, top, bottom));
        return this;
    }

    /** A plain colour, hex "rrggbb", at the given alpha. */
    public ImageBuilder color(String hex, float alpha) {
        if (white == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            white = new Texture(pixmap);
            pixmap.dispose();
        }
        // The drawable is tinted, so that fading the image keeps this alpha as its upper bound.
        Color color = Color.valueOf(hex);
        color.a = alpha;
        drawable = new TextureRegionDrawable(new TextureRegion(white)).tint(color);
        return this;
    }

    @Override
    protected Image make() {
        return new Image(drawable);
    }
}
