/*
 * Plays whole levels through the real play screen under a headless backend. GL, audio and the
 * application are mocked, the frame delta is pinned at 0.05 s, and runnables posted to the app are
 * queued and run at the start of each simulated frame. All state is static and shared: the screen
 * is built once in start and stored in Game's private playScreen field by reflection, and each
 * test first loads a level and waits until input unlocks. Taps are hit-tested on the play stage at
 * world points, the same coordinates the tests compare with physics body positions. Each sound is
 * a mock keyed by file name, so tests can verify which ones played.
 */
package com.game.board;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.Config;
import com.Game;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.composite.Inventory;
import com.core.util.GUtils;
import com.core.util.Headless;
import com.core.util.PoolFactory;
import com.core.util.Screen;
import com.effects.particle.factory.EffectFactory;
import com.game.editor.PlayScreen;
import com.game.gamelogic.model.LevelModelNew;
import com.game.level.RemoteConfig;
import com.stub.LocalAds;
import com.stub.LocalConfig;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * The play jobs through PlayScreen and the board actors as the game joins them: headless, GL
 * mocked, one frame = 0.05 s, taps delivered to the actor the stage hits at a world point.
 */
class PlayScreenTest {
    /**
     * The one screen every test shares; each load replaces the previous level on it.
     */
    static PlayScreen play;
    /**
     * The real backend objects, kept so stop can restore them after the mocks.
     */
    static Application app;
    static Audio audio;
    static Graphics graphics;
    /**
     * Runnables the mocked app received through postRunnable; frames runs them before the next
     * render.
     */
    static final Array<Runnable> posted = new Array<>();
    /**
     * One mock per sound file, keyed by the file name passed to newSound.
     */
    static final ObjectMap<String, Sound> sounds = new ObjectMap<>();

    @BeforeAll
    static void start() throws Exception {
        Headless.start();
        // Framebuffer status checks against the mocked GL report a complete framebuffer.
        when(Gdx.gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
        app = Gdx.app;
        audio = Gdx.audio;
        graphics = Gdx.graphics;
        Gdx.app = mock(Application.class);
        when(Gdx.app.getType()).thenReturn(Application.ApplicationType.HeadlessDesktop);
        // Posted runnables are only collected here, so they run in frame order inside frames.
        doAnswer(i -> {
            posted.add(i.getArgument(0));
            return null;
        }).when(Gdx.app).postRunnable(any());
        // The spy keeps the real graphics behaviour but pins getDeltaTime at 0.05 s, so 20 frames
        // make one second of game time.
        Gdx.graphics = spy(graphics);
        doReturn(0.05f).when(Gdx.graphics).getDeltaTime();
        Gdx.audio = mock(Audio.class);
        // Each new sound gets its own mock, recorded under the file's name.
        when(Gdx.audio.newSound(any())).thenAnswer(i -> {
            Sound sound = mock(Sound.class);
            sounds.put(((FileHandle) i.getArgument(0)).name(), sound);
            return sound;
        });
        Game.init();
        Game.debugMode = false;
        for (FileHandle file : Gdx.files.internal("sound").list()) {
            // Unloading first makes loadSound create every sound again through the mocked audio,
            // so each file in sound/ has a mock in sounds.
            if (Game.assets().getManager().isLoaded("sound/" + file.name())) Game.assets().getManager().unload("sound/" + file.name());
            Game.assets().loadSound(file.name());
        }
        BitmapFontLoader.BitmapFontParameter font = new BitmapFontLoader.BitmapFontParameter();
        font.atlasName = "bitmapFont/font.atlas";
        for (String name : new String[]{"font_normal.fnt", "font_title.fnt", "font_unstroke.fnt"}) {
            // Each font is loaded only if it is missing, and all of them use the shared font
            // atlas.
            if (!Game.assets().getManager().isLoaded("bitmapFont/" + name)) Game.assets().loadFont(name, font);
        }
        Game.assets().getManager().finishLoading();
        for (String effect : new String[]{"click.p", "tread.p", "ui_suo1O.p", "user3boom.p", "SL_Offset_00.p", "fireWork2.p"}) {
            // Registers a factory for each listed effect, so spawn calls by these names find one.
            new EffectFactory(effect, "particle", 5, 10);
        }
        Field field = Game.class.getDeclaredField("playScreen");
        field.setAccessible(true);
        play = new PlayScreen();
        // The field is private, so reflection sets it to this screen; code that reaches the play
        // screen through Game then gets this instance.
        field.set(null, play);
        play.create();
        play.show();
        // Allows up to 100 frames for the first board to exist and input to unlock.
        frames(() -> play.board != null && !play.isInputLocked(), 100);
    }

    @AfterAll
    static void stop() {
        Gdx.app = app;
        Gdx.audio = audio;
        Gdx.graphics = graphics;
        Headless.stop();
    }

    /**
     * Each iteration runs what was posted since the last frame and then renders once. The copy
     * lets runnables post new work for the next frame without changing the array being iterated.
     * render is passed 0; time advances through the pinned getDeltaTime, which Screen.getDelta
     * scales. The loop stops as soon as until holds and fails if it still does not after max
     * frames.
     */
    static void frames(BooleanSupplier until, int max) {
        for (int i = 0; i < max && !until.getAsBoolean(); i++) {
            Array<Runnable> run = new Array<>(posted);
            posted.clear();
            for (Runnable r : run) r.run();
            play.render(0);
        }
        assertTrue(until.getAsBoolean(), "not reached in " + max + " frames");
    }

    static void load(int level, boolean hard) {
        play.setHardMode(hard);
        play.loadLevel(level);
        // Locking by hand makes the wait depend on the new level unlocking input, instead of
        // passing at once on the previous level's unlocked state.
        play.setInputLocked(true);
        frames(() -> !play.isInputLocked(), 200);
        // The save data records the mode of the level just loaded.
        assertEquals(hard ? "hard" : "easy", Game.getSaveData().playData.mode);
        assertEquals(level, play.currentLevel);
    }

    /** A touch down and up on what the stage hits at the world point, actors placed as drawn. */
    static void tap(float x, float y) {
        // act(0) lays actors out as drawn without advancing time, so the hit finds what a player
        // would see.
        play.stage.act(0);
        // With true, only touchable actors can be hit.
        Actor target = play.stage.hit(x, y, true);
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            // Unlike the HUD test's clicks, these events carry the play stage.
            event.setStage(play.stage);
            event.setStageX(x);
            event.setStageY(y);
            target.fire(event);
        }
    }

