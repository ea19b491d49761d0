package com.game.level.objects;

import com.Game;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.game.editor.LevelEditor;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar on the editor's stage, in world units: its shape region drawn over its bounds, turned
 * about its center, with its bombs. A click selects it (shift adds it to the selection), a drag
 * moves it; each move, resize or turn sends "updateBarInfo". Vertices and bombs are local to the
 * center.
 */
public class Bar extends Actor {

    static final Color SELECTED = Color.valueOf("FFD400");
    static final Color BOMB = Color.valueOf("222222");

    final BarType type;
    List<Vector2> vertices;
    final List<Vector2> bombs = new ArrayList<>();
    NinePatch patch, mark;
    static final Vector2 tmp = new Vector2();

    public Bar(BarType type) {
        this.type = type;
        addListener(new EditorDrag(this, "selectBar"));
    }

    public BarType getType() {
        return type;
    }

    public void setSizeXY(float width, float height) {
        setSize(width, height);
        setOrigin(Align.center);
    }

    public List<Vector2> getVertices() {
        return vertices;
    }

    public void setVertices(List<Vector2> vertices) {
        this.vertices = vertices;
    }

    public List<Vector2> getBombs() {
        return bombs;
    }

    public void addBomb(float x, float y) {
        bombs.add(new Vector2(x, y));
    }

    /** Scales vertices, bombs and size by the factors, keeping the center where it is. */
    public void scaleTo(float factorX, float factorY) {
        float x = getX(Align.center), y = getY(Align.center);
        for (Vector2 v : vertices) v.scl(factorX, factorY);
        for (Vector2 v : bombs) v.scl(factorX, factorY);
        setSizeXY(getWidth() * factorX, getHeight() * factorY);
        setPosition(x, y, Align.center);
    }

    @Override
    protected void positionChanged() {
        Game.getHud().sendEvent("editorHandler", "updateBarInfo", 0, this);
    }

    @Override
    protected void sizeChanged() {
        positionChanged();
    }

    @Override
    protected void rotationChanged() {
        positionChanged();
    }

    public void setSelected(boolean selected) {
        select(this, selected);
    }

    public void setMultiSelected(boolean selected) {
        multiSelect(this, selected);
    }

    /** Makes the actor the editor's only selection, or clears the selection. */
    static void select(Actor actor, boolean selected) {
        LevelEditor editor = Game.editorScreen();
        editor.clearSelection();
        if (selected) editor.addToSelection(actor);
    }

    static void multiSelect(Actor actor, boolean selected) {
        if (selected) Game.editorScreen().addToSelection(actor);
        else Game.editorScreen().removeFromSelection(actor);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (patch == null) {
            patch = shapePatch();
            mark = editorPatch();
        }
        float x = getX(Align.center), y = getY(Align.center);
        if (Game.editorScreen().isSelected(this)) {
            drawPatch(batch, mark, SELECTED, x, y, getWidth() + 0.3f, getHeight() + 0.3f, getRotation());
        }
        drawPatch(batch, patch, Color.WHITE, x, y, getWidth(), getHeight(), getRotation());
        for (Vector2 bomb : bombs) {
            tmp.set(bomb).rotateDeg(getRotation()).add(x, y);
            drawPatch(batch, mark, BOMB, tmp.x, tmp.y, 0.7f, 0.7f, 0);
        }
    }

    /** Regions as LevelEditor loads them: "bar_" ids stretch as a nine-patch of 24 px borders. */
    NinePatch shapePatch() {
        if (type.custom) return new NinePatch(Game.assets().getRegion("shape_" + type.id.split("_")[0], type.id));
        if (type.id.contains("bar_")) return new NinePatch(Game.assets().getRegion("shape_normal", type.id), 24, 24, 24, 24);
        return new NinePatch(Game.assets().getRegion("shape_special", type.id));
    }

    static NinePatch editorPatch() {
        return new NinePatch(Game.assets().getRegion("editor", "bar_white"), 24, 24, 24, 24);
    }

    /**
     * Draws the nine-patch centred on (x, y) at 100 px per world unit, so its borders keep their
     * pixel size whatever the world size.
     */
    static void drawPatch(Batch batch, NinePatch patch, Color color, float x, float y, float w, float h, float rotation) {
        patch.setColor(color);
        patch.draw(batch, x - w * 50, y - h * 50, w * 50, h * 50, w * 100, h * 100, 0.01f, 0.01f, rotation);
    }

    /**
     * A tap sends the select action with the actor; a drag moves it in stage units.
     */
    static class EditorDrag extends DragListener {
        final Actor actor;
        final String select;
        float lastX, lastY;

        EditorDrag(Actor actor, String select) {
            this.actor = actor;
            this.select = select;
            setTapSquareSize(0.15f);
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            lastX = event.getStageX();
            lastY = event.getStageY();
            return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void drag(InputEvent event, float x, float y, int pointer) {
            actor.moveBy(event.getStageX() - lastX, event.getStageY() - lastY);
            lastX = event.getStageX();
            lastY = event.getStageY();
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (!isDragging()) Game.getHud().sendEvent("editorHandler", select, 0, actor);
            super.touchUp(event, x, y, pointer, button);
        }
    }
}
