/*
 * Logs under the tag Game, falling back to stdout while Gdx.app is null.
 */
package com;

import com.badlogic.gdx.Gdx;

public class Logger {
    public static void log(String message) {
        if (Gdx.app != null) Gdx.app.log("Game", message);
        else System.out.println("Game: " + message);
    }
}
