/*
 * Drives the level editor screen through its HUD under a headless backend. Buttons are found by
 * HUD path and clicked by firing touch events straight at them, board actors are dragged the same
 * way, and shift is scripted through a mocked Input. The editor, its stage and the HUD are built
 * once and shared, so each test starts by loading a level. File access is proxied so internal
 * paths prefer existing local files, which lets a saved level be read back as an internal file.
 */
package com.game.editor;

import com.Game;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.util.Assets;
import com.core.util.Headless;
import com.core.utils.hud.Hud;
import com.debug.console.Console;
import com.game.gamelogic.model.LevelModelNew;
import com.game.level.objects.Bar;
import com.game.level.objects.BarType;
import com.game.level.objects.Hole;
import com.game.popup.items.HoleItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

class LevelEditorTest {
    static LevelEditor editor;
    static Hud hud;
    /**
     * Board width read right after opening, before any test resizes the board.
     */
    static float openedWidth;
    static Input input;

    @BeforeAll
    static void open() throws Exception {
        Headless.start();
        // As on the desktop, whose working folder is assets/, a saved level is the one read back;
        // other internal files come from the class path, where fonts find their pages.
        Files files = Gdx.files;
        // Every Files call except internal is forwarded unchanged; internal returns the local file
        // when it exists, otherwise the classpath file.
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class[]{Files.class}, (p, m, a) ->
                !m.getName().equals("internal") ? m.invoke(files, a)
                        : files.local((String) a[0]).exists() ? files.local((String) a[0]) : files.classpath((String) a[0]));
        input = Gdx.input;
        // A mock Input lets shift script isKeyPressed; every other query returns Mockito's
        // defaults, such as false.
        Gdx.input = mock(Input.class);
        BitmapFontLoader.BitmapFontParameter font = new BitmapFontLoader.BitmapFontParameter();
        font.atlasName = "bitmapFont/font.atlas";
        Game.assets().loadFont("font_normal.fnt", font);
        Assets.finishLoading();
        // The console is used by the typed load command in the save test.
        Game.console = new Console();
        editor = Game.editorScreen();
        editor.setScreen(editor);
        hud = Game.getHud();
        openedWidth = editor.board.getWidth();
    }

    @AfterAll
    static void close() {
        Gdx.input = input;
        Headless.stop();
    }

    static void shift(boolean down) {
        when(Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT)).thenReturn(down);
    }

    /** Taps the HUD actor near its left edge, off the toggles of a row. */
    static void click(String path) {
        Actor actor = hud.find(path, Actor.class);
        press(actor, actor.localToStageCoordinates(new Vector2(2, actor.getHeight() / 2)), 0, 0);
    }

    /** Presses the actor's center, moves by (dx, dy) in its stage's units and lets go. */
    static void drag(Actor actor, float dx, float dy) {
        press(actor, actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)), dx, dy);
    }

    static void press(Actor actor, Vector2 p, float dx, float dy) {
        fire(actor, InputEvent.Type.touchDown, p.x, p.y);
        // A drag event is fired only when the pointer moves, so drag(actor, 0, 0) is a plain press
        // and release, used to select.
        if (dx != 0 || dy != 0) fire(actor, InputEvent.Type.touchDragged, p.x + dx, p.y + dy);
        fire(actor, InputEvent.Type.touchUp, p.x + dx, p.y + dy);
    }

    static void fire(Actor actor, InputEvent.Type type, float x, float y) {
        InputEvent event = new InputEvent();
        event.setType(type);
        event.setStageX(x);
        event.setStageY(y);
        actor.fire(event);
    }

    static String text(String path) {
        return hud.find(path, Label.class).getText().toString();
    }

    @Test
    void opensLevelZeroAndResizesTheBoardByOne() {
        assertEquals(10, openedWidth);
        editor.loadEasyLevel(0);
        assertEquals("10", text("editor/bars/lbBoardW"));
        // Each click changes a board dimension by one, and the board stays centred on x = 0.
        click("editor/bars/plusBoardW");
        click("editor/bars/minusBoardH");
        assertEquals(11, editor.board.getWidth());
        assertEquals("12", text("editor/bars/lbBoardH"));
        assertEquals(0, editor.board.getX(Align.center));
        // Shown again, the editor keeps its stage and the level being edited.
        Stage stage = editor.stage;
        editor.setScreen(editor);
        assertSame(stage, editor.stage);
        assertEquals(11, editor.board.getWidth());
    }

    @Test
    void addsSelectsAndDragsHoles() {
        editor.loadEasyLevel(1);
        click("editor/board/addHole");
        // Level 1 has four holes, so the added hole is the last child and its grid row is hole4.
        Hole hole = (Hole) editor.holesGroup.getChildren().peek();
        click("editor/board/grid/hole4");
        assertTrue(editor.isSelected(hole));
        // A drag of (1, 2) stage units puts the hole's centre at (1, 2). Its label reads 0.45 less
        // on each axis, so it does not report the centre.
        drag(hole, 1, 2);
        assertEquals(new Vector2(1, 2), new Vector2(hole.getX(Align.center), hole.getY(Align.center)));
        assertEquals("0.55, 1.55", text("editor/board/grid/hole4/position"));
        click("editor/board/grid/hole4/bolt");
        click("editor/board/grid/hole4/ads");
        // The bolt and ads toggles switch on; on-board-only stays off.
        assertTrue(hole.isHaveBolt() && hole.isRewarded() && !hole.isOnBoardOnly());
        assertSame(hole, hud.find("editor/board/grid/hole4", HoleItem.class).getHole());
    }

    @Test
    void addsAndEditsBars() {
        editor.loadEasyLevel(1);
        Bar first = (Bar) editor.getLayer(0).getChild(0);
        // Choosing shape bar_2 and layer 2 makes addBar create a BAR_2 as the first child of layer
        // 2, listed as bar0.
        click("editor/shapes/grid/bar_2");
        click("editor/layers/grid/layer2");
        click("editor/bars/grid/addBar");
        Bar bar = (Bar) editor.getLayer(2).getChild(0);
        assertEquals(BarType.BAR_2, bar.getType());
        assertNotNull(hud.find("editor/bars/grid/bar0", Actor.class));

        // A press selects bar, and a shift press adds first, so the selection holds both in click
        // order. A plain press on the selected first then clears the selection. The last press
        // reselects bar alone for the edit panel.
        drag(bar, 0, 0);
        shift(true);
        drag(first, 0, 0);
        shift(false);
        assertEquals(List.of(bar, first), List.of(editor.selection.toArray(Actor.class)));
        drag(first, 0, 0);
        assertEquals(0, editor.selection.size);
        drag(bar, 0, 0);

        click("editor/editBar/plusW");
        // One plusW click takes the width from 2 to 2.1, and vertex 1 sits at half of it, 1.05.
        assertEquals(2.1f, bar.getWidth(), 1e-4f);
        assertEquals(1.05f, bar.getVertices().get(1).x, 1e-4f);
        click("editor/editBar/plusW1");
        click("editor/editBar/minusW1");
        click("editor/editBar/minusW1");
        assertEquals(1.3f, bar.getWidth(), 1e-4f);
        assertEquals(1, bar.getHeight(), 1e-4f);
        click("editor/editBar/isSquare");
        click("editor/editBar/plusW1");
        // With isSquare on, plusW1 takes the width from 1.3 to 2.3, and the height 1 is scaled by
        // the same ratio to 2.3 / 1.3.
        assertEquals(2.3f / 1.3f, bar.getHeight(), 1e-4f);
        click("editor/editBar/plusR1");
        click("editor/editBar/minusR");
        // plusR1 adds 10 (nine clicks give 90 in the save test), so with minusR the net 9 means
        // minusR takes 1.
        assertEquals(9, bar.getRotation());

        editor.onKeyDown(Input.Keys.RIGHT);
        editor.onKeyTyped('w');
        shift(true);
        editor.onKeyDown(Input.Keys.LEFT);
        editor.onKeyTyped('s');
        shift(false);
        // The expected 0.09 on both axes equals a plain 0.1 step followed by a shifted 0.01 step
        // back, taking the bar's centre as 0 before.
        assertEquals(0.09f, bar.getX(Align.center), 1e-4f);
        assertEquals(0.09f, bar.getY(Align.center), 1e-4f);
        drag(bar, -1, 1);
        // Dragging by -1 moves the centre from 0.09 to -0.91; lbX shows the left x with two
        // decimals.
        assertEquals(-0.91f, bar.getX(Align.center), 1e-4f);
        assertEquals(String.format("%.2f", bar.getX()), text("editor/editBar/lbX"));
    }

    @Test
    void hidesLayersAndSwitchesCustomShapes() {
        editor.loadEasyLevel(1);
        // The first click hides every layer, 0 through 19, and the second shows them again.
        click("editor/layers/showHideLayers");
        assertFalse(editor.getLayer(0).isVisible() || editor.getLayer(19).isVisible());
        click("editor/layers/showHideLayers");
        assertTrue(editor.getLayer(0).isVisible());
        click("editor/shapes/isCustomShape");
        assertFalse(hud.find("editor/shapes/grid", Actor.class).isVisible());
        assertTrue(hud.find("editor/shapes/gridCustom", Actor.class).isVisible());
        // Switched back so the shared editor keeps the built-in shape grid.
        click("editor/shapes/isCustomShape");
    }

    @Test
    void savesWhatLevelModelNewReadsAndLoadsItBack() {
        editor.loadEasyLevel(1);
        Bar bar = (Bar) editor.getLayer(0).getChild(0);
        drag(bar, 0, 0);
        // Nine plusR1 clicks of 10 each turn the bar to 90.
        for (int i = 0; i < 9; i++) click("editor/editBar/plusR1");
        click("editor/board/addHole");
        click("editor/board/grid/hole0/lock");
        click("editor/save");

        LevelModelNew saved = new LevelModelNew("editor/output/easy/1");
        // The save holds the four original holes plus the new one; hole 0 is locked with its key
        // at (-1, -2).
        assertEquals(5, saved.boardholes.size());
        assertTrue(saved.boardholes.get(0).isBoltLocked);
        assertEquals(new Vector2(-1, -2), saved.boardholes.get(0).keyPosition);
        LevelModelNew.BarModel model = saved.bars.get(0);
        assertEquals(90, model.rotation);
        // Turned upright, the bar covers only the new hole at its center.
        assertEquals(1, model.holes.size());
        assertTrue(model.holes.get(0).isZero(1e-4f));

        // Marking the new hole board-only removes it from the bar's holes in the next save.
        click("editor/board/grid/hole4/board");
        click("editor/save");
        assertTrue(new LevelModelNew("editor/output/easy/1").bars.get(0).holes.isEmpty());

        editor.loadEasyLevel(0);
        // GRAVE opens the console. Typing "load easy 1" and a carriage return loads the saved
        // file, which the proxy serves from local storage.
        Game.console.keyDown(Input.Keys.GRAVE);
        for (char c : "load easy 1\r".toCharArray()) Game.console.keyTyped(c);
        assertEquals(5, editor.holesGroup.getChildren().size);
        bar = (Bar) editor.getLayer(0).getChild(0);
        assertEquals(90, bar.getRotation());
        bar.moveBy(3, 0);
        // The load button reloads the level, undoing the 3-unit move so the centre is back at 0.
        click("editor/load");
        assertEquals(0, ((Bar) editor.getLayer(0).getChild(0)).getX(Align.center), 1e-4f);
        // Closes the console. Deleting the saved file makes later runs read the shipped level
        // again.
        Game.console.keyDown(Input.Keys.GRAVE);
        Gdx.files.local("editor/output/easy/1").delete();
    }

    @Test
    void newAsksFirstWhenEdited() {
        editor.loadEasyLevel(1);
        click("editor/board/addHole");
        click("editor/new");
        Group confirm = hud.find("confirm", Group.class);
        assertSame(hud, confirm.getParent());
        // A touch on a bar under the dialog does not reach the board, which sees input first.
        Bar bar = (Bar) editor.getLayer(0).getChild(0);
        // Setting a screen size gives the viewport a mapping, so the stage point converts to
        // screen coordinates for touchDown and touchUp.
        editor.stage.getViewport().update(1280, 1024);
        Vector2 p = editor.stage.stageToScreenCoordinates(bar.localToStageCoordinates(new Vector2(bar.getWidth() / 2 + 0.5f, bar.getHeight() / 2)));
        Runnable touch = () -> {
            editor.stage.touchDown((int) p.x, (int) p.y, 0, 0);
            editor.stage.touchUp((int) p.x, (int) p.y, 0, 0);
        };
        touch.run();
        assertFalse(editor.isSelected(bar));
        // No closes the dialog and keeps the edit, so all five holes remain.
        click("confirm/dialog/no");
        assertNull(confirm.getParent());
        touch.run();
        assertTrue(editor.isSelected(bar));
        assertEquals(5, editor.holesGroup.getChildren().size);
        click("editor/new");
        // Yes clears the level. A new level with no edits then gets no dialog.
        click("confirm/dialog/yes");
        assertEquals(0, editor.holesGroup.getChildren().size);
        click("editor/new");
        assertNull(confirm.getParent());
    }
}
