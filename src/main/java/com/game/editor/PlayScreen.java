/*
 * Runs one puzzle level of bolts and bars on a Box2D world, plus the HUD around it. create builds
 * the HUD, popups, stage and input chain once, then loads the saved level. Each load goes through
 * loadingScreen.show into startLevel, which clears the stage groups and rebuilds the world, board,
 * bars and bolts from a LevelModelNew. HUD buttons and popups call back into handleEvent, and bolt
 * actors call onBoltSelected and onBoltClicked to move bolts between holes. Removing the last bar
 * in onBarRemoved either replays the level in hard mode or leads to victory, rating and the next
 * level. render draws the background, then update advances the stage, the physics and the
 * countdown unless input is locked.
 */
package com.game.editor;

import com.Game;
import com.Logger;
import com.DesktopInputHandler;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.core.model.composite.Level;
import com.core.model.dto.BackgroundDto;
import com.core.util.Assets;
import com.core.util.BaseScreen;
import com.core.util.GUtils;
import com.core.util.Screen;
import com.core.util.ScreenType;
import com.core.util.SoundPlayer;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.GroupBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.listener.ActionListener;
import com.game.board.AdHoleActor;
import com.game.board.BarActor;
import com.game.board.BoltActor;
import com.game.board.FloorSensor;
import com.game.board.KeyActor;
import com.game.board.LoadingScreen;
import com.game.board.StepQueue;
import com.game.gamelogic.model.LevelModelNew;
import com.game.level.ContactHandler;
import com.game.level.RemoteConfig;
import com.game.level.objects.BarType;
import com.game.popup.BoosterItemPopup;
import com.game.popup.ClaimRewardPopup;
import com.game.popup.DailyRewardPopup;
import com.game.popup.PassAllLevelPopup;
import com.game.popup.RatePopup;
import com.game.popup.SettingPopup;
import com.game.popup.ShopPopup;
import com.game.popup.TimeOutPopup;
import com.game.popup.VictoryPopup;
import com.extension.scene.actions.ActionFactory;
import com.effects.particle.factory.EffectFactory;

import java.util.ArrayList;
import java.util.List;

public class PlayScreen extends BaseScreen implements ActionListener {
    /**
     * Scratch vector reused by canAttachBolt so no vector is allocated per click; its value only
     * means something during that call.
     */
    static Vector2 tmpPos = new Vector2();
    /**
     * The four groups below are recreated by resetBoard on every load. Their order on the stage
     * sets draw order: board, effects, the 20 layer groups, then keys on top.
     */
    public Group boardGroup;
    public Group overlayGroup;
    public Group effectGroup;
    public Group lockGroup;
    /**
     * Bolt currently pulled out and waiting for a target hole; null when nothing is selected.
     */
    BoltActor selectedBolt;
    /**
     * Seconds of frame time since the last countdown tick; update ticks remainingTime once this
     * reaches 1.
     */
    float timeAccumulator;
    public Stage stage;
    boolean initialized;
    TextureRegion background;
    /**
     * Screw and bomb booster modes. Outside debug mode a booster only starts when neither flag is
     * set. The item is consumed when a bolt or bar is actually removed, not when the mode starts.
     */
    boolean screwMode;
    boolean bombMode;
    HudGroup hud;
    Label timeLabel;
    /**
     * Cleared when the countdown reaches zero and set again by resetBoard and the extraTime event.
     */
    boolean timerRunning;
    /**
     * While true, update skips physics and the countdown, and bolt taps are ignored. resetBoard
     * sets it, and startLevel or the hard-level banner clears it.
     */
    boolean inputLocked;
    /**
     * Whole seconds left; update shows it on timeLabel after multiplying by 1000.
     */
    long remainingTime;
    /**
     * Collects the board and bar actors during startLevel. Its start callback fades the loading
     * screen out, and render pumps it every frame.
     */
    StepQueue stepQueue;
    LoadingScreen loadingScreen;
    /**
     * Bars still on the board; onBarRemoved treats an empty list as the level being won.
     */
    List<BarActor> bars;
    public List<BoltActor> bolts;
    public boolean debugDraw = false;
    private World world;
    private Box2DDebugRenderer debugRenderer;
    public int currentLevel = 0;
    public AdHoleActor board = null;
    /**
     * Chooses the hard or easy model in startLevel. Winning easy sets it and replays the level,
     * and winning hard clears it again.
     */
    boolean hardMode = false;
    /**
     * Twenty overlay groups keyed 0 to 19. Bars go to their model layer and bolts always to 19,
     * which is added last and so drawn above every bar. A layer outside 0 to 19 has no group here,
     * so get returns null.
     */
    IntMap<HudGroup> layersById = new IntMap<>();

    /**
     * Builds the popup instances used by the sendEvent calls below. Each guarded popup is only
     * created when the HUD has no actor under that name yet, so one that already exists is not
     * built again.
     */
    private void registerPopups() {
        new BoosterItemPopup();
        new VictoryPopup();
        if (Game.getHud().find("setting", Actor.class) == null) {
            new SettingPopup();
        }
        if (Game.getHud().find("dailyReward", Actor.class) == null) {
            new DailyRewardPopup();
        }
        if (Game.getHud().find("claimReward", Actor.class) == null) {
            new ClaimRewardPopup();
        }
        if (Game.getHud().find("rate", Actor.class) == null) {
            new RatePopup();
        }
        if (Game.getHud().find("shop", Actor.class) == null) {
            new ShopPopup();
        }
        if (Game.getHud().find("victory", Actor.class) == null) {
            new VictoryPopup();
        }
        if (Game.getHud().find("passAllLevel", Actor.class) == null) {
            new PassAllLevelPopup();
        }
        if (Game.getHud().find("timeOut", Actor.class) == null) {
            new TimeOutPopup();
        }
    }

