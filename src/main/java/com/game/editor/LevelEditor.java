/*
 * Runs a level editor screen: a HUD of panels (layers, board holes, bars, shape tiles, a bar form,
 * and Save/Load/New) drives a scene2d stage that holds the board, twenty layer groups, a holes
 * group and a shapes group. onShow does the setup once, in this order: stage and input, console,
 * buildUi, initModels, bindEditorEvents, then loading easy level 0. Every HUD action arrives in
 * handleEvent as a string event name. Loading rebuilds the stage groups from a LevelModelNew, and
 * saving walks those groups back into models and writes JSON. A shared selection array is what the
 * resize, rotate and key-move handlers act on, and the pristine flag tracks unsaved edits for the
 * New button.
 */
package com.game.editor;

import com.Commands;
import com.Game;
import com.Logger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.core.util.Assets;
import com.core.util.BaseScreen;
import com.core.util.Screen;
import com.core.util.ScreenType;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.ScrollGrid;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.GroupBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.ToggleBuilder;
import com.core.utils.hud.builder.ScrollGridBuilder;
import com.core.utils.hud.listener.ActionListener;
import com.debug.console.LogLevel;
import com.game.board.BarActor;
import com.game.gamelogic.model.LevelModelNew;
import com.game.level.objects.Bar;
import com.game.level.objects.BarType;
import com.game.level.objects.Board;
import com.game.level.objects.Hole;
import com.game.popup.Models;
import com.game.popup.items.BarItem;
import com.game.popup.items.HoleItem;
import com.game.popup.items.Layer;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with the HUD as "editorHandler", so every bind call in this class targets
 * handleEvent here.
 */
public class LevelEditor extends BaseScreen implements ActionListener {

    /**
     * Set on the first onShow, so the stage, HUD and bindings are built only once; later shows
     * only switch the HUD back to this screen.
     */
    boolean initialized;

    /**
     * Root HUD group named "editor". Paths passed to hud.find are relative to it, while paths
     * given to Game.getHud() carry the "editor/" prefix.
     */
    HudGroup hud;

    /**
     * World-space stage for the board, bars and holes, separate from the HUD. Its viewport units
     * are screen pixels divided by 35.
     */
    public Stage stage;
    public Group boardGroup;
    /**
     * Holds exactly twenty child groups whose child order is the layer number. getLayer, saveLevel
     * and the selectBar layer lookup all rely on that order. It stays null until rebuildLayers
     * runs during the first load.
     */
    public Group layersGroup;
    /**
     * Every child is cast to Hole in refreshHoleGrid and saveLevel, so only Hole actors may be
     * added here.
     */
    public Group holesGroup;
    public Group shapesGroup;
    public Board board;
    /**
     * Layer shown in the bars grid and receiving new bars; selectLayer sets it.
     */
    int layerIndex = 0;


    /**
     * Bars or holes that the width, rotation and movement handlers act on. All membership checks
     * compare by identity.
     */
    public Array<Actor> selection = new Array<>();


    /**
     * Shape placed by the addBar event. While it is null, addBar prints a message and returns.
     */
    BarType selectedShape;

    /**
     * True right after a load or save. Adding a hole or bar clears it, and so does
     * updateSelectionInfo when it shows a bar. New asks for confirmation only while it is false.
     */
    boolean pristine = true;
    /**
     * When set, resizeBar scales "bar_" shapes on both axes instead of along x only.
     */
    boolean squareMode = false;

    /**
     * Number of the loaded level; Load and Save build the file path from it.
     */
    int currentLevel;


    @Override
    public void render(float delta) {
        // Stage update and drawing happen between Screen.clearScreen and Screen.endFrame.
        Screen.clearScreen();


        // Acting before drawing lets actions and drags from this frame show in the same frame.
        stage.act(delta);
        stage.draw();

        Screen.endFrame();
    }


