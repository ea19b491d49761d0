package com.game.level.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

/**
 * The board on the editor's stage: its whole size in the border colour, and inside it, inset by
 * the border, the board's face. Touches pass through it to the stage.
 */
public class Board extends Actor {

    static final Color BORDER = Color.valueOf("5B3A1C"), FACE = Color.valueOf("A87B4F");

    float border;
    NinePatch mark;

    public Board(float width, float height) {
        setSize(width, height);
        setTouchable(Touchable.disabled);
    }

    public void setBorder(float border) {
        this.border = border;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (mark == null) mark = Bar.editorPatch();
        float x = getX(Align.center), y = getY(Align.center);
        Bar.drawPatch(batch, mark, BORDER, x, y, getWidth(), getHeight(), 0);
        Bar.drawPatch(batch, mark, FACE, x, y, getWidth() - 2 * border, getHeight() - 2 * border, 0);
    }
}
