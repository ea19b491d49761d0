/*
 * Plays one-shot sound effects fetched from the asset manager under "sound/" and a single looping
 * music track fetched under "music/". The two mute flags are static state shared by every call.
 * Muting music pauses the current track and unmuting resumes it. A track started while muted stays
 * silent until unmuted.
 */
package com.core.util;

import com.Game;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/** Plays the loaded sounds (sound/NAME) and the looping music (music/NAME) unless muted. */
public class SoundPlayer {
    static boolean soundMuted, musicMuted;
    static Music music;

    public static void play(String file) {
        if (soundMuted) return;
        Game.assets().getManager().get("sound/" + file, Sound.class).play();
    }

    public static void playMusic(String file) {
        // Stopping the previous track first keeps only one track playing.
        if (music != null) music.stop();
        music = Game.assets().getManager().get("music/" + file, Music.class);
        music.setLooping(true);
        if (!musicMuted) music.play();
    }

    public static void muteMusic(boolean mute) {
        musicMuted = mute;
        if (music == null) return;
        if (mute) music.pause();
        else music.play();
    }

    public static void muteSound(boolean mute) {
        soundMuted = mute;
    }
}