    /**
     * Moving a bolt takes two taps: the first selects it, the second picks the destination.
     */
    static void move(float x, float y, float toX, float toY) {
        tap(x, y);
        tap(toX, toY);
    }

    /**
     * Bars are gathered from layers 0 to 18 in layer order, then child order, so first() is the
     * bar in the lowest filled layer.
     */
    static Array<BarActor> bars() {
        Array<BarActor> bars = new Array<>();
        for (int i = 0; i < 19; i++) {
            for (Actor a : play.getLayers().get(i).getChildren()) if (a instanceof BarActor) bars.add((BarActor) a);
        }
        return bars;
    }

    /**
     * Finds a bolt in layer 19 whose physics body lies within 0.01 of (x, y); returns null if
     * there is none.
     */
    static BoltActor boltAt(float x, float y) {
        for (Actor a : play.getLayers().get(19).getChildren()) {
            if (a instanceof BoltActor && ((BoltActor) a).getBody().getPosition().epsilonEquals(x, y, 0.01f)) return (BoltActor) a;
        }
        return null;
    }

    static Sound sound(String name) {
        return sounds.get(name);
    }

    @Test
    void aTappedBoltMovesToATappedHoleAndJoinsTheBarsThere() {
        load(1, false);
        BarActor bar = bars().first();
        BoltActor bolt = boltAt(-1, 0);
        assertEquals(2, bar.getBolts().size);
        // Tapping the bolt on the bar selects it and plays the unscrew sound.
        tap(-1, 0);
        assertSame(bolt, play.getSelectedBolt());
        verify(sound("in_screw_out.mp3"), atLeastOnce()).play();

        // Tapping the free hole at (-2, 5) drops the bolt there. It loses its joint, leaves the
        // bar's bolt list, and the screw-in sound plays.
        tap(-2, 5);
        assertNull(play.getSelectedBolt());
        assertTrue(bolt.getBody().getPosition().epsilonEquals(-2, 5, 0.001f));
        assertEquals(0, bolt.joints.size());
        assertFalse(bar.getBolts().contains(bolt, true));
        verify(sound("in_screw_in.mp3"), atLeastOnce()).play();

        // Moving it back onto the bar's hole at (-1, 0) joins it to the bar's body again with one
        // joint.
        move(-2, 5, -1, 0);
        assertEquals(1, bolt.joints.size());
        assertSame(bar.getBody(), bolt.joints.get(0).getBodyB());
        assertTrue(bar.getBolts().contains(bolt, true));
    }

