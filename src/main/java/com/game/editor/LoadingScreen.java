/*
 * Shows a splash scene and runs startup loading one frame at a time from update. The first draw
 * calls Game.init and builds the background, logo and "Loading" label, and update does nothing
 * before that. loadMode picks one of two step machines. Mode 0 asks the platform for an asset list
 * and waits for the listener's flag, then switches to mode 1. Mode 1 waits out a splash delay,
 * queues fonts, sounds and particles, pumps the asset manager, may wait on an ad and then picks
 * the next screen; both modes share step, which each begin method resets to 1.
 */
package com.game.editor;

import com.Logger;
import com.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.model.dto.BackgroundDto;
import com.core.util.Assets;
import com.core.util.BaseScreen;
import com.core.util.Screen;
import com.core.util.ScreenType;
import com.core.util.SoundPlayer;
import com.effects.particle.factory.EffectFactory;
import com.game.level.RemoteConfig;
import com.loader.AssetListLoader;

public class LoadingScreen extends BaseScreen {
    /**
     * Static, so these flags are shared by every instance; the listener sets loadFinished, and
     * loadAssetList clears it before each request.
     */
    static float loadTime;
    static boolean loadFinished;

    Group rootGroup = new Group();
    int counter = 1;
    Label loadingLabel;
    float dotPhase;
    float progress;
    float maxWait;
    Texture backgroundTexture, logoTexture;
    TextureAtlas fontAtlas;

    AssetListLoader.Listener loadListener = new AssetListLoader.Listener() {
        @Override
        public void onLoaded() {
            loadFinished = true;
        }
    };

    /**
     * Seconds of splash in step 1 of updateLoading; at 60 frames per second it runs out after
     * about 120 frames.
     */
    float splashTimer = 2f;
    float delayTimer = 0f;
    boolean built;
    boolean callbackPending;
    boolean ready;
    /**
     * Stays -1 until beginInitialLoad or beginFullLoad runs, so until then update matches no case
     * and only the label animates.
     */
    int loadMode = -1;
    int step = 0;
    long startTime = 0;

    /**
     * Builds one EffectFactory for each listed name, all with the "particle" folder and the
     * numbers 5 and 10; the objects are not kept here.
     */
    private void registerParticles() {
        new EffectFactory("money_tick", "particle", 5, 10);
        new EffectFactory("SL_Offset_00.p", "particle", 5, 10);
        new EffectFactory("tread.p", "particle", 5, 10);
        new EffectFactory("ui_suo1O.p", "particle", 5, 10);
        new EffectFactory("user3boom.p", "particle", 5, 10);
        new EffectFactory("gongyongjizhong.p", "particle", 5, 10);
        new EffectFactory("click.p", "particle", 5, 10);
        new EffectFactory("fireWork2.p", "particle", 5, 10);
    }

    private void onReady() {
        ready = true;
    }

    /**
     * One parameter object serves all four fonts, so each one takes its glyphs from the same font
     * atlas.
     */
    private void loadFontAssets(Assets assets) {
        BitmapFontLoader.BitmapFontParameter fontParameter = new BitmapFontLoader.BitmapFontParameter();
        fontParameter.atlasName = "bitmapFont/font.atlas";
        assets.loadFont("font_normal.fnt", fontParameter);
        assets.loadFont("font_unstroke.fnt", fontParameter);
        assets.loadFont("font_title.fnt", fontParameter);
        assets.loadFont("font_wheel.fnt", fontParameter);
    }

