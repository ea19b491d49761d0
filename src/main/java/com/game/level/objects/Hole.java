package com.game.level.objects;

import com.Game;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

/**
 * A board hole on the editor's stage, 0.9 units across: dark when empty, grey with a bolt, ringed
 * orange when rewarded (opened by a video), dotted white when on the board only; a locked bolt's
 * key shows as a yellow square, kept at its offset from the hole. A click selects it, a drag moves
 * it; each move sends "holePositionChange".
 */
public class Hole extends Actor {

    static final Color EMPTY = Color.valueOf("202020"), BOLT = Color.valueOf("8A939C"),
            REWARDED = Color.valueOf("F39C12"), KEY = Color.valueOf("F5C518");

    String id;
    boolean bolt, rewarded, boardOnly;
    Vector2 keyOffset;
    NinePatch mark;

    public Hole() {
        setSize(0.9f, 0.9f);
        addListener(new Bar.EditorDrag(this, "selectHole"));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isHaveBolt() {
        return bolt;
    }

    public void setBolt(boolean bolt) {
        this.bolt = bolt;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public boolean isOnBoardOnly() {
        return boardOnly;
    }

    public void setBoardOnly(boolean boardOnly) {
        this.boardOnly = boardOnly;
    }

    /** Locks the bolt with its key at the board position (x, y). */
    public void setKey(float x, float y) {
        keyOffset = new Vector2(x - getX(Align.center), y - getY(Align.center));
    }

    /** The key's board position, or null when the bolt is not locked. */
    public Vector2 getKey() {
        return keyOffset == null ? null : keyOffset.cpy().add(getX(Align.center), getY(Align.center));
    }

    /** A new lock puts its key two units below the hole. */
    public void setLocked(boolean locked) {
        keyOffset = locked ? (keyOffset == null ? new Vector2(0, -2) : keyOffset) : null;
    }

    @Override
    protected void positionChanged() {
        Game.getHud().sendEvent("editorHandler", "holePositionChange", 0, this);
    }

    public void setSelected(boolean selected) {
        Bar.select(this, selected);
    }

    public void setMultiSelected(boolean selected) {
        Bar.multiSelect(this, selected);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (mark == null) mark = Bar.editorPatch();
        float x = getX(Align.center), y = getY(Align.center);
        if (Game.editorScreen().isSelected(this)) Bar.drawPatch(batch, mark, Bar.SELECTED, x, y, 1.3f, 1.3f, 0);
        if (rewarded) Bar.drawPatch(batch, mark, REWARDED, x, y, 1.1f, 1.1f, 0);
        Bar.drawPatch(batch, mark, bolt ? BOLT : EMPTY, x, y, 0.9f, 0.9f, 0);
        if (boardOnly) Bar.drawPatch(batch, mark, Color.WHITE, x, y, 0.3f, 0.3f, 0);
        if (keyOffset != null) Bar.drawPatch(batch, mark, KEY, x + keyOffset.x, y + keyOffset.y, 0.5f, 0.5f, 0);
    }
}
