package com.core.util;

import com.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * The game's files, loaded through one AssetManager: atlases (atlas/NAME.atlas), textures,
 * fonts (bitmapFont/), sounds (sound/), music (music/) and particle effects. The atlas selected
 * with pushAtlas is the one the HUD builders take region names from.
 */
public class Assets {
    static final Array<String> atlases = new Array<>();

    final AssetManager manager = new AssetManager();

    /** Selects the atlas that region names refer to until popAtlas. */
    public static void pushAtlas(String name) {
        atlases.add(name);
    }

    /** Goes back to the atlas selected before the last pushAtlas. */
    public static void popAtlas() {
        if (atlases.size > 0) atlases.pop();
    }

    /** The selected atlas name, or null. */
    public static String currentAtlas() {
        return atlases.size > 0 ? atlases.peek() : null;
    }

    /** Loads atlas/NAME.atlas and selects it. */
    public static void loadGroup(String name) {
        Game.assets().getAtlas(name);
        pushAtlas(name);
    }

    /** Loads everything queued so far. */
    public static void finishLoading() {
        Game.assets().manager.finishLoading();
    }

    public AssetManager getManager() {
        return manager;
    }

    /** The atlas atlas/NAME.atlas, loaded now if it is not yet. */
    public TextureAtlas getAtlas(String name) {
        return get("atlas/" + name + ".atlas", TextureAtlas.class);
    }

    public TextureRegion getRegion(String atlas, String name) {
        return getAtlas(atlas).findRegion(name);
    }

    /** The texture at the path, loaded now if it is not yet. */
    public Texture loadTexture(String path) {
        return get(path, Texture.class);
    }

    /** The font bitmapFont/NAME (".fnt" may be left out); loaded now if it is not yet. */
    public BitmapFont getFont(String name) {
        return get("bitmapFont/" + (name.endsWith(".fnt") ? name : name + ".fnt"), BitmapFont.class);
    }

    public <T> T get(String path, Class<T> type) {
        if (!manager.isLoaded(path, type)) {
            manager.load(path, type);
            manager.finishLoadingAsset(path);
        }
        return manager.get(path, type);
    }

    public void loadFont(String name, BitmapFontLoader.BitmapFontParameter parameter) {
        manager.load("bitmapFont/" + name, BitmapFont.class, parameter);
    }

    public void loadSound(String name) {
        manager.load("sound/" + name, Sound.class);
    }

    public void loadMusic(String name) {
        manager.load("music/" + name, Music.class);
    }

    /** Queues each particle effect (.p) in the folder, with its images in the same folder. */
    public void loadParticles(String dir) {
        ParticleEffectLoader.ParticleEffectParameter parameter = new ParticleEffectLoader.ParticleEffectParameter();
        parameter.imagesDir = Gdx.files.internal(dir);
        for (FileHandle file : Gdx.files.internal(dir).list(".p")) {
            manager.load(dir + "/" + file.name(), ParticleEffect.class, parameter);
        }
    }

    /** Loads a part of what is queued; true when all of it is loaded. */
    public boolean update() {
        return manager.update();
    }

    public boolean isLoaded() {
        return manager.isFinished();
    }
}