    private void loadSoundAssets(Assets assets) {
        assets.loadSound("in_bar_collider.mp3");
        assets.loadSound("in_bomb.mp3");
        assets.loadSound("in_booster_screw.mp3");
        assets.loadSound("in_failed.mp3");
        assets.loadSound("in_get_key.mp3");
        assets.loadSound("in_screw_disable.mp3");
        assets.loadSound("in_screw_in.mp3");
        assets.loadSound("in_screw_out.mp3");
        assets.loadSound("in_unlock_key.mp3");
        assets.loadSound("in_victory.mp3");
        assets.loadSound("ui_click.mp3");
        assets.loadSound("ui_coin_fly.mp3");
        assets.loadSound("ui_collect_coin.mp3");
        assets.loadSound("ui_popup_show.mp3");
        assets.loadSound("ui_replay.mp3");
        assets.loadSound("ui_reward.mp3");
        assets.loadSound("ui_switch.mp3");
        assets.loadMusic("ui_theme1.mp3");
    }

    private void loadParticleAssets(Assets assets) {
        assets.loadParticles("particle");
    }

    private void loadExtraAssets(Assets assets) {
    }

    /**
     * Runs once, from step 5 of updateLoading. The theme music starts two seconds later through an
     * action on the screen root. If the platform counts at least one day between now and
     * profile.lastOnline, which MenuScreen.show stamps, the daily gift and the inventory get their
     * new-day reset.
     */
    private void onLoaded() {
        Screen.root().addAction(Actions.delay(2f, Actions.run(() -> SoundPlayer.playMusic("ui_theme1.mp3"))));
        long days = Game.platform().daysBetween(System.currentTimeMillis(), (long) Game.getSaveData().profile.lastOnline);
        if (days > 0) {
            Game.getSaveData().dailyGift.newDay();
            Game.getSaveData().inventory.newDay();
        }

        if (RemoteConfig.isShowAdsBanner()) {
            Game.platform().setBannerVisible(true);
        }

        // Editor mode comes first. Otherwise a profile whose firstOpen is still false on level 1
        // is marked and sent straight to the game screen, and every other case goes to the menu.
        if (Game.editorMode) {
            setScreen(Game.editorScreen());
        } else if (!Game.getSaveData().profile.firstOpen && Game.getSaveData().level.curLevel == 1) {
            Game.getSaveData().profile.firstOpen = true;
            setScreen(Game.screen());
        } else {
            setScreen(Game.menuScreen());
        }
    }

    public void beginInitialLoad() {
        step = 1;
        loadMode = 0;
    }

    public void beginFullLoad() {
        step = 1;
        loadMode = 1;
    }

    private void updateStart() {
        switch (step) {
            case 1:
                Logger.log("firstload");
                loadAssetList("assets-loadingScreen.txt");
                step++;
                break;
            // Polls each frame until the listener sets loadFinished. The step++ is overwritten at
            // once, because beginFullLoad sets step back to 1 for mode 1.
            case 2:
                if (!loadFinished) return;
                step++;
                beginFullLoad();
                break;
        }
    }

    /**
     * delayTimer drops on every call whatever the step, so time spent in steps 1 to 3 also counts
     * against the ad wait in step 4.
     */
    private void updateLoading() {
        delayTimer -= Gdx.graphics.getDeltaTime();
        Assets assets = Game.assets();
        switch (step) {
            case 1:
                splashTimer -= Gdx.graphics.getDeltaTime();
                if (splashTimer <= 0) {
                    ready = false;
                    callbackPending = false;
                    step++;
                }
                break;
            case 2:
                loadFontAssets(assets);
                registerParticles();
                loadSoundAssets(assets);
                loadParticleAssets(assets);
                loadExtraAssets(assets);
                step++;
                break;
            case 3:
                Game.assets().update();
                if (Game.assets().isLoaded()) step++;
                break;
            // Waits while no ad has finished and delayTimer is positive. During the wait it
            // requests at most one ad, guarded by callbackPending, and only once the platform
            // reports one ready; when either condition ends, it moves on.
            case 4:
                if (!ready && delayTimer > 0) {
                    if (Game.platform().isAdReady() && !callbackPending) {
                        callbackPending = true;
                        Game.platform().showAd(() -> onReady());
                    }
                    break;
                }
                step++;
                break;
            // After onLoaded runs, step becomes 6, which no case matches, so the screen switch
            // happens only once.
            case 5:
                assets.update();
                if (assets.isLoaded()) {
                    step++;
                    onLoaded();
                }
                break;
        }
    }