    /**
     * Builds the whole HUD tree with builders and attaches it to Game.getHud(), then fills the
     * grids: twenty layer rows, the Add Bar tile, and one tile per BarType in either the normal or
     * the custom shapes grid. The child names set here form the paths that hud.find and bind use,
     * so renaming one breaks the matching lookups in bindEditorEvents and handleEvent.
     */
    private void buildUi() {
        float width = Screen.getWidth();
        float height = Screen.getHeight();
        // Requests the "editor" asset group before the builders below refer to its regions, such
        // as the "bar_white" nine-patch and the arrow icons.
        Assets.loadGroup("editor");

        // Panel sizes follow the screen height. For example, on a screen 1080 high the layers
        // panel is 550 tall and the board panel below it is 540 - 40 + 10 = 510 tall.
        hud = GroupBuilder.create().size(width, height).name("editor").children(
                //*********** BOARD GAME //*********************************************
                GroupBuilder.create().size(width * 0.3f, height).enabled(false).position(0, 0, Align.center).name("boardGame").children(),

                //*********** LAYERS //*********************************************
                GroupBuilder.create().size(280, height / 2 + 10).position(0, 10, Align.topLeft).name("layers").children(
                        ImageBuilder.create().color("778379", 1).size(280, height / 2 + 10).align(Align.center),
                        ToggleBuilder.create().onDrawable("layer_show").offDrawable("layer_hide").scale(1).position(0, 0, Align.topRight).name("showHideLayers"),
                        ScrollGridBuilder.create().spacing(10).axes(true, false).size(280, height / 2 - 50).position(0, -30, Align.center).name("grid")
                ),

                //*********** BOARD //*********************************************
                GroupBuilder.create().size(450, (height / 2) - 40 + 10).position(0, 0, Align.bottomLeft).name("board").children(
                        ImageBuilder.create().color("778379", 1).size(450, (height / 2) - 40 + 10).align(Align.center),
                        ButtonBuilder.create().ninePatch("bar_white", 24, 24, 24, 24).size(180, 50).position(10, 5, Align.topLeft).name("addHole").children(
                                LabelBuilder.create().text("Add hole").color("34363d").fontScale(0.8f).position(0, 5, Align.center)
                        ),
                        LabelBuilder.create().text("Ads").color("34363d").fontScale(0.4f).wrap(false).position(40, 10, Align.topRight),
                        LabelBuilder.create().text("Bolt").color("34363d").fontScale(0.4f).wrap(false).position(90, 10, Align.topRight),
                        LabelBuilder.create().text("Lock").color("34363d").fontScale(0.4f).wrap(false).position(140, 10, Align.topRight),
                        LabelBuilder.create().text("Only B").color("34363d").fontScale(0.4f).wrap(false).position(190, 10, Align.topRight),
                        ScrollGridBuilder.create().spacing(10).axes(true, false).size(450, (height / 2) - 40 - 50).position(0, -30, Align.center).name("grid")
                ),

                //*********** BARS //*********************************************
                GroupBuilder.create().size(280, height - 100).position(0, 10, Align.topRight).name("bars").children(
                        ImageBuilder.create().color("778379", 1).size(280, height - 100).align(Align.center),

                        ButtonBuilder.create().region("ic_pre1").enabled(false).position(-50, 40, Align.center | Align.top).name("minusBoardW"),
                        ButtonBuilder.create().region("ic_next1").enabled(false).position(110, 40, Align.center | Align.top).name("plusBoardW"),
                        ButtonBuilder.create().region("ic_pre1").enabled(false).position(-50, 80, Align.center | Align.top).name("minusBoardH"),
                        ButtonBuilder.create().region("ic_next1").enabled(false).position(110, 80, Align.center | Align.top).name("plusBoardH"),
                        LabelBuilder.create().text("Board Info").fontScale(0.8f).position(10, -20, Align.topLeft),
                        LabelBuilder.create().text("W:").fontScale(0.8f).position(10, 20, Align.topLeft),
                        LabelBuilder.create().text("H:").fontScale(0.8f).position(10, 60, Align.topLeft),
                        LabelBuilder.create().text("0").fontScale(0.8f).position(30, 20, Align.center | Align.top).name("lbBoardW"),
                        LabelBuilder.create().text("0").fontScale(0.8f).position(30, 60, Align.center | Align.top).name("lbBoardH"),
                        LabelBuilder.create().text("Layer ID:").fontScale(0.8f).position(  10, 100, Align.topLeft).name("layerId"),
                        LabelBuilder.create().text("Bars").fontScale(0.8f).position(10, 130, Align.topLeft),
                        LabelBuilder.create().text("Bomb").fontScale(0.8f).position(30, 130, Align.topRight),
                        ScrollGridBuilder.create().spacing(10).axes(true, false).size(280, height - 200 - 80).position(0, 0, Align.center | Align.bottom).name("grid")
                ),

                //*********** SHAPES //*********************************************
                GroupBuilder.create().size(150, height - 100).position(280, 10, Align.topRight).name("shapes").children(
                        ImageBuilder.create().color("778379", 1).size(150, height - 100).align(Align.center),
                        LabelBuilder.create().text("Textures").fontScale(0.8f).position(10, -10, Align.topLeft),
                        LabelBuilder.create().text("Custom: ").fontScale(0.6f).position(10, 40, Align.topLeft),
                        ToggleBuilder.create().onDrawable("check").offDrawable("uncheck").position(10, 30, Align.topRight).name("isCustomShape"),
                        ScrollGridBuilder.create().spacing(10).axes(true, false).size(150, height - 100 - 80).position(0, -40, Align.center).name("grid"),
                        ScrollGridBuilder.create().spacing(10).axes(true, false).size(150, height - 100 - 80).position(0, -40, Align.center).name("gridCustom").visible(false)
                ),

                //*********** ITEM FORM //*********************************************
                GroupBuilder.create().size(170, (height / 2) + 10).position(280, 10, Align.topLeft).name("editBar").children(
                        ImageBuilder.create().color("778379", 1).size(170, (height / 2) + 10).align(Align.center),
                        ButtonBuilder.create().region("ic_pre").enabled(false).position(-40, 215, Align.center | Align.top).name("minusW"),
                        ButtonBuilder.create().region("ic_next").enabled(false).position(40, 215, Align.center | Align.top).name("plusW"),
                        ButtonBuilder.create().region("ic_pre").enabled(false).position(-40, 315, Align.center | Align.top).name("minusR"),
                        ButtonBuilder.create().region("ic_next").enabled(false).position(40, 315, Align.center | Align.top).name("plusR"),

                        ButtonBuilder.create().region("ic_pre1").enabled(false).position(-70, 215, Align.center | Align.top).name("minusW1"),
                        ButtonBuilder.create().region("ic_next1").enabled(false).position(70, 215, Align.center | Align.top).name("plusW1"),
                        ButtonBuilder.create().region("ic_pre1").enabled(false).position(-70, 315, Align.center | Align.top).name("minusR1"),
                        ButtonBuilder.create().region("ic_next1").enabled(false).position(70, 315, Align.center | Align.top).name("plusR1"),
                        LabelBuilder.create().text("Width").fontScale(0.8f).position(0, 150, Align.center | Align.top),
                        LabelBuilder.create().text("0").fontScale(0.8f).position(0, 200, Align.center | Align.top).name("lbW"),
                        LabelBuilder.create().text("Rotate").fontScale(0.8f).position(0, 250, Align.center | Align.top),
                        LabelBuilder.create().text("0").fontScale(0.8f).position(0, 300, Align.center | Align.top).name("lbR"),

                        LabelBuilder.create().text("Square:").fontScale(0.8f).position(10, 0, Align.topLeft),
                        ToggleBuilder.create().onDrawable("check").offDrawable("uncheck").scale(1).position(10, 0, Align.topRight).name("isSquare"),
                        LabelBuilder.create().text("X:").fontScale(0.8f).position(20, 50, Align.topLeft),
                        LabelBuilder.create().text("0").fontScale(0.8f).position(20, 50, Align.topRight).name("lbX"),
                        LabelBuilder.create().text("Y:").fontScale(0.8f).position(20, 100, Align.topLeft),
                        LabelBuilder.create().text("0").fontScale(0.8f).position(20, 100, Align.topRight).name("lbY")
                ),

                ButtonBuilder.create().ninePatch("bar_white", 24, 24, 24, 24).size(120, 50).position(10, 10, Align.bottomRight).name("save").children(
                        LabelBuilder.create().text("Save").color("34363d").fontScale(0.8f).position(0, 5, Align.center)
                ),
                ButtonBuilder.create().ninePatch("bar_white", 24, 24, 24, 24).size(120, 50).position(160, 10, Align.bottomRight).name("load").children(
                        LabelBuilder.create().text("Load").color("34363d").fontScale(0.8f).position(0, 5, Align.center)
                ),
                ButtonBuilder.create().ninePatch("bar_white", 24, 24, 24, 24).size(120, 50).position(310, 10, Align.bottomRight).name("new").children(
                        LabelBuilder.create().text("New").color("34363d").fontScale(0.8f).position(0, 5, Align.center)
                ),
                LabelBuilder.create().text("Level 0").fontScale(0.8f).position(10, 10, Align.topLeft).name("level")
        ).addTo(Game.getHud()).build();


        // These lookups run right after build. The "grid" and "gridCustom" names come from the
        // builders above.
        ScrollGrid layersGrid = hud.find("layers/grid", ScrollGrid.class);
        ScrollGrid boardGrid = hud.find("board/grid", ScrollGrid.class);
        ScrollGrid barsGrid = hud.find("bars/grid", ScrollGrid.class);
        ScrollGrid shapesGrid = hud.find("shapes/grid", ScrollGrid.class);
        ScrollGrid customShapesGrid = hud.find("shapes/gridCustom", ScrollGrid.class);

        {
            // Aligning each grid's content to the top stacks rows from the top edge instead of
            // centring a short list.
            layersGrid.content().align(Align.top);
            boardGrid.content().align(Align.top);
            barsGrid.content().align(Align.top);
            shapesGrid.content().align(Align.top);
            customShapesGrid.content().align(Align.top);
        }
        {
            final CheckBox showHideLayers = hud.find("layers/showHideLayers", CheckBox.class);
            // The toggle starts checked, so the first click unchecks it and the showHideLayers
            // event then hides the bars of every layer.
            showHideLayers.setChecked(true);
        }


        // Rows are named layer0 to layer19. The count 20 is repeated in bindEditorEvents,
        // rebuildLayers, saveLevel, selectLayer, showHideLayers and the scroll fraction in
        // selectBar, so all of them must change together.
        for (int i = 0; i < 20; i++) {
            layersGrid.add(new Layer(i), "layer" + i);
        }

        //_________________________________ add bars and select shapes _________________________________________

        barsGrid.add(GroupBuilder.create().size(300, 50).children(
                ImageBuilder.create().color("ceeacf", 0.5f).size(300, 50).align(Align.center),
                LabelBuilder.create().text("Add Bar").color("34363d").fontScale(0.8f).position(0, 5, Align.center)
        ).build(), "addBar");


        // Non-custom shapes, minus UNKNOWN, go into the main grid. The asset group requested
        // depends on whether the id contains "bar_".
        for (BarType shapeTex : BarType.values()) {
            if (!shapeTex.custom && !shapeTex.equals(BarType.UNKNOWN)){
                if (shapeTex.id.contains("bar_")) {
                    Assets.loadGroup("shape_normal");
                } else {
                    Assets.loadGroup("shape_special");
                }
                HudGroup g = GroupBuilder.create().size(95, 95)
                        .children(ImageBuilder.create().region(shapeTex.id).align(Align.center).scale(1).name("shape"),
                                LabelBuilder.create().text(shapeTex.id).fontScale(0.4f).position(0, -20, Align.center | Align.top)).build();

                Image shapeImage = g.find("shape", Image.class);
                // Scaling by 90 over the image height fits each tile image to 90 units tall inside
                // its 95 by 95 cell. For example, a region 180 high gets scale 0.5.
                shapeImage.setScale(90f / shapeImage.getHeight());
                shapesGrid.add(g, shapeTex.id);
            }

        }
        // custom shapes
        for (BarType shapeTex : BarType.values()) {
            // The asset group for a custom shape is "shape_" plus the id text before its first
            // underscore. For example, an id "star_big" requests "shape_star".
            if (shapeTex.custom && !shapeTex.equals(BarType.UNKNOWN)) {
                System.out.println("load shape: " + shapeTex.id);
                Assets.loadGroup("shape_" + shapeTex.id.split("_")[0]);
                HudGroup g = GroupBuilder.create().size(95, 95)
                        .children(ImageBuilder.create().region(shapeTex.id).align(Align.center).scale(1).name("shape"),
                                LabelBuilder.create().text(shapeTex.id).fontScale(0.4f).position(0, -20, Align.center | Align.top)).build();

                Image shapeImage = g.find("shape", Image.class);
                shapeImage.setScale(90f / shapeImage.getHeight());
                customShapesGrid.add(g, shapeTex.id);
            }

        }

        // finishLoading runs last, after every asset group this screen uses has been requested.
        hud.setPosition(0, 0, Align.center);
        Assets.finishLoading();
    }