    @Test
    void aHoleUnderABarWithoutAHoleThereIsRefused() {
        load(1, false);
        LevelModelNew.BoardHoleModel free = play.board.holes.get(3);
        // the free hole is put under the middle of the bar, between the bar's own holes
        free.localPosition.set(0, 0);
        // The body at the same index is moved to the origin too, and up to two frames let the bar
        // report the hole as under it.
        play.board.bodies.get(3).setTransform(0, 0, 0);
        frames(() -> bars().first().isHoleSelected(free), 2);
        // Earlier plays of the disable sound are cleared, so the verify below counts only this
        // refusal.
        clearInvocations(sound("in_screw_disable.mp3"));
        BoltActor bolt = boltAt(-1, 0);

        // The move is refused: the bolt stays selected, in place, with its joint, and the disable
        // sound plays once.
        move(-1, 0, 0, 0);
        assertSame(bolt, play.getSelectedBolt());
        assertTrue(bolt.getBody().getPosition().epsilonEquals(-1, 0, 0.001f));
        assertEquals(1, bolt.joints.size());
        verify(sound("in_screw_disable.mp3")).play();
        // The moved hole lies under the bar away from the bar's holes, so attaching there is
        // refused; hole 2 is still allowed.
        assertFalse(play.canAttachBolt(free));
        assertTrue(play.canAttachBolt(play.board.holes.get(2)));
    }

    @Test
    void aFreedBarIsRemovedAtTheFloorAndWinningTheEasyLevelLoadsItsHardVersion() {
        load(1, false);
        BarActor bar = bars().first();
        // Unscrewing both bolts into the free holes lets the bar fall. It is removed once its body
        // is below -(stage height) + 2.
        move(-1, 0, -2, 5);
        move(1, 0, 2, 5);
        frames(() -> bar.getParent() == null, 100);
        assertTrue(bar.getBody().getPosition().y < -play.stage.getHeight() + 2);
        verify(sound("in_victory.mp3"), atLeastOnce()).play();
        // Winning the easy level loads the same level number in hard mode, which has two bars.
        frames(() -> "hard".equals(Game.getSaveData().playData.mode) && !play.isInputLocked(), 200);
        assertEquals(1, play.currentLevel);
        assertEquals(2, bars().size);
    }

    @Test
    void winningTheHardLevelShowsVictoryAddsCoinsAndLoadsTheNextLevel() {
        load(1, true);
        int money = Game.getSaveData().profile.money;
        move(0, 1.5f, 0, 5);
        move(0, -1.5f, -3, 5);
        frames(() -> bars().size == 1, 100);
        move(-1.5f, 0, 3, 5);
        move(1.5f, 0, 0, 1.5f);
        Actor victory = Game.getHud().find("victory", Actor.class);
        frames(() -> victory.getParent() != null, 200);
        // Coins are not added when the victory popup appears, only after continue is sent.
        assertEquals(money, Game.getSaveData().profile.money);

        Game.getHud().sendEvent("victoryHandler", "continue", 0, null);
        frames(() -> play.currentLevel == 2 && !play.isInputLocked(), 100);
        assertEquals(money + RemoteConfig.getCoinCompletedReward(), Game.getSaveData().profile.money);
        // After continue the next level starts in easy mode, and the save data records level 2.
        assertEquals("easy", Game.getSaveData().playData.mode);
        assertEquals(2, Game.getSaveData().level.curLevel);
    }

    @Test
    void aBombTouchedByAnotherBarDestroysTheBoltsWithinThreeUnits() {
        load(2, false);
        BoltActor near1 = boltAt(-1, -2), near2 = boltAt(1, -2), top1 = boltAt(-1, 2), top2 = boltAt(1, 2);
        move(-1, 2, -2, 5);
        move(1, 2, 2, 5);
        // The bolts at (±1, -2) are 1 unit from (0, -2) and are destroyed. The two moved ones now
        // sit at (±2, 5), about 7.3 units away, and survive. The check at 574 confirms that no
        // bolt is left within 3 units.
        frames(() -> near1.getParent() == null, 40);
        assertNull(near2.getParent());
        assertNotNull(top1.getParent());
        assertNotNull(top2.getParent());
        assertTrue(play.getBoltsNear(new Vector2(0, -2), 3f).isEmpty());
        verify(sound("in_bomb.mp3"), atLeastOnce()).play();
    }