    /**
     * Routes taps on HUD paths to handleEvent under the given event names. The last argument
     * arrives as data. cancelBooster casts that data to boolean, so its binding must pass a
     * Boolean, here true, which also plays the click sound.
     */
    private void registerButtonHandlers() {
        Game.getHud().registerHandler("playScreenHandler", this);
        Game.getHud().bind("playScreen/btn_settings", "playScreenHandler", "btn_settings", 0, null);
        Game.getHud().bind("playScreen/btn_skip", "playScreenHandler", "btn_skip", 0, null);
        Game.getHud().bind("playScreen/btn_adsremove", "playScreenHandler", "btn_adsremove", 0, null);
        Game.getHud().bind("playScreen/booster_screw", "playScreenHandler", "booster_screw", 0, null);
        Game.getHud().bind("playScreen/booster_bomb", "playScreenHandler", "booster_bomb", 0, null);
        Game.getHud().bind("playScreen/booster_replay", "playScreenHandler", "booster_replay", 0, null);
        Game.getHud().bind("playScreen/booster_skip", "playScreenHandler", "booster_skip", 0, null);
        Game.getHud().bind("playScreen/gr_booster/close", "playScreenHandler", "cancelBooster", 0, true);

        // Debug-only controls: tapping the level label toggles booster visibility, and the
        // Easy/Hard labels reload the level in that mode.
        if (Game.debugMode) {
            Game.getHud().bind("playScreen/lb_level", "playScreenHandler", "showBooster", 0, true);

            Game.getHud().bind("playScreen/btn_prev", "playScreenHandler", "btn_prev", 0, null);
            Game.getHud().bind("playScreen/lb_easy", "playScreenHandler", "lb_easy", 0, true);
            Game.getHud().bind("playScreen/lb_hard", "playScreenHandler", "lb_hard", 0, true);
        }
    }

    private void buildHud() {
        // The background follows the saved profile bgId; changeBackground repeats these two steps
        // when the profile changes.
        BackgroundDto bgData = BackgroundDto.getBackgrounds().get(Game.getSaveData().profile.bgId);
        background = new TextureRegion(Game.assets().loadTexture("background/" + bgData.resKey));

        // Regions named in the play HUD come from the play atlas, so it must be current before the
        // builder chain runs.
        Assets.pushAtlas("play");
        // Every booster button has the same children. updateItem switches between the plus icon
        // and the count badge by the names ic_add, circle and lb, so those names must stay in step
        // with it.
        hud = GroupBuilder.create().size(Screen.getWidth(), Screen.getHeight()).children(
                ImageBuilder.create().region("top_bar").align(Align.top | Align.center),
                ImageBuilder.create().region("level_completed").align(Align.center).visible(false).name("level_completed"),
                ButtonBuilder.create().region("btn_settings").position(80f, 25f, Align.topLeft).name("btn_settings"),
                ButtonBuilder.create().region("btn_skip").position(10f, 125f, Align.topRight).name("btn_skip").visible(Game.debugMode),
                ButtonBuilder.create().toggle(true).region("btn_skip").position(110, 125f, Align.topRight).align(Align.center).visible(Game.debugMode).offset(-1, 1f).name("btn_prev"),
                ButtonBuilder.create().region("btn_adsremove").position(80f, 25f, Align.topRight).name("btn_adsremove").visible(false),

                ButtonBuilder.create().region("btn_booster").position(-230, 120, Align.bottom | Align.center).visible(true).name("booster_screw").children(
                        ImageBuilder.create().region("booster1").position(0, 10f, Align.center),
                        ImageBuilder.create().region("booster_plus").position(-10, -10f, Align.bottomRight).name("ic_add"),
                        ImageBuilder.create().region("circle_count").position(-10, -10f, Align.bottomRight).name("circle"),
                        LabelBuilder.create().text("8").fontScale(0.7f).position(52, 0, Align.bottom | Align.center).name("lb")
                ),
                ButtonBuilder.create().region("btn_booster").position(-75, 120, Align.bottom | Align.center).visible(true).name("booster_bomb").children(
                        ImageBuilder.create().region("booster2").position(0, 10f, Align.center),
                        ImageBuilder.create().region("booster_plus").position(-10, -10f, Align.bottomRight).name("ic_add"),
                        ImageBuilder.create().region("circle_count").position(-10, -10f, Align.bottomRight).name("circle"),
                        LabelBuilder.create().text("8").fontScale(0.7f).position(52, 0, Align.bottom | Align.center).name("lb")
                ),
                ButtonBuilder.create().region("btn_booster").position(75, 120, Align.bottom | Align.center).visible(true).name("booster_replay").children(
                        ImageBuilder.create().region("btn_replay").position(0, 10f, Align.center),
                        ImageBuilder.create().region("booster_plus").position(-10, -10f, Align.bottomRight).name("ic_add"),
                        ImageBuilder.create().region("circle_count").position(-10, -10f, Align.bottomRight).name("circle"),
                        LabelBuilder.create().text("8").fontScale(0.7f).position(52, 0, Align.bottom | Align.center).name("lb")
                ),
                ButtonBuilder.create().region("btn_booster").position(230, 120, Align.bottom | Align.center).visible(true).name("booster_skip").children(
                        ImageBuilder.create().region("btn_skip").position(0, 10f, Align.center),
                        ImageBuilder.create().region("booster_plus").position(-10, -10f, Align.bottomRight).name("ic_add"),
                        ImageBuilder.create().region("circle_count").position(-10, -10f, Align.bottomRight).name("circle"),
                        LabelBuilder.create().text("8").fontScale(0.7f).position(52, 0, Align.bottom | Align.center).name("lb")
                ),
                ImageBuilder.create().region("ic_time").align(Align.center).scale(0.25f).position(180, -60, Align.top | Align.center),
                LabelBuilder.create().text("LEVEL").position(0, 15f, Align.top | Align.center).name("lb_level"),
                LabelBuilder.create().text("02:59").fontScale(0.9f).position(270, 15f, Align.top | Align.center).name("lb_time"),

                LabelBuilder.create().text("Easy").fontScale(0.8f).position(-70, 94, Align.top | Align.center).name("lb_easy"),


                LabelBuilder.create().text("Hard").fontScale(0.8f).position(70, 94, Align.top | Align.center).name("lb_hard")

        ).name("playScreen").addTo(Game.getHud()).build();

        // The booster dialog and the hard-level banner take their regions from the ui atlas. Both
        // start hidden and are found later by their names gr_booster and gr_hard_level.
        Assets.pushAtlas("ui");
        GroupBuilder.create().size(720, 230).position(0, 120, Align.bottom | Align.center).visible(false).children(
                ImageBuilder.create().region("item_board").align(Align.center),
                ImageBuilder.create().region("booster1").position(-270, 20, Align.top | Align.center).name("ic"),
                ButtonBuilder.create().region("btn_close").position(25, -25, Align.topRight).name("close"),
                LabelBuilder.create().font("font_title").text("Bomb!").position(50, 0, Align.top | Align.center).name("title"),
                LabelBuilder.create().text("Tap a metal plate to remove it").fontScale(0.8f).wrap(true, 500).position(70, -30, Align.center).name("desc")
        ).name("gr_booster").addTo(hud).build();
        GroupBuilder.create().size(720, 200).position(0, 0, Align.center).visible(false).children(
                ImageBuilder.create().color("000000", 0.6f).size(Screen.getWidth(), Screen.getHeight()).position(0, 0, Align.center),
                ImageBuilder.create().ninePatch("title", 48, 104, 41, 57).size(770, 150).position(0, 0, Align.center),
                LabelBuilder.create().text("Hard level!").position(0, 10f, Align.center)
        ).name("gr_hard_level").addTo(hud).build();

        // Cached once so update can refresh the countdown without a lookup every second.
        timeLabel = hud.find("lb_time", Label.class);
        Assets.popAtlas();
        // Frame counter that is only visible in debug mode and ignores touches, so it never blocks
        // the buttons beneath it.
        Label fps = LabelBuilder.create().text("Fps: ").fontScale(1f).position(20, 120, Align.topLeft).name("fps").visible(Game.debugMode).touchable(false).addTo(hud).build();

        // The update action returns false each frame, so it never finishes and the text is
        // refreshed for as long as the label exists.
        fps.addAction(ActionFactory.createUpdateAction((aFloat, actor) -> {
            fps.setText("Fps: " + Gdx.graphics.getFramesPerSecond());
            return false;
        }));

        hud.setPosition(0, 0, Align.center);
        // The loading screen shares this queue and is added last to the HUD, so it covers the
        // other HUD children while a level is being built.
        stepQueue = new StepQueue();
        loadingScreen = new LoadingScreen(stepQueue);
        hud.addActor(loadingScreen);

    }