    /**
     * New does not start from an empty board. It loads easy level 0, which also sets currentLevel
     * to 0.
     */
    private void newLevelInit() {
        loadEasyLevel(0);

    }

    /**
     * Shows the width, rotation, x and y of the first selected actor in the edit form, but only
     * when that actor is a Bar; a selected hole leaves the labels unchanged. Rotation is truncated
     * and width is rounded to one decimal, so 44.9 degrees shows "44" and width 2.36 shows "2.4".
     * Showing a bar marks the level as changed even if no value moved.
     */
    private void updateSelectionInfo() {
        if (selection.size > 0) {
            Actor actor = selection.get(0);
            if (actor instanceof Bar) {
                hud.find("editBar/lbW", Label.class).setText(String.format("%.1f", actor.getWidth()));
                hud.find("editBar/lbR", Label.class).setText((int) actor.getRotation());
                hud.find("editBar/lbX", Label.class).setText(String.format("%.2f", actor.getX()));
                hud.find("editBar/lbY", Label.class).setText(String.format("%.2f", actor.getY()));
                pristine = false;
            }
        }
    }

    /**
     * The first call builds everything; every call switches the screen to the UI HUD.
     */
    @Override
    public void onShow() {
        if (!initialized) {
            initialized = true;
            // With a world size of screen size over 35, one world unit spans 35 pixels at the
            // starting size. For example, 1920 by 1080 gives about 54.86 by 30.86 units. The
            // camera at the origin puts the centred board in the middle of the view.
            stage = new Stage(new ExtendViewport(Screen.getWidth() / 35f, Screen.getHeight() / 35f), new PolygonSpriteBatch());
            stage.getCamera().position.set(0, 0, 0);

            // The stage comes first in the multiplexer, so touches on board actors reach it before
            // the screen's own processor. Each event stops at the first processor that handles it.
            final InputMultiplexer multiplexer = new InputMultiplexer();
            multiplexer.addProcessor(stage);
            multiplexer.addProcessor(Screen.getInputProcessor());
            Gdx.input.setInputProcessor(multiplexer);

            Game.console.load();
            Game.console.register(new Commands());

            // Order matters here. buildUi creates the HUD paths that bindEditorEvents binds and
            // that rebuildLayers looks up when newLevelInit loads the first level.
            buildUi();
            initModels();
            bindEditorEvents();
            newLevelInit();
        }
        Screen.switchTo(ScreenType.ui, Game.getHud());
    }