    @Test
    void aKeyReachedByABarUnlocksItsBoltAndBarsKeepTheirHolesOnTheBoard() {
        load(3, true);
        BarActor star = bars().first();
        // the star's outline is centred on its body, and its holes stay on the board holes
        assertTrue(star.getBody().getPosition().epsilonEquals(0, 1.145f, 0.001f));
        assertEquals(2, star.getBolts().size);
        BarActor upright = bars().get(1);
        // A point 0.05 from a hole is inside the 0.1 radius, and the hole returned has x = 1; at
        // 0.15 away nothing is returned.
        assertEquals(1, upright.nearestHole(new Vector2(3, 0.05f), 0.1f).x);
        assertNull(upright.nearestHole(new Vector2(3, 0.15f), 0.1f));

        BoltActor locked = boltAt(0, 1.7f);
        assertTrue(locked.locked);
        // A locked bolt cannot be selected.
        tap(0, 1.7f);
        assertNull(play.getSelectedBolt());
        // Freeing the two bolts at x = 3 lets a bar reach the key. The bolt then unlocks, its lock
        // image is removed, the unlock sound plays exactly once, and a tap now selects the bolt.
        move(3, -2, -3, 5);
        move(3, 0, 3, 5);
        frames(() -> !locked.locked && locked.lockImage.getParent() == null, 100);
        verify(sound("in_unlock_key.mp3")).play();
        tap(0, 1.7f);
        assertSame(locked, play.getSelectedBolt());
    }

    @Test
    void aRewardedHoleOpensAfterTheVideo() {
        load(3, false);
        LevelModelNew.BoardHoleModel rewarded = play.board.holes.get(6);
        assertTrue(rewarded.rewarded);
        // Allows up to two frames for the hole's marker, an actor named by the hole id, to appear
        // in layer 19.
        frames(() -> play.getLayers().get(19).find(rewarded.id, Actor.class) != null, 2);
        // With the video reported unwatched the tap changes nothing. After a watched video the
        // next tap opens the hole, removes its marker and records the ad use in the save data. A
        // bolt can then be moved into it.
        Headless.videoWatched(false);
        tap(3, 5);
        Headless.videoWatched(true);
        assertTrue(rewarded.rewarded);
        assertFalse(play.isInputLocked());
        tap(3, 5);
        assertFalse(rewarded.rewarded);
        assertNull(play.getLayers().get(19).find(rewarded.id, Actor.class));
        assertTrue(Game.getSaveData().playData.useAdsHole);
        assertFalse(play.isInputLocked());
        move(-1.5f, 0, 3, 5);
        assertNotNull(boltAt(3, 5));
    }

    @Test
    void boostersAreSpentWhileCountsLastThenOpenTheBoosterPopup() {
        load(2, false);
        Inventory inventory = Game.getSaveData().inventory;
        // Adding 1 - remain sets each count to exactly 1: with 3 left, -2 is added.
        inventory.addItem(1, 1 - inventory.remain(1));
        inventory.addItem(2, 1 - inventory.remain(2));
        BoltActor screwed = boltAt(1, 2), held = boltAt(-1, 2);
        // The screw booster followed by a tap removes the bolt at (1, 2) and spends the single
        // item.
        Game.getHud().sendEvent("playScreenHandler", "booster_screw", 0, null);
        tap(1, 2);
        assertNull(screwed.getParent());
        assertEquals(0, inventory.remain(1));

        Game.getHud().sendEvent("playScreenHandler", "booster_bomb", 0, null);
        BarActor bar = bars().first();
        // Waits for the bar's region, advances it 0.25 s, then checks that drawing uses the bar's
        // current scale.
        frames(() -> bar.barRegion != null, 10);
        bar.act(0.25f);
        assertDrawnAtItsScale(bar);
        // The bomb tapped at (0, 2) removes the bolt at (-1, 2), 1 unit away, and leaves no bolt
        // within 1.5 units.
        tap(0, 2);
        assertNull(held.getParent());
        assertEquals(0, inventory.remain(2));
        assertEquals(0, play.getBoltsNear(new Vector2(0, 2), 1.5f).size());

        Actor popup = Game.getHud().find("boosterItem", Actor.class);
        // With the bomb count now 0, asking again opens the booster popup with gr_booster_2 shown.
        // Closing it afterwards keeps it off the shared HUD for later tests.
        Game.getHud().sendEvent("playScreenHandler", "booster_bomb", 0, null);
        assertNotNull(popup.getParent());
        assertTrue(Game.getHud().find("boosterItem/gr_booster_2", Actor.class).isVisible());
        ((com.game.popup.BasePopup) popup).close();
    }

    /**
     * Passes only if a TextureRegion draw receives exactly the bar's scaleX and scaleY.
     */
    static void assertDrawnAtItsScale(BarActor bar) {
        Batch batch = mock(Batch.class);
        bar.draw(batch, 1);
        verify(batch).draw(any(TextureRegion.class), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(),
                eq(bar.getScaleX()), eq(bar.getScaleY()), anyFloat());
    }

