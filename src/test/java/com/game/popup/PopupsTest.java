/*
 * Starts a headless game, loads the fonts and every sound, initialises the game and opens the menu
 * screen. The menu and its popups are then reached through the Hud by slash-separated view paths.
 * Popups are opened with Hud events and driven by touch events fired at their buttons. The hud,
 * the menu and the save data are shared by all tests, so each test first sets the values it later
 * checks, such as money or the daily gift. Game.init serves as a restart, to show what persists in
 * the save. The play screen's handler is replaced by a recorder for the whole class and restored
 * at the end.
 */
package com.game.popup;

import com.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.core.model.composite.DailyGift;
import com.core.model.composite.Inventory;
import com.core.model.composite.Profile;
import com.core.model.composite.Setting;
import com.core.model.composite.UserData;
import com.core.util.Assets;
import com.core.util.Headless;
import com.core.utils.hud.Hud;
import com.game.editor.MenuScreen;
import com.game.level.RemoteConfig;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The menu and the popups as the game joins them, driven by clicks on their bound buttons. */
class PopupsTest {
    static Hud hud;
    static MenuScreen menu;
    /** The actions the popups send to the play screen. */
    static final List<String> toPlay = new ArrayList<>();

    @BeforeAll
    static void open() throws Exception {
        Headless.start();
        // The three fonts draw their glyphs from the shared bitmapFont/font.atlas.
        BitmapFontLoader.BitmapFontParameter font = new BitmapFontLoader.BitmapFontParameter();
        font.atlasName = "bitmapFont/font.atlas";
        for (String name : new String[]{"font_normal.fnt", "font_unstroke.fnt", "font_title.fnt"}) Game.assets().loadFont(name, font);
        // Queues every mp3 found under sound/ so any popup's click sound is available.
        for (FileHandle file : Gdx.files.internal("sound").list(".mp3")) Game.assets().getManager().load("sound/" + file.name(), Sound.class);
        // Blocks until everything queued is loaded, so Game.init and the menu find their assets
        // ready.
        Assets.finishLoading();
        Game.init();
        hud = Game.getHud();
        // Popups send play screen actions through this handler name. Recording the action names
        // lets the tests check them without a running play screen.
        hud.registerHandler("playScreenHandler", (actor, action, code, data) -> toPlay.add(action));
        // The menu creates the popups; the daily popup is left for its own test.
        data().dailyGift.showDaily = true;
        menu = Game.menuScreen();
        menu.setScreen(menu);
        // A frame puts the hub on the ui stage, whose touch focus the clicks use.
        menu.render(0);
    }

    @AfterAll
    static void close() {
        // Gives the handler back to the game's own screen so later code is not left sending to the
        // recorder.
        hud.registerHandler("playScreenHandler", Game.screen());
        Headless.stop();
    }

    static UserData data() {
        return Game.getSaveData();
    }

    static String text(String path) {
        return hud.find(path, Label.class).getText().toString();
    }

    static boolean shown(String view) {
        // A closed popup is taken off the hud, so a view counts as shown only while the hud itself
        // is its parent.
        return hud.find(view, Actor.class).getParent() == hud;
    }

    /** Shows a popup and lets its entrance finish. */
    static void show(String handler, int code, Object data) {
        hud.sendEvent(handler, "show", code, data);
        // One second of acting lets the popup's entrance actions run to the end before it is
        // clicked.
        hud.act(1f);
    }