    /**
     * Only constructs a Models instance; the reference is not kept here.
     */
    public void initModels() {
        new Models();

    }

    /**
     * Truncates the board size to an int for display, so a width of 7.9 shows "7". It needs board
     * to be non-null.
     */
    private void refreshBoardInfo() {
        hud.find("bars/lbBoardW", Label.class).setText((int) board.getWidth());
        hud.find("bars/lbBoardH", Label.class).setText((int) board.getHeight());
    }

    /**
     * Each bind ties a HUD path to an event name, an int and an object that handleEvent receives.
     * Step buttons pass 1, and their "1"-suffixed twins pass 10. plusW and minusW multiply that
     * int by 0.1 units and plusR and minusR by 1 degree, so plusW1 adds 1.0 to the width and plusR
     * adds 1 degree.
     */
    private void bindEditorEvents() {
        Game.getHud().registerHandler("editorHandler", this);
        Game.getHud().bind("editor/layers/showHideLayers", "editorHandler", "showHideLayers", 0, null);

        // Each layer row passes its own index as the int, which selectLayer uses as the new
        // layerIndex.
        for (int i = 0; i < 20; i++) {
            Game.getHud().bind("editor/layers/grid/layer" + i, "editorHandler", "selectLayer", i, null);

        }
        // Shape tiles pass the BarType itself as the object. The grid in the path is chosen the
        // same way as in buildUi.
        for (final BarType shape : BarType.values()) {
            if (!shape.equals(BarType.UNKNOWN)) {
                if (!shape.custom) {
                    Game.getHud().bind("editor/shapes/grid/" + shape.id, "editorHandler", "selectShape", 0, shape);
                } else {
                    Game.getHud().bind("editor/shapes/gridCustom/" + shape.id, "editorHandler", "selectShape", 0, shape);
                }
            }
        }

        Game.getHud().bind("editor/shapes/isCustomShape", "editorHandler", "isCustomShape", 0, null);


        Game.getHud().bind("editor/board/addHole", "editorHandler", "addHole", 0, null);

        Game.getHud().bind("editor/bars/grid/addBar", "editorHandler", "addBar", 0, null);

        Game.getHud().bind("editor/editBar/isSquare", "editorHandler", "isSquare", 0, null);
        Game.getHud().bind("editor/editBar/minusW", "editorHandler", "minusW", 1, null);
        Game.getHud().bind("editor/editBar/plusW", "editorHandler", "plusW", 1, null);
        Game.getHud().bind("editor/editBar/minusH", "editorHandler", "minusH", 1, null);
        Game.getHud().bind("editor/editBar/plusH", "editorHandler", "plusH", 1, null);
        Game.getHud().bind("editor/editBar/minusR", "editorHandler", "minusR", 1, null);
        Game.getHud().bind("editor/editBar/plusR", "editorHandler", "plusR", 1, null);

        Game.getHud().bind("editor/editBar/minusW1", "editorHandler", "minusW", 10, null);
        Game.getHud().bind("editor/editBar/plusW1", "editorHandler", "plusW", 10, null);
        Game.getHud().bind("editor/editBar/minusH1", "editorHandler", "minusH", 10, null);
        Game.getHud().bind("editor/editBar/plusH1", "editorHandler", "plusH", 10, null);
        Game.getHud().bind("editor/editBar/minusR1", "editorHandler", "minusR", 10, null);
        Game.getHud().bind("editor/editBar/plusR1", "editorHandler", "plusR", 10, null);


        Game.getHud().bind("editor/bars/minusBoardW", "editorHandler", "minusBoardW", 0, null);
        Game.getHud().bind("editor/bars/plusBoardW", "editorHandler", "plusBoardW", 0, null);
        Game.getHud().bind("editor/bars/minusBoardH", "editorHandler", "minusBoardH", 0, null);
        Game.getHud().bind("editor/bars/plusBoardH", "editorHandler", "plusBoardH", 0, null);

        Game.getHud().bind("editor/save", "editorHandler", "save", 0, null);
        Game.getHud().bind("editor/load", "editorHandler", "load", 0, null);
        Game.getHud().bind("editor/new", "editorHandler", "new", 0, null);
    }


    /**
     * Uses identity comparison, matching contains(actor, true) in the methods below.
     */
    public boolean isSelected(Actor actor) {
        for (Actor o : selection) {
            if (o == actor) return true;
        }
        return false;
    }

    /**
     * Keeps the selection free of duplicates.
     */
    public void addToSelection(Actor actor) {
        if (!selection.contains(actor, true)) selection.add(actor);
    }

    public void removeFromSelection(Actor actor) {
        if (selection.contains(actor, true)) selection.removeValue(actor, true);
    }

    public void clearSelection() {
        selection.clear();
    }

    static Vector2 tmpVector = new Vector2();

    /**
     * The new hole is added at the end of holesGroup and centred on (x, y). Its id is the current
     * System.nanoTime value as text. Rebuilding the hole grid afterwards gives it the row named
     * "hole" plus its child index.
     */
    public void addHole(float x, float y) {
        final Hole hole = new Hole();

        holesGroup.addActor(hole);
        hole.setPosition(x, y, Align.center);

        hole.setId(System.nanoTime() + "");
        refreshHoleGrid();
    }


    /**
     * Looks up the BarType by name, adds a new bar to the given layer group, sizes it, centres it
     * on (x, y) and rotates it by r degrees. The layer must be 0 to 19, because getLayer indexes
     * layersGroup directly.
     */
    public Bar createBar(String shapeName, int layer, float x, float y, float w, float h, float r) {
        BarType shape = BarType.fromName(shapeName);
        System.out.println("create bar : " + shape);
        Group g = getLayer(layer);
        final Bar bar = new Bar(shape);

        bar.setSizeXY(w, h);
        bar.setPosition(x, y, Align.center);
        bar.setRotation(r);

        g.addActor(bar);
        System.out.println("new bar pos: " + bar.getX() + "/" + bar.getY());
        return bar;
    }