    @Test
    void aPooledBoltAndBarComeBackWithoutTheListenersAndBarsOfTheirEarlierBoard() {
        load(1, false);
        BoltActor bolt = boltAt(-1, 0);
        BarActor bar = bars().first();
        // On the loaded board this bolt has one connector.
        assertEquals(1, bolt.getConnectors().size);
        PoolFactory.get(BoltActor.class, 20).free(bolt);
        PoolFactory.get(BarActor.class, 50).free(bar);
        // create returns the same freed objects, so the zero counts show that none of the old
        // board's connectors or listeners come back with them.
        assertSame(bolt, BoltActor.create());
        assertSame(bar, BarActor.create());
        assertEquals(0, bolt.getConnectors().size);
        assertEquals(0, bolt.getListeners().size);
        assertEquals(0, bar.getListeners().size);
    }

    @Test
    void theTimerRunsOutToTheTimeOutPopupWhereExtraTimeAndRetryWork() {
        // The show-rate level count is set remotely; the extra time keeps its own default.
        Config config = spy(new LocalConfig());
        // levelShowRate reads as 2 whatever default the caller passes.
        doReturn(2).when(config).getInt(eq("levelShowRate"), anyInt());
        Game.setup(Game.platform(), new LocalAds(), config, Game.getAnalytics());
        load(1, false);
        Label time = Game.getHud().find("playScreen/lb_time", Label.class);
        Actor timeOut = Game.getHud().find("timeOut", Actor.class);
        // Holding key 2 slows time to 0.01 s per 0.05 s frame, a scale of 0.2; releasing the key
        // restores it.
        play.onKeyDown(Input.Keys.NUM_2);
        assertEquals(0.01f, Screen.getDelta(), 1e-6f);
        play.onKeyUp(Input.Keys.NUM_2);
        // Each frame now lasts 1 s, so the time limit runs out within limit + 5 frames.
        doReturn(1f).when(Gdx.graphics).getDeltaTime();
        try {
            frames(() -> timeOut.getParent() != null, (int) RemoteConfig.getGameTimeLimit() + 5);
            assertEquals("00:00", time.getText().toString());
            Game.getHud().sendEvent("timeOutHandler", "extraTime", 0, null);
            // 60 s of extra time less the 1 s frame that follows reads (60 - 1) * 1000 ms,
            // "00:59".
            String extra = GUtils.msToMinutes((60 - 1) * 1000).toString();
            frames(() -> time.getText().toString().equals(extra), 3);
            assertNull(timeOut.getParent());
        } finally {
            // Runs even when an assertion fails, so the shared delta and config are restored for
            // later tests.
            doReturn(0.05f).when(Gdx.graphics).getDeltaTime();
            Game.setup(Game.platform(), new LocalAds(), new LocalConfig(), Game.getAnalytics());
        }
        AdHoleActor board = play.board;
        // Retry builds a new board. Once it unlocks, the label reads the limit minus one second:
        // at 0.05 s frames it shows limit - 1 whole seconds as soon as any time has passed.
        Game.getHud().sendEvent("timeOutHandler", "retry", 0, null);
        frames(() -> play.board != board && !play.isInputLocked(), 100);
        String full = GUtils.msToMinutes((RemoteConfig.getGameTimeLimit() - 1) * 1000).toString();
        frames(() -> time.getText().toString().equals(full), 25);
    }

    @Test
    void theStepQueueRunsOneStepAnUpdateAndFinishesOnce() {
        // Updates before start run nothing. After start each update runs one step, so progress is
        // 1/4 = 0.25 after the first. Five updates cover all four steps and the single finish
        // callback. With one step, a single update both runs it and finishes. An empty started
        // queue finishes on its first update.
        StepQueue queue = new StepQueue();
        int[] ran = {0}, finished = {0};
        for (int i = 0; i < 4; i++) queue.add(() -> ran[0]++);
        queue.update();
        assertEquals(0, ran[0]);
        queue.start(() -> finished[0]++);
        queue.update();
        assertEquals(0.25f, queue.getProgress());
        queue.update();
        queue.update();
        assertEquals(0, finished[0]);
        queue.update();
        queue.update();
        assertEquals(4, ran[0]);
        assertEquals(1, finished[0]);
        assertTrue(queue.isDone());
        queue.reset();
        queue.add(() -> ran[0]++);
        queue.start(() -> finished[0]++);
        queue.update();
        assertEquals(2, finished[0]);
        queue.reset();
        queue.start(() -> finished[0]++);
        queue.update();
        assertEquals(3, finished[0]);
    }
}
