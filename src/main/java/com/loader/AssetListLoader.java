package com.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Loads the assets that a list file names, one path a line; blank lines and lines starting
 * with # are skipped. The type follows the file: .atlas, .fnt, .p, sounds (music/ holds music)
 * and images.
 */
public class AssetListLoader {

    /** Told when every asset of the list is loaded. */
    public interface Listener {
        void onLoaded();
    }

    final AssetManager manager;

    public AssetListLoader(AssetManager manager) {
        this.manager = manager;
    }

    /** Queues the listed assets, loads them and tells the listener. */
    public void load(String listPath, Listener listener) {
        for (String line : Gdx.files.internal(listPath).readString("UTF-8").split("\n")) {
            String path = line.trim();
            if (path.isEmpty() || path.startsWith("#")) continue;
            manager.load(path, typeOf(path));
        }
        manager.finishLoading();
        listener.onLoaded();
    }

    static Class<?> typeOf(String path) {
        if (path.endsWith(".atlas")) return TextureAtlas.class;
        if (path.endsWith(".fnt")) return BitmapFont.class;
        if (path.endsWith(".p")) return ParticleEffect.class;
        if (path.endsWith(".mp3") || path.endsWith(".ogg") || path.endsWith(".wav")) {
            return path.startsWith("music/") ? Music.class : Sound.class;
        }
        return Texture.class;
    }
}