    /**
     * Places a bar of the given shape on a layer, centred on (x, y), with its size taken from the
     * vertex bounds.
     */
    public Bar createBarFromShape(BarType shape, int layer, float x, float y, float r) {
        Bar bar = new Bar(shape);

        System.out.println("create shape vertices: " + shape.vertices);

        // When a shape has no configured vertices, this returns null after logging, and no bar is
        // added to the layer.
        if (shape.vertices == null) {

            if (Game.console.isVisible()) Game.console.print("Shape " + shape.id +
                    " don't have vertices. Config vertices please", LogLevel.ERROR);
            Logger.log("Shape " + shape.id + " don't have vertices. Config vertices please");
            return null;
        }
        // The bar is added to its layer only after the vertex check passes, so a shape without
        // vertices leaves the layer unchanged.
        getLayer(layer).addActor(bar);
        List<Vector2> vertices = new ArrayList<>();
        // Each vertex is copied with cpy, so the bar gets its own Vector2 objects rather than the
        // BarType's shared ones.
        for (Vector2 v : shape.vertices) {
            vertices.add(v.cpy());
        }
        bar.setVertices(vertices);
        Vector2 size = BarActor.boundsSize(vertices);
        bar.setSizeXY(size.x, size.y);
        bar.setPosition(x, y, Align.center);
        bar.setRotation(r);


        return bar;
    }


    /**
     * Child order in layersGroup is the layer number. An index outside 0 to 19 fails in the
     * underlying libGDX array.
     */
    public Group getLayer(int i) {
        return (Group) layersGroup.getChild(i);
    }


    /**
     * Rebuilds every hole row from scratch. Row "hole" plus i and its selectHole binding follow
     * the child order of holesGroup, so removing or reordering holes renames the rows after that
     * point.
     */
    public void refreshHoleGrid() {
        ScrollGrid boardGrid = hud.find("board/grid", ScrollGrid.class);
        boardGrid.clearItems();
        SnapshotArray<Actor> holes = holesGroup.getChildren();
        for (Actor child : holes) {
            // indexOf with identity returns the child's position, which is also the data that
            // selectHole receives for the row.
            int i = holes.indexOf(child, true);
            Hole holeActor = (Hole) child;
            HoleItem hole = new HoleItem(
                    holeActor,
                    i,
                    holeActor.isHaveBolt(),
                    holeActor.isRewarded(),
                    holeActor.isOnBoardOnly()
            );
            boardGrid.add(hole, "hole" + i);
            Game.getHud().bind("editor/board/grid/hole" + i, "editorHandler", "selectHole", i, null);
        }
    }

    /**
     * Rebuilds the bar rows for the layer at layerIndex. The Add Bar tile is taken out before
     * clearItems and added back last, so it stays below all the bar rows.
     */
    public void refreshBarGrid() {
        ScrollGrid barsGrid = hud.find("bars/grid", ScrollGrid.class);
        Actor addBarButton = barsGrid.take("addBar", Actor.class);  // addBar
        barsGrid.clearItems();
        // The layer group is reached through its HUD row, whose group was assigned in
        // rebuildLayers.
        Group layer = hud.find("layers/grid/layer" + layerIndex, Layer.class).getGroup();
        SnapshotArray<Actor> bars = layer.getChildren();
        for (Actor child : bars) {

            // Every child of a layer group must be a Bar for this cast.
            Bar barActor = (Bar) child;
            int i = bars.indexOf(child, true);

            BarItem bar = new BarItem(bars.indexOf(child, true), barActor.getType());
            barsGrid.add(bar, "bar" + i);
            // The row keeps the bar actor, which the row branch of selectBar later reads through
            // getBar.
            bar.setTarget(child);

            Game.getHud().bind("editor/bars/grid/bar" + i, "editorHandler", "selectBar", i, null);
        }
        barsGrid.add(addBarButton, "addBar"); //add addBar button
    }


    /**
     * The factor is the new width over the current width. For example, width 2.0 with w 2.1 gives
     * 1.05. Shapes whose id contains "bar_" get factor on x only, unless squareMode is on; all
     * other shapes get it on both axes.
     */
    public void resizeBar(final Bar bar, float w) {
        float factor = (w / bar.getWidth());
        if (bar.getType().id.contains("bar_") && !squareMode)  {
            bar.scaleTo(factor, 1);
        } else {
            bar.scaleTo(factor, factor);

        }
        System.out.println("bar vertices: " + bar.getVertices());
    }

    /**
     * The path contains "easy", so loadLevel sets the level folder to "easy/".
     */
    public void loadEasyLevel(final int id) {
        loadLevel("editor/output/easy/" + id, id);
    }


    /**
     * Reads the level file, rebuilds the stage groups, creates the board, then adds the holes and
     * bars. Holes are added in file order, so that order becomes their row index.
     */
    public void loadLevel(String path, int id) {
        currentLevel = id;
        pristine = true;
        // The folder is chosen by whether "easy" appears anywhere in the path, and any other path
        // maps to "hard/". Save and Load later build their paths from this folder.
        if (path.contains("easy")) {
            Game.levelFolder = "easy/";
        } else {
            Game.levelFolder = "hard/";
        }
        // The bracket tag is libGDX colour markup that colours the level number.
        hud.find("level", Label.class).setText("Level: [#00EA23]" + id);

        LevelModelNew model = new LevelModelNew(path);
        // rebuildLayers clears the stage and the selection, so nothing from the previous level
        // survives, and it makes the fresh boardGroup that createBoard needs.
        rebuildLayers();

        LevelModelNew.BoardModel boardInfo = model.board;
        // The board always gets a border of 1 here.
        createBoard(boardInfo.width, boardInfo.height, 1);

        refreshBoardInfo();

        //load holes
        for (int i = 0; i < model.boardholes.size(); i++) {
            LevelModelNew.BoardHoleModel data = model.boardholes.get(i);
            final Hole hole = new Hole();
            hole.setId(data.id);

            final Vector2 holePos = data.localPosition;
            hole.setPosition(holePos.x, holePos.y, Align.center);
            hole.setBolt(data.isHaveBolt);
            hole.setRewarded(data.rewarded);
            hole.setBoardOnly(data.onBoardOnly);
            // A key position is kept only when the bolt is both present and locked. saveLevel
            // reverses this by setting isBoltLocked from whether a key position exists.
            if (data.isBoltLocked && data.isHaveBolt) {
                final Vector2 keyPos = data.keyPosition;
                hole.setKey(keyPos.x, keyPos.y);
            }

            holesGroup.addActor(hole);
        }
        //load bars

        for (int i = 0; i < model.bars.size(); i++) {
            LevelModelNew.BarModel data = model.bars.get(i);

            // Bar size comes from the bounds of the stored vertices. createBar receives it as w
            // and h, and then the file's vertices replace the bar's own.
            final Vector2 size = BarActor.boundsSize(data.vertices);
            Bar bar = createBar(data.name, data.layer, data.localPosition.x, data.localPosition.y, size.x, size.y, data.rotation);

            if (bar != null) {
                bar.setVertices(data.vertices);
            }

            // The bombs list may be absent from the file, in which case it is null.
            if (data.bombs != null) {
                if (data.bombs.size() > 0) for (int j = 0; j < data.bombs.size(); j++) {
                    bar.addBomb(data.bombs.get(j).x, data.bombs.get(j).y);
                }
            }
        }

        // Only the hole grid is refreshed at the end; the bar grid was built inside rebuildLayers.
        refreshHoleGrid();


    }