    /**
     * Clears the flag before the request, so a value left from an earlier list can't let step 2
     * pass early.
     */
    private void loadAssetList(String path) {
        loadFinished = false;
        loadTime = 0f;
        Game.platform().loadAssetList(path, loadListener);
    }

    private void updateBar() {
        // Adds four phases per second and wraps at 3, so one cycle takes 0.75 seconds. The loop
        // adds a dot for each integer below dotPhase: 0 gives none, 1.2 gives two ("Loading.."),
        // and 2.9 gives three.
        dotPhase += Gdx.graphics.getDeltaTime() * 4;
        if (dotPhase >= 3) dotPhase = 0;
        progress = Game.assets().getManager().getProgress();
        if (loadMode == 2 || loadMode == 3) {
            progress = progress * 0.3f;
            if (progress >= 0.3f) {
                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed > maxWait) elapsed = (long) maxWait;
                progress += (elapsed / maxWait) * 0.7f;
            }
        }
        String dots = "";
        for (int i = 0; i < dotPhase; i++) dots += ".";
        loadingLabel.setText("Loading" + dots);
    }

    void buildScene() {
        BackgroundDto bg;
        try {
            // If reading the saved bgId throws, background entry 1 is used instead.
            bg = BackgroundDto.getBackgrounds().get(Game.getSaveData().profile.bgId);
        } catch (Exception e) {
            bg = BackgroundDto.getBackgrounds().get(1);
        }

        // The textures and the atlas are made directly, not through the asset manager, and held in
        // fields so dispose can release them.
        Image background = new Image(backgroundTexture = new Texture("texture/background/" + bg.resKey));
        background.setOrigin(Align.center);
        background.setSize(720, 1700);
        background.setPosition(0, 0, Align.center);
        rootGroup.addActor(background);

        logoTexture = new Texture("texture/logo.png");
        logoTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image logo = new Image(logoTexture);
        logo.setPosition(0, 250, Align.center);
        rootGroup.addActor(logo);

        fontAtlas = new TextureAtlas(Gdx.files.internal("bitmapFont/font.atlas"));
        BitmapFont font = new BitmapFont(Gdx.files.internal("bitmapFont/font_title.fnt"), fontAtlas.findRegion("font_title"));
        loadingLabel = new Label("Loading...", new Label.LabelStyle(font, Color.WHITE));
        loadingLabel.setPosition(0, -Screen.getHeight() / 2f + 200, Align.center);
        loadingLabel.setAlignment(Align.left | Align.center);
        rootGroup.addActor(loadingLabel);
    }

    @Override
    public void resize(int width, int height) {
        Game.platform().onResize();
        super.resize(width, height);
    }

    @Override
    public void draw() {
        rootGroup.setTransform(false);
        Screen.drawLayer(ScreenType.ui, rootGroup);
        // Setup waits for the first draw, so that frame shows an empty group. Game.init runs
        // before buildScene, which reads Game.getSaveData().
        if (!built) {
            maxWait = RemoteConfig.getLoadingStage2Time();
            Game.init();
            buildScene();
            built = true;
        }
    }

    @Override
    public void update() {
        // Returns until draw has called buildScene, because updateBar writes to loadingLabel,
        // which is null before that.
        if (!built) return;
        switch (loadMode) {
            case 0:
                updateStart();
                break;
            case 1:
                updateLoading();
                break;
        }
        updateBar();
    }

    @Override
    public void dispose() {
        // The font draws from the atlas's page, which the atlas disposes.
        backgroundTexture.dispose();
        logoTexture.dispose();
        fontAtlas.dispose();
    }
}
