package com;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.core.model.composite.UserData;
import com.core.util.Assets;
import com.core.util.Resources;
import com.core.util.Screen;
import com.core.util.SoundPlayer;
import com.core.utils.hud.Hud;
import com.game.editor.LevelEditor;
import com.game.editor.MenuScreen;
import com.game.editor.PlayScreen;

/**
 * Static access to the running game: its screens (each created once), the player data, the HUD
 * event hub, the assets and the platform services that the launcher hands over.
 */
public class Game {
    public static boolean debugMode, editorMode;
    public static String levelFolder = "easy/";
    public static com.debug.console.Console console;
    public static Services services;

    static final String SAVE_FILE = "save.json";

    static Platform platform;
    static Ads ads;
    static Config config;
    static Analytics analytics;
    static final Assets assets = new Assets();
    static final Resources resources = new Resources();
    static Hud hud;
    static UserData saveData;
    static PlayScreen playScreen;
    static MenuScreen menuScreen;
    static LevelEditor editorScreen;

    /** Called back with true when a rewarded video was watched to the end. */
    public interface BooleanCallback {
        void call(boolean value);
    }

    /** Hands over the platform services; the launcher calls this before the first screen. */
    public static void setup(Platform platform, Ads ads, Config config, Analytics analytics) {
        Game.platform = platform;
        Game.ads = ads;
        Game.config = config;
        Game.analytics = analytics;
    }

    /** Reads the saved player data, or starts new data, and rebalances it. */
    public static void init() {
        FileHandle file = Gdx.files.local(SAVE_FILE);
        saveData = file.exists() ? new Json().fromJson(UserData.class, file) : UserData.ofDefault();
        saveData.reBalance();
        SoundPlayer.muteMusic(!saveData.setting.musicOn);
        SoundPlayer.muteSound(!saveData.setting.soundOn);
    }

    public static void save() {
        Gdx.files.local(SAVE_FILE).writeString(new Json(JsonWriter.OutputType.json).prettyPrint(saveData), false);
    }

    public static UserData getSaveData() {
        return saveData;
    }

    public static PlayScreen screen() {
        if (playScreen == null) playScreen = new PlayScreen();
        return playScreen;
    }

    public static MenuScreen menuScreen() {
        if (menuScreen == null) menuScreen = new MenuScreen();
        return menuScreen;
    }

    public static LevelEditor editorScreen() {
        if (editorScreen == null) editorScreen = new LevelEditor();
        return editorScreen;
    }

    public static Hud getHud() {
        if (hud == null) hud = new Hud(Screen.getWidth(), Screen.getHeight());
        return hud;
    }

    public static Assets assets() {
        return assets;
    }

    public static Platform platform() {
        return platform;
    }

    public static Config getConfig() {
        return config;
    }

    public static Resources getResources() {
        return resources;
    }

    public static Analytics getAnalytics() {
        return analytics;
    }

    public static boolean isVideoReady() {
        return ads.isVideoReady();
    }

    public static void showRewardedVideo(BooleanCallback callback) {
        ads.showVideo(callback);
    }

    /** Runs onShow when an interstitial opens; onDone runs after it, or at once when none is ready. */
    public static void showInterstitial(Runnable onShow, Runnable onDone) {
        if (!ads.isInterstitialReady()) {
            onDone.run();
            return;
        }
        onShow.run();
        ads.showInterstitial(onDone);
    }
}