    /** Writes the level to "editor/output/" + Game.levelFolder + currentLevel in the JSON LevelModelNew reads. */
    public void saveLevel() {
        // Board size is stored as floats taken straight from the board actor.
        LevelModelNew.BoardModel boardModel = new LevelModelNew.BoardModel();
        boardModel.width = board.getWidth();
        boardModel.height = board.getHeight();
        List<LevelModelNew.BoardHoleModel> holes = new ArrayList<>();
        for (Actor child : holesGroup.getChildren()) {
            Hole hole = (Hole) child;
            LevelModelNew.BoardHoleModel data = new LevelModelNew.BoardHoleModel();
            data.id = hole.getId();
            // Centres are stored, matching loadLevel, which places holes and bars with
            // Align.center.
            data.localPosition = new Vector2(hole.getX(Align.center), hole.getY(Align.center));
            data.keyPosition = hole.getKey();
            // A key position is what marks a bolt as locked, which mirrors the check in loadLevel.
            data.isBoltLocked = data.keyPosition != null;
            data.isHaveBolt = hole.isHaveBolt();
            data.rewarded = hole.isRewarded();
            data.onBoardOnly = hole.isOnBoardOnly();
            holes.add(data);
        }
        List<LevelModelNew.BarModel> bars = new ArrayList<>();
        // Layers are walked from 0 to 19, so the bars array is grouped by layer in ascending
        // order.
        for (int i = 0; i < 20; i++) {
            for (Actor child : getLayer(i).getChildren()) {
                Bar bar = (Bar) child;
                LevelModelNew.BarModel data = new LevelModelNew.BarModel();
                data.name = bar.getType().id;
                data.layer = i;
                data.rotation = bar.getRotation();
                data.localPosition = new Vector2(bar.getX(Align.center), bar.getY(Align.center));
                data.vertices = bar.getVertices();
                data.bombs = bar.getBombs();
                // The bar has a hole over each board hole inside its outline, but not over a hole
                // that is on the board only.
                data.holes = new ArrayList<>();
                for (LevelModelNew.BoardHoleModel hole : holes) {
                    // Moves the hole centre into the bar's frame: it subtracts the bar centre,
                    // then rotates by minus the bar rotation. For example, a bar at (2, 0) rotated
                    // 90 degrees and a hole at (2, 1) give the offset (0, 1), which rotates to (1,
                    // 0). That point is then tested against the bar's vertices.
                    Vector2 local = hole.localPosition.cpy().sub(data.localPosition).rotateDeg(-data.rotation);
                    if (!hole.onBoardOnly && Intersector.isPointInPolygon(new Array<>(data.vertices.toArray(new Vector2[0])), local)) data.holes.add(local);
                }
                bars.add(data);
            }
        }
        // OrderedMap keeps insertion order, so the JSON lists board, boardholes and bars in that
        // order.
        OrderedMap<String, Object> level = new OrderedMap<>();
        level.put("board", boardModel);
        level.put("boardholes", holes);
        level.put("bars", bars);
        Json json = new Json(JsonWriter.OutputType.json);
        // A null type name leaves out class tags. Turning off prototypes writes every field, even
        // when it equals its default.
        json.setTypeName(null);
        json.setUsePrototypes(false);
        // The file is written in local storage, and the false flag overwrites it rather than
        // appending.
        Gdx.files.local("editor/output/" + Game.levelFolder + currentLevel).writeString(json.prettyPrint(level), false);
        pristine = true;
    }

    /**
     * Replaces all stage content with new groups in draw order: board, the twenty layers, holes,
     * then shapes. Groups added later draw on top, so holes appear over bars.
     */
    void rebuildLayers() {

        /**   add bars to layers group*/
        stage.clear();
        // The selected actors were just removed from the stage, so the selection is emptied with
        // them.
        selection.clear();
        boardGroup = new Group();
        stage.addActor(boardGroup);
        layersGroup = new Group();
        for (int i = 0; i < 20; i++) {
            Group group = new Group();
            layersGroup.addActor(group);
            // This finds the HUD row through the event registry, so buildUi must already have run
            // with Game.getHud() attached.
            Layer layer = Game.getHud().find("editor/layers/grid/layer" + i, Layer.class);
            // Each HUD layer row is linked to its new group, which refreshBarGrid and
            // showHideLayers reach through the row.
            layer.setGroup(group);
        }
        stage.addActor(layersGroup);
        /**   group for holes*/
        holesGroup = new Group();
        stage.addActor(holesGroup);
        shapesGroup = new Group();
        stage.addActor(shapesGroup);
        // Builds the bar grid for layerIndex from the new, still empty layer group.
        refreshBarGrid();
    }


    /**
     * The board goes into boardGroup, centred on the origin, which is where the camera points.
     */
    public void createBoard(float width, float height, float border) {
        board = new Board(width, height);
        boardGroup.addActor(board);
        board.setPosition(0, 0, Align.center);
        board.setBorder(border);
    }