    /**
     * Last step of the hard-level banner animation: the HUD and the board accept input again only
     * once the banner has faded.
     */
    private void onHardIntroEnded(Actor hardLevel) {
        hud.setTouchable(Touchable.enabled);
        hardLevel.setVisible(false);
        setInputLocked(false);
    }
    private void fadeOutLoadingScreen() {
        loadingScreen.fadeOut();
    }

    /**
     * Runs after victory and the interstitial. The first level at or past the remote rating
     * threshold shows the rate popup once; showRating is saved before the popup opens so it never
     * appears again. The next level is then loaded from its callback. In every other case it goes
     * straight to the next level or to the all-levels popup.
     */
    private void advanceAfterRating() {
        if(!Game.getSaveData().profile.showRating && currentLevel >= RemoteConfig.getLevelShowRate()){
            Game.getSaveData().profile.showRating = true;
            Game.save();
            Game.getHud().sendEvent("rateHandler", "show", 0, (Runnable) () ->{
                goToNextLevel();
            });
        }else{
            // Same bounds rule as goToNextLevel: with maxLevel 50, finishing level 50 gives 51 >
            // 50, so the pass-all popup shows and play restarts at level 1.
            if((currentLevel + 1) > Level.maxLevel){
                // pass all level, show popup
                Game.getHud().sendEvent("passAllLevelHandler", "show", 0, (Runnable) () ->{
                    Game.screen().loadLevel(1);
                });
            }else{
                loadLevel(currentLevel + 1);
            }
        }
    }
    /**
     * The second callback continues to advanceAfterRating; the first does nothing.
     */
    private void showInterstitialThenAdvance() {
        Game.showInterstitial(() -> {
        }, () -> {
            advanceAfterRating();
        });
    }
    /**
     * Called two seconds after a hard-mode win. The victory popup's callback starts the
     * interstitial and advance chain.
     */
    private void showVictory() {
        Game.getHud().sendEvent("victoryHandler", "show", 0, (Runnable) () ->{
            showInterstitialThenAdvance();
        });
    }
    /**
     * Reloads the current level with whatever hardMode is set; onBarRemoved sets it to true before
     * calling this after an easy win.
     */
    private void reloadLevel() {
        loadLevel(currentLevel);
    }
    private void goToNextLevel(){
        if((currentLevel + 1) > Level.maxLevel){
            // pass all level, show popup
            Game.getHud().sendEvent("passAllLevelHandler", "show", 0, (Runnable) () ->{
                Game.screen().loadLevel(1);
            });
        }else{
            loadLevel(currentLevel + 1);
        }
    }

    /**
     * Passed to loadingScreen.show so the level is only rebuilt once the loading screen has had
     * its turn.
     */
    private void loadLevelDeferred(int curLevel) {
        startLevel(curLevel);
    }