    static void click(String path) {
        Actor actor = hud.find(path, Actor.class);
        // The point (1, 1) in the actor's own coordinates lies just inside its bottom-left corner.
        // Converting it to stage coordinates gives the event a position over the actor.
        Vector2 p = actor.localToStageCoordinates(new Vector2(1, 1));
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(hud.getStage());
            event.setStageX(p.x);
            event.setStageY(p.y);
            // The events are fired straight at the actor, without a stage hit test. The touchDown
            // and touchUp pair is what a click listener on the actor takes as a click at that
            // point.
            actor.fire(event);
        }
    }

    @Test
    void dailyGiftShowsByItselfOnceIsClaimedOnceAndDoubledByVideo() {
        // Resets the gift to its defaults and saves, so the test starts from a first day whatever
        // earlier tests did.
        data().dailyGift = DailyGift.ofDefault();
        Game.save();
        int money = data().profile.money;
        menu.setScreen(menu);
        // Over a second passes for the menu to open the gift popup by itself, then one more second
        // for its entrance.
        hud.act(1.1f);
        hud.act(1f);
        assertTrue(shown("dailyReward"));
        assertTrue(hud.find("dailyReward/day1/today", Actor.class).isVisible());
        assertFalse(hud.find("dailyReward/day2/today", Actor.class).isVisible());
        click("dailyReward/hide");

        // Not by itself again after a restart the same day; the menu's button opens it.
        Game.init();
        menu.setScreen(menu);
        hud.act(1.1f);
        assertFalse(shown("dailyReward"));
        click("menuScreen/btn_daily");
        hud.act(1f);
        click("dailyReward/claim");
        assertFalse(shown("dailyReward"));
        // Day 1's gift is 100 coins.
        assertEquals(money + 100, data().profile.money);
        // The coin label is compared only after menu.update has refreshed it.
        menu.update();
        assertEquals("" + (money + 100), text("menuScreen/boardCoin/lb"));

        // Both buttons are refused for the rest of the day, also after a restart.
        Game.init();
        click("menuScreen/btn_daily");
        hud.act(1f);
        assertEquals("CLAIMED", text("dailyReward/claim/lb"));
        click("dailyReward/claim");
        click("dailyReward/x2");
        assertEquals(money + 100, data().profile.money);
        assertEquals("Already claimed, come back tomorrow!", text("toast/lbContent"));
        click("dailyReward/hide");

        // The next day's gift, doubled by a watched video.
        data().dailyGift.newDay();
        click("menuScreen/btn_daily");
        hud.act(1f);
        assertTrue(hud.find("dailyReward/day2/today", Actor.class).isVisible());
        click("dailyReward/x2");
        // Day 2's 150 coins, doubled: money + 100 + 300.
        assertEquals(money + 100 + 2 * 150, data().profile.money);
        assertTrue(data().dailyGift.isReceiveX2());
        assertFalse(shown("dailyReward"));
    }

    @Test
    void shopBuysWithCoinsUsesOwnedItemsAndRefusesWhenShort() {
        Profile profile = data().profile;
        Inventory inventory = data().inventory;
        // 600 coins are enough for bg2 at 500 and not for bg3.
        profile.money = 600;
        menu.setScreen(menu);
        assertEquals("600", text("menuScreen/boardCoin/lb"));
        click("menuScreen/btn_shop");
        hud.act(1f);
        assertEquals("USED", text("shop/bg1/lb"));
        assertEquals("500", text("shop/bg2/lb"));

        click("shop/bg3");
        assertEquals("Not enough coins!", text("toast/lbContent"));
        assertEquals(600, profile.money);
        assertFalse(inventory.isBgUnlock(3));

        toPlay.clear();
        click("shop/bg2");
        // 600 - 500 leaves 100 coins.
        assertEquals(100, profile.money);
        assertTrue(inventory.isBgUnlock(2));
        assertEquals(2, profile.bgId);
        assertEquals("USED", text("shop/bg2/lb"));
        assertEquals("USE", text("shop/bg1/lb"));
        // The menu shows the new background, and the play screen is told to.
        TextureRegionDrawable background = (TextureRegionDrawable) hud.find("menuScreen/background", Image.class).getDrawable();
        // The menu's background must use the same Texture instance that loadTexture returns for
        // bg_2.
        assertSame(Game.assets().loadTexture("background/bg_2.png"), background.getRegion().getTexture());
        assertEquals(List.of("changeBackground"), toPlay);

        // An owned item is used again for free; boards and bolts are bought the same way.
        click("shop/bg1");
        assertEquals(1, profile.bgId);
        assertEquals(100, profile.money);
        // Exactly enough for bolt2 at 500, so the purchase leaves 0.
        profile.money = 500;
        click("shop/bolt2");
        assertEquals(2, profile.boltId);
        assertEquals(0, profile.money);

        // After a restart the spent coins, the chosen background and both unlocks are read back
        // from the save.
        Game.init();
        assertEquals(0, data().profile.money);
        assertEquals(1, data().profile.bgId);
        assertTrue(data().inventory.isBgUnlock(2));
        assertTrue(data().inventory.isBoltUnlock(2));
        click("shop/hide");
        assertFalse(shown("shop"));
    }

    @Test
    void boosterThreeForCoinsOrOneByVideoReachTheClaimPopupAndTheInventory() {
        // The test keeps this popup to check later that it was taken off the hud and that its coin
        // badge was refreshed.
        BoosterItemPopup booster = new BoosterItemPopup();
        if (Game.screen().effectGroup == null) Game.screen().effectGroup = new Group();
        Inventory inventory = data().inventory;
        data().profile.money = 5000;
        // Item code 2 is the Bomb booster; its price comes from RemoteConfig, and the current
        // count is kept to compare against.
        int price = RemoteConfig.getBombPrice(), bombs = inventory.remain(2);
        show("boosterItemHandler", 2, null);
        assertEquals("" + price, text("boosterItem/btn_buy/lb_price"));

        // Buying spends the price, adds three bombs, closes the booster popup and opens the claim
        // popup.
        click("boosterItem/btn_buy");
        assertEquals(5000 - price, data().profile.money);
        assertEquals(bombs + 3, inventory.remain(2));
        assertNull(booster.getParent());
        assertTrue(shown("claimReward"));
        assertEquals("Bomb", text("claimReward/title"));
        assertEquals("x3", text("claimReward/amount"));
        hud.act(1f);
        click("claimReward/claim");
        assertFalse(shown("claimReward"));
        // Its end refreshed the booster popup's balance.
        assertEquals("" + (5000 - price), booster.coinBadge.find("lb", Label.class).getText().toString());

        // Code 1 is the booster counted here as screws; a watched video grants just one.
        int screws = inventory.remain(1);
        show("boosterItemHandler", 1, null);
        click("boosterItem/btn_ads");
        assertEquals(screws + 1, inventory.remain(1));
        assertEquals("x1", text("claimReward/amount"));
        // The input must be unlocked again once the video ends.
        assertFalse(Game.screen().isInputLocked());
        hud.act(1f);
        click("claimReward/claim");

        // Short of coins: a toast, and nothing is granted.
        data().profile.money = 0;
        show("boosterItemHandler", 1, null);
        click("boosterItem/btn_buy");
        assertEquals("Not enough money!", text("toast/lbContent"));
        assertEquals(screws + 1, inventory.remain(1));
        assertFalse(shown("claimReward"));
        // A video that ends unwatched grants nothing and gives the input back.
        Headless.videoWatched(false);
        click("boosterItem/btn_ads");
        Headless.videoWatched(true);
        assertEquals(screws + 1, inventory.remain(1));
        assertFalse(Game.screen().isInputLocked());
        click("boosterItem/hide");
    }

    @Test
    void settingTogglesSurviveARestart() {
        show("settingHandler", 0, null);
        // Home and retry belong to the play screen's settings only.
        assertFalse(hud.find("setting/home", Actor.class).isVisible());
        // Music is on when the settings open with code 0.
        assertTrue(hud.find("setting/music", CheckBox.class).isChecked());
        click("setting/music");
        click("setting/sound");
        // Each click toggles its checkbox and saves the setting; the restart below checks the
        // stored result.
        click("setting/vibration");
        click("setting/hide");
        assertFalse(shown("setting"));

        Game.init();
        Setting setting = data().setting;
        assertFalse(setting.musicOn);
        assertFalse(setting.soundOn);
        assertTrue(setting.vibrateOn);
        // A new start builds the toggle off; the show sets it from the save.
        hud.find("setting/vibration", CheckBox.class).setChecked(false);
        // Code 1 opens the play screen's settings, the one that shows home.
        show("settingHandler", 1, null);
        assertFalse(hud.find("setting/music", CheckBox.class).isChecked());
        assertFalse(hud.find("setting/sound", CheckBox.class).isChecked());
        assertTrue(hud.find("setting/vibration", CheckBox.class).isChecked());
        assertTrue(hud.find("setting/home", Actor.class).isVisible());
        click("setting/hide");
    }

    @Test
    void timeOutAsksThePlayScreenForExtraTimeOrAReplay() {
        toPlay.clear();
        show("timeOutHandler", 0, null);
        click("timeOut/extraTime");
        assertFalse(shown("timeOut"));

        show("timeOutHandler", 0, null);
        click("timeOut/retry");
        assertFalse(shown("timeOut"));
        // Extra time and retry each reach the play screen once, in click order.
        assertEquals(List.of("extraTime", "btn_replay"), toPlay);
    }

    @Test
    void rateAndPassAllRunTheirCallbackOnceClosed() {
        List<String> runs = new ArrayList<>();
        show("rateHandler", 0, (Runnable) () -> runs.add("rate"));
        click("rate/ok");
        show("passAllLevelHandler", 0, (Runnable) () -> runs.add("again"));
        click("passAllLevel/ok");
        // Each popup runs the Runnable it was shown with once closed, in the order they were
        // closed.
        assertEquals(List.of("rate", "again"), runs);
        assertFalse(shown("rate"));
        assertFalse(shown("passAllLevel"));
    }
}
