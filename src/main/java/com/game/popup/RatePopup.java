/*
 * Builds a titled message card with one button, taking its view name and texts as parameters so
 * that PassAllLevelPopup reuses it. "show" stores the Runnable and adds the dimmer and the popup
 * to the HUD; "ok" closes the popup and then runs that Runnable.
 */
package com.game.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.core.util.Assets;
import com.core.util.SoundPlayer;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.listener.ActionListener;
import com.Game;

/**
 * Asks the player to rate the game. "show" carries the Runnable that the button runs after closing.
 * PassAllLevelPopup is the same message popup under its own view and texts.
 */
public class RatePopup extends BasePopup implements ActionListener {

    Runnable closeCallback;

    final String view;

    /**
     * The plain rate popup uses the view "rate", so its handler is "rateHandler" and its button
     * path is "rate/ok".
     */
    public RatePopup() {
        this("rate", "RATE US", "Enjoying the game? Please take a moment to rate it!", "RATE");
    }

    protected RatePopup(String view, String title, String message, String button) {
        // Assigned first because registerHandlers, called at the end of this constructor, builds
        // every name from it.
        this.view = view;
        setSize(604, 555);
        setOrigin(Align.center);
        Assets.pushAtlas("ui");
        ImageBuilder.create().ninePatch("popup", 92, 92, 87, 100).size(getWidth(), getHeight()).align(Align.center).addTo(this).build();
        ImageBuilder.create().ninePatch("title", 48, 104, 41, 57).size(410, 101).position(0, -40, Align.top | Align.center).addTo(this).build();
        LabelBuilder.create().text(title).fontScale(1.1f).position(0, -45, Align.top | Align.center).addTo(this).build();
        LabelBuilder.create().text(message).fontScale(0.8f).wrap(true, 450)
                .position(0, 40, Align.center).addTo(this).build();
        // Named "ok" to match the binding path view + "/ok".
        ButtonBuilder.create().ninePatch("btn_green", 46, 46, 40, 53).size(300, 110).position(0, 70, Align.bottom | Align.center)
                .children(LabelBuilder.create().text(button).position(0, 13, Align.center)).name("ok").addTo(this).build();
        Assets.popAtlas();

        registerHandlers();
    }

    @Override
    public void handleEvent(Actor actor, String event, int code, Object data) {
        switch (event) {
            case "show":
                closeCallback = (Runnable) data;
                Game.getHud().addAligned(dimmer, Align.center);
                Game.getHud().addAligned(this, Align.center);
                playEnterAnimation();
                SoundPlayer.play("ui_popup_show.mp3");
                break;
            case "ok":
                SoundPlayer.play("ui_click.mp3");
                close();
                // Runs after close(), and only the Runnable passed by the latest show.
                closeCallback.run();
                break;
        }
    }

    @Override
    public void close() {
        super.close();
        dimmer.remove();
    }

    protected void registerHandlers() {
        // For "passAllLevel" this gives the handler "passAllLevelHandler" and the button path
        // "passAllLevel/ok", so each subclass keeps its own names.
        Game.getHud().registerView(view, this);
        Game.getHud().registerHandler(view + "Handler", this);
        Game.getHud().bind(view + "/ok", view + "Handler", "ok", 0, null);
    }
}