    /**
     * Rebuilds the whole level. resetBoard must run first because it clears the stage and
     * recreates the layer groups that the bars and bolts are added to below. Input stays locked
     * from resetBoard until the easy branch, or until the end of the hard banner.
     */
    private void startLevel(int curLevel) {
        // Ads start once the level number reaches the remote threshold, e.g. threshold 5 shows an
        // ad for levels 5, 6 and so on.
        if (curLevel >= RemoteConfig.getLevelShowAdsCount()) {
            Game.getAnalytics().showAd();
        }
        Game.getSaveData().level.curLevel = curLevel;
        resetBoard();
        Game.getSaveData().playData.reset();
        // The countdown restarts from the remote limit on every load, including replays and mode
        // switches.
        remainingTime = RemoteConfig.getGameTimeLimit();
        updateDifficultyLabels();
        System.out.println("player level:  " + curLevel);
        Game.getHud().find("playScreen/lb_level", Label.class).setText("Level " + curLevel);
        currentLevel = curLevel;
        Game.getSaveData().playData.level = currentLevel;
        LevelModelNew levelModel;
        if (hardMode) {
            levelModel = LevelModelNew.getLevelHard(curLevel);
        } else {
            levelModel = LevelModelNew.getLevelEasy(curLevel);
        }
        // The level_completed image shown by the last win is hidden before either branch runs.
        Actor hardLevel = hud.find("level_completed", Actor.class);
        hardLevel.setVisible(false);
        String mode = "easy";
        if (hardMode) {
            mode = "hard";
            hardLevel = hud.find("gr_hard_level", Actor.class);
            hardLevel.setVisible(true);
            // Hard banner timing: it grows from half scale and fades in over 0.3 s, holds for 2 s,
            // fades out over 0.3 s, and only then unlocks input, about 2.6 s in all.
            hardLevel.setScale(0.5f);
            hardLevel.getColor().a = 0f;
            // Effectively final copy of the banner so the lambda can capture it, since hardLevel
            // is reassigned.
            Actor hardIntro = hardLevel;
            hardLevel.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut),
                            Actions.fadeIn(0.3f)
                    ),
                    Actions.delay(2f),
                    Actions.fadeOut(0.3f),
                    Actions.run(()-> onHardIntroEnded(hardIntro))
            ));
        } else {
            hud.setTouchable(Touchable.enabled);
            hardLevel = hud.find("level_completed", Actor.class);
            hardLevel.setVisible(false);
            setInputLocked(false);
        }
        Game.getSaveData().playData.mode = mode;
        ObjectMap<String, Object> data = new ObjectMap<>();
        data.put("level", Game.getSaveData().playData.level);
        Game.getAnalytics().logEvent("level_start_" + mode, data);

        // A fresh world with gravity -6 on y is made on every load. The previous one is released
        // after the runnables already posted for its bodies have run.
        if (world != null) Gdx.app.postRunnable(world::dispose);
        // The debug renderer is recreated together with the world below.
        if (debugRenderer != null) debugRenderer.dispose();
        world = new World(new Vector2(0, -6f), false);
        this.board = new AdHoleActor(levelModel.board.width, levelModel.board.height, levelModel.boardholes);
        System.out.println("board size: " + board.getWidth() + "/" + board.getHeight());
        board.setPosition(0, 0, Align.center);
        // Scale factor for the camera: the board's width over 12 or height over 15, whichever is
        // larger, plus 0.03. A 12 by 15 board gives 1.03, so rate becomes about 0.971.
        float rate = Math.max((this.board.getWidth() / 12f), (this.board.getHeight() / 15f)) + 0.03f;
        rate = 1 / rate;

        OrthographicCamera camera = (OrthographicCamera) stage.getCamera();
        // Zoom is 2 minus rate. The 12 by 15 board gets about 1.029, and a 24 by 15 board (2.03,
        // rate about 0.493) gets about 1.507. Larger boards zoom out further, and for non-negative
        // sizes zoom stays below 2.
        camera.zoom = 1 - rate + 1;

        // board
        boardGroup.addActor(board);
        stepQueue.add(board);

        world.setContactListener(new ContactHandler());
        debugRenderer = new Box2DDebugRenderer();
        // Board bodies are created after the contact listener is set, so contacts from the start
        // involve ContactHandler.
        this.board.createBodies(world);

        bars = new ArrayList<>();
        for (int i = 0; i < levelModel.bars.size(); i++) {
            LevelModelNew.BarModel barModel = levelModel.bars.get(i);
            BarType barType = BarType.fromName(barModel.name);
            NinePatch patch;
            // Custom bar types take their region from an atlas named after the part of the id
            // before the first underscore, e.g. id x_2 reads region x_2 from atlas shape_x.
            if (barType.custom) {
                String name = barType.id.split("_")[0];
                patch = new NinePatch(Game.assets().getRegion("shape_" + name, barType.id));
            } else {
                // Names containing bar become stretchable nine-patches with 24-pixel borders on
                // every side. Other names use the region for the type id from shape_special
                // without borders.
                patch = barModel.name.contains("bar") ? new NinePatch(Game.assets().getRegion("shape_normal", barModel.name), 24, 24, 24, 24) : new NinePatch(Game.assets().getRegion("shape_special", barType.id));
            }

            Assets.pushAtlas("shape_normal");
            // Recentres the model on its bounds before setup, so the actor is built around that
            // centre.
            updateBarOrigin(barModel);
            BarActor barActor = BarActor.create();
            barActor.setup(patch, world, barModel);
            stepQueue.add(barActor);
            bars.add(barActor);
            layersById.get(barModel.layer).addActor(barActor);
        }
        this.bolts = new ArrayList<>();
        // Bolts are placed only after every bar exists, because attachBoltToBars joins each bolt
        // to the bars that have a hole under it.
        for (int i = 0; i < levelModel.boardholes.size(); i++) {
            LevelModelNew.BoardHoleModel holeModel = levelModel.boardholes.get(i);
            if (holeModel.isHaveBolt) {
                BoltActor bolt = BoltActor.create();
                bolt.init(world, holeModel.localPosition);
                layersById.get(19).addActor(bolt);
                attachBoltToBars(bolt);
                bolts.add(bolt);
                if (holeModel.isBoltLocked) {
                    // A locked bolt gets its key at the model's key position in lockGroup, which
                    // is drawn above all layers.
                    KeyActor key = new KeyActor(world, holeModel.keyPosition.x, holeModel.keyPosition.y, bolt);
                    lockGroup.addActor(key);
                }
            }
        }
        floorSensor = new FloorSensor(world);
        Game.save();
        // Fades the loading screen once the queue reports that all queued actors are done.
        stepQueue.start(() -> fadeOutLoadingScreen());
    }

    FloorSensor floorSensor;

    /**
     * Fills the booster dialog for the active mode, with screw checked before bomb. When neither
     * flag is set the dialog shows whatever content it last had.
     */
    private void showBoosterDialog() {
        HudGroup dialog = Game.getHud().find("playScreen/gr_booster", HudGroup.class);
        dialog.setVisible(true);
        Image ic = dialog.find("ic", Image.class);
        Label title = dialog.find("title", Label.class);
        Label desc = dialog.find("desc", Label.class);

        if (screwMode) {
            TextureRegionDrawable drawable = new TextureRegionDrawable(Game.assets().getRegion("ui", "booster1"));
            ic.setDrawable(drawable);
            title.setText("Bolt");
            desc.setText("Tap a bolt to remove it");
            ic.setSize(drawable.getRegion().getRegionWidth(), drawable.getRegion().getRegionHeight());

        } else if (bombMode) {
            TextureRegionDrawable drawable = new TextureRegionDrawable(Game.assets().getRegion("ui", "booster2"));
            ic.setDrawable(drawable);
            title.setText("Bomb");
            desc.setText("Tap a metal plate to remove it");
            ic.setSize(drawable.getRegion().getRegionWidth(), drawable.getRegion().getRegionHeight());
        }
    }

    private void updateDifficultyLabels() {
        Label easy = Game.getHud().find("playScreen/lb_easy", Label.class);
        Label hard = Game.getHud().find("playScreen/lb_hard", Label.class);
        // Colour markup tags put the active mode in yellow and the other in grey, e.g. hardMode
        // true gives a yellow Hard and a grey Easy.
        String on = hardMode ? "[#FFDF6F]" : "[#9E9E9E]",
                off = hardMode ? "[#9E9E9E]" : "[#FFDF6F]";
        easy.setText(off + "Easy");
        hard.setText(on + "Hard");

    }

    /** A bolt can go into a hole unless a bar covers it there without a hole of its own; false when no bars are left. */
    public boolean canAttachBolt(LevelModelNew.BoardHoleModel boardHole) {
        tmpPos.set(boardHole.localPosition.x, boardHole.localPosition.y);
        boolean canAttach = false;
        // The tolerance is 0.1 world units. Any bar that does not return false sets canAttach, so
        // a list with bars left returns true unless one bar blocks the hole.
        for (int i = 0; i < bars.size(); i++) {
            Vector2 hole = bars.get(i).nearestHole(tmpPos, 0.1f);
            if (null == hole) {
                if (bars.get(i).isHoleSelected(boardHole)) {
                    return false;
                }
            }
            canAttach = true;
        }
        return canAttach;
    }

    /**
     * Clears both booster modes and the selection, and locks input until startLevel decides when
     * play may start. stage.clear drops every actor of the previous level before the new groups
     * are added.
     */
    void resetBoard() {
        screwMode = false;
        bombMode = false;
        timerRunning = true;
        setInputLocked(true);
        stage.clear();
        stepQueue.reset();
        clearSelection();
        boardGroup = new Group();
        stage.addActor(boardGroup);
        effectGroup = new Group();
        stage.addActor(effectGroup);
        overlayGroup = new Group();
        layersById.clear();
        // Twenty layer groups, keys 0 to 19, all rebuilt on every load; bars and bolts look them
        // up by key.
        for (int i = 0; i < 20; i++) {
            HudGroup group = new HudGroup(0, 0);
            overlayGroup.addActor(group);
            layersById.put(i, group);
        }
        stage.addActor(overlayGroup);
        lockGroup = new Group();
        stage.addActor(lockGroup);

    }

    /**
     * Compares Box2D body positions, so boltPos and delta are in world units and the bound is
     * inclusive. Example: delta 0.5 includes a bolt exactly 0.5 away.
     */
    public ArrayList<BoltActor> getBoltsNear(Vector2 boltPos, float delta) {
        ArrayList<BoltActor> nears = new ArrayList<>();
        for (int i = 0; i < bolts.size(); i++) {
            float d = bolts.get(i).getBody().getPosition().dst(boltPos);
            if (d <= delta) {
                nears.add(bolts.get(i));
            }
        }
        return nears;
    }

    public IntMap<HudGroup> getLayers() {
        return layersById;
    }

    public BoltActor getSelectedBolt() {
        return selectedBolt;
    }
    public boolean isInputLocked() {
        return inputLocked;
    }

    @Override
    public void handleEvent(Actor actor, String name, int viewId, Object data) {
        switch (name) {
            // Sent with a BarActor as data. It only acts in bomb mode, and cancelBooster runs
            // first so bombMode is already off and the bars stop pulsing before the bolts go.
            case "selectedBar":
                if (bombMode) {
                    handleEvent(null, "cancelBooster", 0, false);
                    BarActor bar = (BarActor) data;
                    // Iterates backwards because removeBolt shrinks the same list inside the loop.
                    for (int i = bar.getBolts().size - 1; i >= 0; i--) {
                        BoltActor bolt = bar.getBolts().get(i);
                        Actor effect = EffectFactory.get("tread.p").spawn(bar.getParent(), bolt.getX(Align.center), bolt.getY(Align.center));
                        // Effects spawn inside the stage, which works in world units, so a scale
                        // of 1.5 in pixels is divided by pixelsPerUnit.
                        effect.setScale(1.5f / AdHoleActor.pixelsPerUnit);
                        bolt.destroy();
                        bar.removeBolt(bolt);
                    }
                    SoundPlayer.play("in_bomb.mp3");
                    // Item id 2 is the bomb, as updateItem reads it. The count is taken only here,
                    // when a bar is really cleared.
                    Game.getSaveData().inventory.addItem(2, -1);
                    Game.getSaveData().playData.countBomb += 1;
                    handleEvent(null, "updateItem", 0, null);
                }
                break;
            // Hides the dialog and leaves whichever mode is on, bomb checked first, undoing its
            // visual hint. Data must be a Boolean, since unboxing null would throw.
            case "cancelBooster":
                boolean playSound = (boolean) data;
                if (playSound) {
                    SoundPlayer.play("ui_click.mp3");
                }
                Game.getHud().find("playScreen/gr_booster", HudGroup.class).setVisible(false);
                if (bombMode) {
                    bombMode = false;
                    for (BarActor bar : bars) {
                        bar.hide();
                    }
                } else if (screwMode) {
                    screwMode = false;
                    for (BoltActor bolt : bolts) {
                        bolt.clearState();
                    }
                }
                break;
            case "updateItem": {
                // Item ids: 1 screw, 2 bomb, 3 replay, 4 skip. A count of zero or less shows the
                // plus icon; a positive count shows the badge with the number.
                int screw = Game.getSaveData().inventory.remain(1);
                int bomb = Game.getSaveData().inventory.remain(2);
                int replay = Game.getSaveData().inventory.remain(3);
                int skip = Game.getSaveData().inventory.remain(4);
                System.out.println("item 1:" + screw);
                System.out.println("item 2:" + bomb);
                Game.getHud().find("playScreen/booster_screw/ic_add", Actor.class).setVisible(screw <= 0);
                Game.getHud().find("playScreen/booster_screw/circle", Actor.class).setVisible(screw > 0);
                Game.getHud().find("playScreen/booster_screw/lb", Actor.class).setVisible(screw > 0);

                Game.getHud().find("playScreen/booster_bomb/ic_add", Actor.class).setVisible(bomb <= 0);
                Game.getHud().find("playScreen/booster_bomb/circle", Actor.class).setVisible(bomb > 0);
                Game.getHud().find("playScreen/booster_bomb/lb", Actor.class).setVisible(bomb > 0);

                Game.getHud().find("playScreen/booster_replay/ic_add", Actor.class).setVisible(replay <= 0);
                Game.getHud().find("playScreen/booster_replay/circle", Actor.class).setVisible(replay > 0);
                Game.getHud().find("playScreen/booster_replay/lb", Actor.class).setVisible(replay > 0);

                Game.getHud().find("playScreen/booster_skip/ic_add", Actor.class).setVisible(skip <= 0);
                Game.getHud().find("playScreen/booster_skip/circle", Actor.class).setVisible(skip > 0);
                Game.getHud().find("playScreen/booster_skip/lb", Actor.class).setVisible(skip > 0);
                Game.getHud().find("playScreen/booster_screw/lb", Label.class).setText(screw);
                Game.getHud().find("playScreen/booster_bomb/lb", Label.class).setText(bomb);
                Game.getHud().find("playScreen/booster_replay/lb", Label.class).setText(replay);
                Game.getHud().find("playScreen/booster_skip/lb", Label.class).setText(skip);
                break;
            }
            case "booster_replay": {
                // Debug mode reloads the level for free without sound or inventory checks.
                if (Game.debugMode) {
                    loadLevel(currentLevel);
                    return;
                }
                SoundPlayer.play("ui_click.mp3");
                if (screwMode || bombMode) {
                    return;
                }
                // With no replay items left, the purchase popup opens with the item id passed as
                // viewId, and nothing is consumed.
                if (Game.getSaveData().inventory.remain(3) <= 0) {
                    Game.getHud().sendEvent("boosterItemHandler", "show", 3, null);
                    return;
                }
                Game.getSaveData().inventory.addItem(3, -1);
                Game.getSaveData().playData.countReplay += 1;
                handleEvent(null, "updateItem", 0, null);
                // Unlike btn_replay, this keeps hardMode, so a hard level replays as hard.
                loadLevel(currentLevel);
                break;
            }
            case "booster_skip": {
                if (Game.debugMode) {
                    loadLevel(currentLevel + 1);
                    return;
                }
                SoundPlayer.play("ui_click.mp3");
                if (screwMode || bombMode) {
                    return;
                }
                if (Game.getSaveData().inventory.remain(4) <= 0) {
                    Game.getHud().sendEvent("boosterItemHandler", "show", 4, null);
                    return;
                }
                // Skipping always leads to the easy version of the next level.
                hardMode = false;

                Game.getSaveData().inventory.addItem(4, -1);
                Game.getSaveData().playData.countSkip += 1;
                handleEvent(null, "updateItem", 0, null);
                if((currentLevel + 1) > Level.maxLevel){
                    // pass all level, show popup
                    Game.getHud().sendEvent("passAllLevelHandler", "show", 0, (Runnable) () ->{
                        Game.screen().loadLevel(1);
                    });
                }else{
                    loadLevel(currentLevel + 1);
                }


                break;
            }
            // Only arms bomb mode and makes the bars pulse; the item is taken when a bar is tapped
            // in selectedBar.
            case "booster_bomb": {
                if (Game.debugMode) {
                    bombMode = true;
                    showBoosterDialog();
                    for (BarActor bar : bars) {
                        bar.startPulse();
                    }
                    return;
                }
                SoundPlayer.play("ui_click.mp3");
                if (screwMode || bombMode) {
                    return;
                }
                if (Game.getSaveData().inventory.remain(2) <= 0) {
                    Game.getHud().sendEvent("boosterItemHandler", "show", 2, null);
                    return;
                }

                bombMode = true;
                showBoosterDialog();
                for (BarActor bar : bars) {
                    bar.startPulse();
                }
                break;
            }
            // Only arms screw mode and highlights every bolt; the item is taken in onBoltSelected
            // when a bolt is removed.
            case "booster_screw": {
                if (Game.debugMode) {
                    screwMode = true;
                    showBoosterDialog();
                    for (BoltActor bolt : bolts) {
                        bolt.showClickHint();
                        bolt.pulse();
                    }
                    return;
                }
                SoundPlayer.play("ui_click.mp3");
                if (screwMode || bombMode) {
                    return;
                }
                if (Game.getSaveData().inventory.remain(1) <= 0) {
                    Game.getHud().sendEvent("boosterItemHandler", "show", 1, null);
                    return;
                }

                screwMode = true;
                showBoosterDialog();
                for (BoltActor bolt : bolts) {
                    bolt.showClickHint();
                    bolt.pulse();
                }
                break;
            }

            // Adds the remote interval in seconds and restarts the countdown stopped by the
            // time-out.
            case "extraTime":
                timerRunning = true;
                remainingTime = remainingTime + RemoteConfig.getLevelShowIntervalSec();
                break;
            case "showBooster":
                Actor booster_screw = Game.getHud().find("playScreen/booster_screw", Actor.class);
                Actor booster_bomb = Game.getHud().find("playScreen/booster_bomb", Actor.class);
                Actor booster_replay = Game.getHud().find("playScreen/booster_replay", Actor.class);
                Actor booster_skip = Game.getHud().find("playScreen/booster_skip", Actor.class);

                // Flips each button's alpha between 0 and 1, e.g. 1 becomes 0 and 0 becomes 1. The
                // buttons stay where they are.
                booster_screw.getColor().a = 1 - booster_screw.getColor().a;
                booster_bomb.getColor().a = 1 - booster_bomb.getColor().a;
                booster_replay.getColor().a = 1 - booster_replay.getColor().a;
                booster_skip.getColor().a = 1 - booster_skip.getColor().a;

                break;
            case "btn_settings":
                SoundPlayer.play("ui_click.mp3");
                Game.getHud().sendEvent("settingHandler", "show", 1, null);
                break;
            case "lb_hard":
                hardMode = true;
                loadLevel(currentLevel);
                break;
            case "lb_easy":
                hardMode = false;
                loadLevel(currentLevel);
                break;
            case "btn_replay":
                SoundPlayer.play("ui_replay.mp3");
                hardMode = false;
                loadLevel(currentLevel);
                break;
            // No lower bound is checked here; the level number passes straight to loadLevel.
            case "btn_prev":
                hardMode = false;
                loadLevel(currentLevel -1);
                break;
            case "btn_skip":
                hardMode = false;
                loadLevel(currentLevel +1);
                break;
            case "changeBackground":
                BackgroundDto bgData = BackgroundDto.getBackgrounds().get(Game.getSaveData().profile.bgId);
                // render uses the new texture on the next frame.
                background = new TextureRegion(Game.assets().loadTexture("background/" + bgData.resKey));
                break;
        }
    }
    @Override
    public boolean onKeyDown(int key) {
        // Holding keys 1 to 5 slows time to 0.1 to 0.5 of normal; onKeyUp sets it back to 1 when
        // any of them is released.
        if (key == Input.Keys.NUM_1) {
            Screen.setTimeScale(0.1f);
        }
        if (key == Input.Keys.NUM_2) {
            Screen.setTimeScale(0.2f);
        }
        if (key == Input.Keys.NUM_3) {
            Screen.setTimeScale(0.3f);
        }
        if (key == Input.Keys.NUM_4) {
            Screen.setTimeScale(0.4f);
        }
        if (key == Input.Keys.NUM_5) {
            Screen.setTimeScale(0.5f);
        }
        return super.onKeyDown(key);
    }

    @Override
    public boolean onKeyUp(int key) {
        if (key == Input.Keys.NUM_1 || key == Input.Keys.NUM_2 || key == Input.Keys.NUM_3 || key == Input.Keys.NUM_4 || key == Input.Keys.NUM_5) {
            Screen.setTimeScale(1f);
        }
        return super.onKeyUp(key);
    }

    @Override
    public void hide() {
        super.hide();
        // Hides both the HUD group and the board stage. The stage may not exist yet if create has
        // not run.
        Game.getHud().find("playScreen", Actor.class).setVisible(false);
        if (null != stage) {
            stage.getRoot().setVisible(false);
        }
    }

    public void onBarRemoved(BarActor bar) {
        // Bars not in the list are ignored, so a second call for the same bar does nothing.
        if (bars.contains(bar)) {
            Logger.log("bar size " + bars.size());
            bars.remove(bar);
            bar.remove();
            // The last bar is gone: the level is won. All input is locked so nothing moves during
            // the two-second celebration.
            if (bars.size() == 0) {
                Logger.log("Game Win");
               SoundPlayer.play("in_victory.mp3");
                Game.screen().setInputLocked(true);
                board.setTouchable(Touchable.disabled);
                hud.setTouchable(Touchable.disabled);
                for (BoltActor bolt : bolts) {
                    bolt.setTouchable(Touchable.disabled);
                }
                hud.find("level_completed", Actor.class).addAction(Actions.sequence(
                                Actions.alpha(0),
                                Actions.visible(true),
                                Actions.fadeIn(0.3f)
                        )
                );
                // Winning easy switches to hard and replays the same level after 2 s. Winning hard
                // resets to easy and shows the victory popup after 2 s.
                if (!hardMode) {
                    hardMode = true;
                    board.addAction(Actions.delay(2, Actions.run(() -> reloadLevel())));

                } else {
                    hardMode = false;

                    board.addAction(Actions.delay(2, Actions.run(() -> showVictory())));
                }
                // Whole seconds since playData.startTime, truncated, e.g. 65,900 ms gives 65.
                int totalTime = (int) ((System.currentTimeMillis() - Game.getSaveData().playData.startTime) / 1000);

                System.out.println("total time: " + totalTime);
                ObjectMap<String, Object> data = new ObjectMap<>();
                data.put("level", Game.getSaveData().playData.level);
                data.put("useBomb", Game.getSaveData().playData.countBomb);
                data.put("useScrew", Game.getSaveData().playData.countScrew);
                data.put("useReplay", Game.getSaveData().playData.countReplay);
                data.put("useSkip", Game.getSaveData().playData.countSkip);
                data.put("useAdsHole", Game.getSaveData().playData.useAdsHole);
                data.put("totalTime", totalTime);
                Game.getAnalytics().logEvent("level_completed_" + Game.getSaveData().playData.mode, data);
            }
        }
    }

    /**
     * Second half of a move: called with the tapped hole. The disabled sound plays whenever the
     * hole is blocked, even with no bolt selected, but the bolt only moves when one is selected
     * and the hole is open.
     */
    public void onBoltClicked(LevelModelNew.BoardHoleModel boardHole) {
        if (isInputLocked()) {
            return;
        }

        boolean canAttach = canAttachBolt(boardHole);
        if (!canAttach) {
            SoundPlayer.play("in_screw_disable.mp3");
        }
        if (null != selectedBolt && canAttach) {
            System.out.println("click on bolt");
            // check connector
            for (BarActor barActor : selectedBolt.getConnectors()) {

                // Detaches the moving bolt from every bar it held.
                barActor.removeBolt(selectedBolt);
                // A bar left on one bolt below the centre edge gets a 0.5 horizontal velocity
                // toward the side of the remaining bolt, e.g. a bolt at x 1.2 pushes it right. The
                // velocity is zeroed a second later, so the bar starts to swing around that bolt.
                if (barActor.getBolts().size == 1) {
                    BoltActor bolt = barActor.getBolts().first();
                    if (bolt.getY(Align.center) < BaseScreen.getEdge(Align.center)) {
                        barActor.getBody().setLinearVelocity((bolt.getX() > 0 ? 0.5f : -0.5f), 0);
                        barActor.addAction(Actions.delay(1, Actions.run(() -> barActor.getBody().setLinearVelocity(0, 0))));
                    }
                }

            }
            // Joints go before the teleport, so no old joint drags the bars to the new hole.
            selectedBolt.destroyJoints();
            // move the selected bolt into the hole
            selectedBolt.getBody().setTransform(boardHole.localPosition.x, boardHole.localPosition.y, 0);
            selectedBolt.showClickHint();
            SoundPlayer.play("in_screw_in.mp3");
            // auto add to bars board
            attachBoltToBars(selectedBolt);
            clearSelection();
        }
    }

    /**
     * All level changes go through the loading screen, which calls startLevel via
     * loadLevelDeferred when it is ready.
     */
    public void loadLevel(int level) {
        loadingScreen.show(()-> loadLevelDeferred(level));
    }

    /**
     * Joins the bolt to every bar with a hole within 0.1 world units of the bolt body, anchoring
     * at that hole's world position. One bolt can therefore pin several stacked bars.
     */
    public void attachBoltToBars(BoltActor bolt) {
        Vector2 pos = bolt.getBody().getPosition();
        for (BarActor bar : bars) {
            Vector2 nearestHole = bar.nearestHole(pos, 0.1f);
            if (null == nearestHole) {
                continue;
            }
            Vector2 worldNearest = bar.localToWorld(nearestHole);
            bolt.attachJoint(bar.getBody(), bar, worldNearest);
            bar.addBolt(bolt);
        }
    }

    public void clearSelection() {
        System.out.println("case reset selected bolt");
        selectedBolt = null;
    }

    public void setHardMode(boolean hard) {
        this.hardMode = hard;
    }

    public void setInputLocked(boolean inputLocked) {
        this.inputLocked = inputLocked;
    }

    /**
     * First half of a move, called when a bolt is tapped. Locked input and bomb mode ignore it,
     * and screw mode removes the bolt instead of selecting it.
     */
    public void onBoltSelected(BoltActor actor) {
        if (isInputLocked()) {
            return;
        }
        if (bombMode) {
            return;
        }
        if (screwMode) {
            // Cancels first so screwMode is off and the hints on every bolt are cleared before
            // this bolt is destroyed.
            this.handleEvent(null, "cancelBooster", 0, false);
            // The unprojected position is only printed and not used afterwards.
            Vector3 pos = stage.getCamera().unproject(new Vector3(actor.getX(), actor.getY(), 0));
            System.out.println("pos: " + pos + ", bolt: " + actor.getX() + "/" + actor.getY());
            // spawn here
            Actor effect = EffectFactory.get("SL_Offset_00.p").spawn(actor.getParent(), actor.getX(Align.center), actor.getY(Align.center));
            effect.setOrigin(Align.center);
            effect.setScale(0.8f / AdHoleActor.pixelsPerUnit);
            SoundPlayer.play("in_booster_screw.mp3");
            actor.destroy();
            Game.getSaveData().inventory.addItem(1, -1);
            Game.getSaveData().playData.countScrew += 1;
            handleEvent(null, "updateItem", 0, null);
            return;
        }
        // Selection cases: nothing selected selects and pulls out this bolt, the same bolt puts it
        // back, null clears, and another bolt swaps the selection.
        if (null == selectedBolt) {
            System.out.println("case 1");
            selectedBolt = actor;
            actor.pullOut();
        } else if (selectedBolt == actor) {
            System.out.println("case 2");
            selectedBolt.showClickHint();
            clearSelection();
        } else if (actor == null) {
            System.out.println("case 3");
            clearSelection();
        } else {
            System.out.println("case 4");
            selectedBolt.showClickHint();
            actor.pullOut();

            selectedBolt = actor;
        }
    }

    @Override
    public void render(float delta) {
        Screen.clearScreen();
        Screen.getBatch().setColor(Color.WHITE);
        float w, h;
        w = background.getRegionWidth();
        h = background.getRegionHeight();
        Screen.getBatch().begin();
        // Draws the background centred on the origin at its native pixel size, before the stage,
        // so the board is drawn over it.
        Screen.getBatch().draw(background, -w / 2f, -h / 2f, w, h);
        Screen.getBatch().end();

        // Logic runs before stage.draw, so each frame shows the state after this frame's physics
        // step.
        update();
        stage.draw();
        Screen.endFrame();
        if (Game.services != null) {
            Game.services.renderOverlay();
        }
        if (debugDraw) {
            debugRenderer.render(world, stage.getCamera().combined);
        }

        // The step queue is pumped after drawing, once per frame.
        stepQueue.update();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
        super.resize(width, height);
    }


    /**
     * Moves a bar model's origin to the centre of its vertex bounds without moving it on the
     * board. Holes and vertices lose the local centre, and the position gains that centre rotated
     * by the bar's rotation. Example: centre (1, 0.5) at 90 degrees gives a shift of (-0.5, 1). A
     * second call on the same model finds a zero centre and changes nothing.
     */
    void updateBarOrigin(LevelModelNew.BarModel barModel) {
        // shift bar to new origin
        Vector2 center = BarActor.boundsCenter(barModel.vertices);
        Logger.log("updateModelToNewOrigin " + barModel.name + " " + center.toString());
        Logger.log(barModel.vertices.toString());
        if (center.x != 0 || center.y != 0) {
            Vector2 shift = center.cpy().rotateDeg(barModel.rotation);
            // shift all holes of the model
            for (int i = 0; i < barModel.holes.size(); i++) {
                barModel.holes.get(i).x = barModel.holes.get(i).x - center.x;
                barModel.holes.get(i).y = barModel.holes.get(i).y - center.y;
            }
            barModel.localPosition.x += shift.x;
            barModel.localPosition.y += shift.y;
            for (int i = 0; i < barModel.vertices.size(); i++) {
                barModel.vertices.get(i).sub(center);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        Game.getHud().find("playScreen", Actor.class).setVisible(true);
        // Booster counts are refreshed every time the screen is shown, since purchases in popups
        // may have changed them.
        handleEvent(null, "updateItem", 0, null);
        if (null != stage) {
            stage.getRoot().setVisible(true);
        }
    }

    @Override
    public void create() {
        // The HUD, popups, stage and input chain are built only on the first call; later calls
        // only switch screens and reload the level.
        if (!initialized) {
            initialized = true;

            this.registerPopups();

            buildHud();

            this.registerButtonHandlers();

            // The stage viewport is the screen size divided by pixelsPerUnit, so stage coordinates
            // match Box2D world units. The camera is lowered by one unit.
            stage = new Stage(new ExtendViewport(Screen.getWidth() / AdHoleActor.pixelsPerUnit, Screen.getHeight() / AdHoleActor.pixelsPerUnit), new PolygonSpriteBatch());
            stage.getCamera().position.set(0, -1, 0);
            // The stage comes first in the chain, so taps on bolts and bars reach the board before
            // the screen's own input processor.
            InputMultiplexer multiplexer = new InputMultiplexer();
            multiplexer.addProcessor(stage);
            multiplexer.addProcessor(Screen.getInputProcessor());
            Gdx.input.setInputProcessor(multiplexer);

            // desktop input

            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                Game.services.clearHandlers();
                Game.services.addHandler(new DesktopInputHandler());
                multiplexer.addProcessor(Game.services);
            }

        }

        Screen.switchTo(ScreenType.ui, Game.getHud());

        // Every entry to this screen starts the saved level in easy mode.
        hardMode = false;
        loadLevel(Game.getSaveData().level.curLevel);
    }
    @Override
    public void update() {
        float delta = Screen.getDelta();
        // The stage acts even while input is locked, so the hard banner, the loading screen and
        // the win fade keep animating.
        stage.act(delta);
        if (isInputLocked()) {
            return;
        }
        if (world != null) {
            // Physics runs at twice real time, with 12 velocity and 2 position iterations per
            // step, and stops entirely while input is locked.
            world.step(delta * 2f, 12, 2);
        }
        timeAccumulator += delta;
        // One tick per second of frame time. The accumulator resets to 0 rather than subtracting
        // 1, so the overshoot of a long frame is discarded.
        if (timeAccumulator >= 1) {
            if (timerRunning) {
                if (remainingTime > 0) {
                    remainingTime--;
                } else {
                    // time out
                    Game.getHud().sendEvent("timeOutHandler", "show", 0, null);
                    timerRunning = false;
                }
            }
            timeLabel.setText(GUtils.msToMinutes(remainingTime * 1000));
            timeAccumulator = 0;
        }
    }

    @Override
    public void dispose() {
    }

}
