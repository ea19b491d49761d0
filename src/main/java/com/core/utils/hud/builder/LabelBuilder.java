package com.core.utils.hud.builder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * A label in a loaded bitmap font ("font_normal" by default) with colour markup such as
 * "[#00EA23]". It takes its text's size unless autoSize is off; a wrapped label with a width keeps
 * that width. Its text is aligned like the label itself, so a changed text stays at the anchor.
 */
public class LabelBuilder extends ActorBuilder<LabelBuilder, Label> {

    CharSequence text = "";
    String font = "font_normal";
    float fontScale = 1;
    boolean wrap;
    float wrapWidth;
    boolean autoSize = true;
    Color color;

    public static LabelBuilder create() {
        return new LabelBuilder();
    }

    public LabelBuilder text(CharSequence text) {
        this.text = text;
        return this;
    }

    public LabelBuilder font(String font) {
        this.font = font;
        return this;
    }

    public LabelBuilder fontScale(float fontScale) {
        this.fontScale = fontScale;
        return this;
    }

    public LabelBuilder wrap(boolean wrap) {
        this.wrap = wrap;
        return this;
    }

    public LabelBuilder wrap(boolean wrap, float width) {
        this.wrapWidth = width;
        return wrap(wrap);
    }

    public LabelBuilder autoSize(boolean autoSize) {
        this.autoSize = autoSize;
        return this;
    }

    public LabelBuilder color(String hex) {
        color = Color.valueOf(hex);
        return this;
    }

    @Override
    protected Label make() {
        Label label = new Label(text, new Label.LabelStyle(loadFont(font), Color.WHITE));
        label.setFontScale(fontScale);
        label.setWrap(wrap);
        if (align != null) label.setAlignment(align);
        if (color != null) label.setColor(color);
        if (wrapWidth > 0) {
            label.setWidth(wrapWidth);
            label.setHeight(label.getPrefHeight());
        } else if (autoSize) {
            label.pack();
        }
        return label;
    }
}