    /**
     * Dispatches by event name. data is the int given to bind or sendEvent, and args is the
     * object. Event names not listed in the switch are ignored.
     */
    @Override
    public void handleEvent(Actor slot, String event, int data, Object args) {
        switch (event) {
            case "load":
                // Reloads the current level from the current folder, discarding unsaved edits.
                loadLevel("editor/output/" + Game.levelFolder + currentLevel, currentLevel);
                break;
            case "save":
                saveLevel();
                break;
            case "new": {
                // With unsaved edits, the confirm handler receives a Runnable that runs
                // newLevelInit. When nothing has changed, easy level 0 loads at once, so both
                // routes end in loadEasyLevel(0).
                if (!pristine) {
                    Game.getHud().sendEvent("confirmHandler", "show", currentLevel, (Runnable) () -> newLevelInit());
                } else {
                    loadEasyLevel(0);
                }
            }
            break;
            case "isCustomShape": {
                CheckBox isCustomShape = hud.find("shapes/isCustomShape", CheckBox.class);
                Actor shapeGrid = hud.find("shapes/grid", Actor.class);
                Actor shapeGridCustom = hud.find("shapes/gridCustom", Actor.class);
                // Exactly one of the two shape grids is visible, according to the checkbox.
                shapeGrid.setVisible(!isCustomShape.isChecked());
                shapeGridCustom.setVisible(isCustomShape.isChecked());
            }
            break;
            case "isSquare": {
                CheckBox isSquare = hud.find("editBar/isSquare", CheckBox.class);
                squareMode = isSquare.isChecked();
            }
            break;
            case "minusBoardW": {
                // Changes the board size by one unit, then centres the board on the origin again.
                // For example, a width of 8 becomes 7 and stays centred. The four board cases
                // differ only in the axis and the sign.
                if (board != null)
                    board.setWidth(board.getWidth() - 1);
                else {
                    System.out.println("board null");
                    return;
                }

                board.setPosition(0, 0, Align.center);
                refreshBoardInfo();
            }
            break;
            case "plusBoardW": {
                if (board != null)
                    board.setWidth(board.getWidth() + 1);
                else {
                    System.out.println("board null");
                    return;
                }

                board.setPosition(0, 0, Align.center);
                refreshBoardInfo();
            }
            break;
            case "minusBoardH": {
                if (board != null)
                    board.setHeight(board.getHeight() - 1);
                else {
                    System.out.println("board null");
                    return;
                }

                board.setPosition(0, 0, Align.center);
                refreshBoardInfo();
            }
            break;
            case "plusBoardH": {
                if (board != null)
                    board.setHeight(board.getHeight() + 1);
                else {
                    System.out.println("board null");
                    return;
                }

                board.setPosition(0, 0, Align.center);
                refreshBoardInfo();
            }
            break;
            case "showHideLayers": {
                // The slot is the checkbox actor itself, so its state is read directly.
                CheckBox showHideLayers = (CheckBox) slot;
                boolean isShow = showHideLayers.isChecked();
                for (int i = 0; i < 20; i++) {
                    Layer layer = hud.find("layers/grid/layer" + i, Layer.class);
                    layer.setBarsVisible(isShow);
                }
            }
            break;
            // These three events only refresh views; bindEditorEvents binds none of them.
            case "updateBarInfo": {
                updateSelectionInfo();
            }
            break;
            case "loadBarLayer": {

                refreshBarGrid();
            }
            break;
            case "loadHoleBoard": {

                refreshHoleGrid();
            }
            break;
            case "addHole": {
                // layersGroup exists only after a level has loaded, so this check blocks adding
                // holes before that. New holes start at the board centre.
                if (layersGroup == null) {
                    System.out.println("level is null");
                    return;
                }
                addHole(0, 0);
                pristine = false;
            }
            break;

            case "addBar": {
                // Needs a loaded level and a chosen shape before it places anything.
                if (layersGroup == null) {
                    System.out.println("level is null");
                    return;
                } else if (selectedShape == null) {
                    System.out.println("select shape");
                    return;
                }
                Layer layer = hud.find("layers/grid/layer" + layerIndex, Layer.class);
                layer.select(true);
                // The bar is placed at the origin with rotation 0. If the shape has no vertices,
                // nothing is added, but the grid is still rebuilt and pristine still cleared.
                createBarFromShape(BarType.fromName(selectedShape.id), layerIndex, 0, 0, 0);
                refreshBarGrid();
                pristine = false;
            }
            break;
            // Handles two sources. When args is a Bar, shift toggles it in a multi-selection, and
            // otherwise it toggles single selection. Without a Bar, data is the row index within
            // the current layer.
            case "selectBar": {

                Layer layer = hud.find("layers/grid/layer" + layerIndex, Layer.class);

                if (args instanceof Bar) {
                    if (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT))
                        ((Bar) args).setMultiSelected(!selection.contains((Bar) args, true));
                    else  ((Bar) args).setSelected(!selection.contains((Bar) args, true));
                    SnapshotArray<Actor> layers = layersGroup.getChildren();
                    // The bar's parent position among the layer groups is its layer number.
                    // selectLayer then rebuilds the bar grid, so the row "bar" plus indexBar
                    // exists before it is checked.
                    int index = layers.indexOf(((Bar) args).getParent(), true);
                    handleEvent(null, "selectLayer", index, null);
                    int indexBar = ((Bar) args).getParent().getChildren().indexOf((Actor) args, true);

                    hud.find("bars/grid/bar" + indexBar, BarItem.class).setChecked(true);
                    ScrollGrid layerGrid = hud.find("layers/grid", ScrollGrid.class);
                    // Scrolls the layer list in proportion to the layer number; for example, layer
                    // 5 gives 5 / 20 = 0.25.
                    layerGrid.setScrollPercentY(index / 20f);

                } else {
                    // Unchecks every row of the current layer, checks row data, then empties the
                    // selection before the row's bar is selected.
                    SnapshotArray<Actor> bars = layer.getGroup().getChildren();
                    for (int i = 0; i < bars.size; i++) {
                        BarItem bar = hud.find("bars/grid/bar" + i, BarItem.class);
                        bar.setChecked(false);
                    }
                    BarItem bar = hud.find("bars/grid/bar" + data, BarItem.class);
                    bar.setChecked(true);

                    selection.clear();
                    ((Bar) bar.getBar()).setSelected(true);
                }
                updateSelectionInfo();
            }
            break;
            // A detached hole has no parent and is ignored. Otherwise its child index names its
            // row, and the row is updated only if found.
            case "holePositionChange": {
                final Hole hole = ((Hole) args);
                if (hole.getParent() == null) return;

                int index = hole.getParent().getChildren().indexOf((Actor) args, true);
                final HoleItem holeItem = hud.find("board/grid/hole" + index, HoleItem.class);
                if (holeItem != null) holeItem.updatePosition(hole.getX(), hole.getY());
            }
            break;
            case "selectHole": {

                // Unchecks every hole row before checking the chosen one, and works for both
                // sources.
                SnapshotArray<Actor> holes = holesGroup.getChildren();
                for (int i = 0; i < holes.size; i++) {
                    HoleItem hole = hud.find("board/grid/hole" + i, HoleItem.class);
                    hole.setChecked(false);
                }
                if (args instanceof Hole) {

                    if (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT))
                        ((Hole) args).setMultiSelected(!selection.contains((Hole) args, true));
                    else  ((Hole) args).setSelected(!selection.contains((Hole) args, true));

                    int indexHole = ((Hole) args).getParent().getChildren().indexOf((Actor) args, true);
                    hud.find("board/grid/hole" + indexHole, HoleItem.class).setChecked(true);

                    ScrollGrid holeGrid = hud.find("board/grid", ScrollGrid.class);
                    // Scroll fraction is the hole index over the hole count; for example, hole 3
                    // of 12 gives 0.25.
                    holeGrid.setScrollPercentY((float) indexHole / ((Hole) args).getParent().getChildren().size);

                } else {

                    // Unlike the row branch of selectBar, this branch does not empty the selection
                    // first.
                    HoleItem hole = hud.find("board/grid/hole" + data, HoleItem.class);
                    hole.setChecked(true);

                    ((Hole) hole.getHole()).setSelected(true);

                }
            }
            break;
            case "selectLayer": {
                // Only the row whose index equals data is marked selected; data must be 0 to 19
                // for any row to be marked. layerIndex and the label get the same value on each
                // pass.
                for (int i = 0; i < 20; i++) {
                    Layer layer = hud.find("layers/grid/layer" + i, Layer.class);
                    layer.select(i == data);
                    layerIndex = data;
                    Label layerIdLb = hud.find("bars/layerId", Label.class);
                    layerIdLb.setText("Layer ID: [#00EA23]" + data);
                }
                refreshBarGrid();
            }
            break;
            case "selectShape": {
                // The chosen tile alone gets scene2d debug outlines, which act as its highlight.
                selectedShape = (BarType) args;
                for (final BarType shape : BarType.values()) {
                    if (!shape.equals(BarType.UNKNOWN)) {
                        Actor actor;
                        if (shape.custom) {
                            actor = hud.find("shapes/gridCustom/" + shape.id, Actor.class);
                        } else {
                            actor = hud.find("shapes/grid/" + shape.id, Actor.class);
                        }
                        actor.setDebug(shape.equals(selectedShape));
                    }
                }
            }
            break;
            // Adds 0.1 times data to each selected bar's width, so data 1 adds 0.1 and data 10
            // adds 1.0. Holes in the selection are skipped.
            case "plusW": {
                for (Actor act : selection) {
                    if (act instanceof Bar) {
                        resizeBar(((Bar) act), act.getWidth() + (0.1f * data));
                    }
                }
            }
            break;
            case "minusW": {
                for (Actor act : selection) {
                    if (act instanceof Bar) {
                        // Width never drops below 1.3. For example, width 1.8 with data 10 gives
                        // 0.8, which is raised to 1.3.
                        double width = Math.max(1.3, act.getWidth() - (0.1f * data));
                        resizeBar(((Bar) act), (float) width);
                    }
                }
            }
            break;
            // Rotation is in degrees and is not wrapped, so 359 plus 10 gives 369.
            case "plusR": {
                for (Actor act : selection) {
                    if (act instanceof Bar) {
                        act.setRotation(act.getRotation() + (1f * data));
                    }
                }
            }
            break;
            case "minusR": {
                for (Actor actor : selection) {
                    if (actor instanceof Bar) {
                        actor.setRotation(actor.getRotation() - (1f * data));
                    }
                }
            }
            break;
        }
    }


    @Override
    public void dispose() {
        // The stage does not own the batch that onShow handed it.
        stage.dispose();
        stage.getBatch().dispose();
    }

    /**
     * Empty. The stage, HUD and level stay in memory, and the guard in onShow reuses them on the
     * next show.
     */
    @Override
    public void onHide() {

    }


    /**
     * The arrow keys move every selected actor by 0.1 units, or 0.01 with shift held. The offset
     * is reset for each actor, and the move uses the bottom-left position. The result of super is
     * returned whatever key was pressed.
     */
    @Override
    public boolean onKeyDown(int keycode) {
        for (Actor c : selection) {
            // holding shift moves in finer steps
            float offset = 0.1f;
            if (keycode == Input.Keys.LEFT) {
                if (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT))
                    offset /= 10f;
                c.setX(c.getX() - offset);
                updateSelectionInfo();
            } else if (keycode == Input.Keys.RIGHT) {
                if (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT))
                    offset /= 10f;
                c.setX(c.getX() + offset);
                updateSelectionInfo();
            } else if (keycode == Input.Keys.UP) {
                if (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT))
                    offset /= 10f;
                c.setY(c.getY() + offset);
                updateSelectionInfo();
            } else if (keycode == Input.Keys.DOWN) {
                if (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT))
                    offset /= 10f;
                c.setY(c.getY() - offset);
                updateSelectionInfo();
            }
        }
        return super.onKeyDown(keycode);
    }

    @Override
    public boolean onKeyTyped(char character) {
        for (Actor actor : selection) {
            float offset = 0.1f;
            // Upper-case letters are accepted because holding shift for the finer 0.01 step turns
            // 'a' into 'A'. WASD moves the selection the same way as the arrow keys do.
            if (character == 'a' || character == 'A') {
                if (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT))
                    offset /= 10f;
                actor.setX(actor.getX() - offset);
                updateSelectionInfo();
            } else if (character == 'd' || character == 'D') {
                if (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT))
                    offset /= 10f;
                actor.setX(actor.getX() + offset);
                updateSelectionInfo();
            } else if (character == 'w' || character == 'W') {
                if (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT))
                    offset /= 10f;
                actor.setY(actor.getY() + offset);
                updateSelectionInfo();
            } else if (character == 's' || character == 'S') {
                if (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT))
                    offset /= 10f;
                actor.setY(actor.getY() - offset);
                updateSelectionInfo();
            }
        }
        return super.onKeyTyped(character);
    }


}
