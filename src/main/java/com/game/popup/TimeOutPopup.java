/*
 * Builds a time-out panel with a +TIME button and a RETRY button, both bound to timeOutHandler.
 * Showing the panel locks the screen's input and adds the dimmer and the panel to the HUD. +TIME
 * needs a ready video, and only once the video reports it was watched does it close the panel,
 * unlock input and send extraTime to playScreenHandler. RETRY closes the panel and sends
 * btn_replay to playScreenHandler instead.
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
 * Shown when the level timer runs out. A watched rewarded video gives extra time, retry replays the
 * level; both are handled by the play screen.
 */
public class TimeOutPopup extends BasePopup implements ActionListener {

    public TimeOutPopup() {
        setSize(604, 555);
        setOrigin(Align.center);
        Assets.pushAtlas("ui");
        ImageBuilder.create().ninePatch("popup", 92, 92, 87, 100).size(getWidth(), getHeight()).align(Align.center).addTo(this).build();
        ImageBuilder.create().ninePatch("title", 48, 104, 41, 57).size(410, 101).position(0, -40, Align.top | Align.center).addTo(this).build();
        LabelBuilder.create().text("TIME'S UP!").fontScale(1.1f).position(0, -45, Align.top | Align.center).addTo(this).build();
        LabelBuilder.create().text("Watch a video for more time, or retry the level.").fontScale(0.8f).wrap(true, 450)
                .position(0, 40, Align.center).addTo(this).build();
        // The buttons are centred at x -130 and 130 and are 230 wide, which leaves a 30-wide gap
        // between them.
        ButtonBuilder.create().ninePatch("btn_blue", 46, 46, 40, 53).size(230, 110).position(-130, 70, Align.bottom | Align.center)
                .children(ImageBuilder.create().region("ic_ads").position(20, 5, Align.left | Align.center),
                        LabelBuilder.create().text("+TIME").position(30, 13, Align.center)).name("extraTime").addTo(this).build();
        ButtonBuilder.create().ninePatch("btn_green", 46, 46, 40, 53).size(230, 110).position(130, 70, Align.bottom | Align.center)
                .children(LabelBuilder.create().text("RETRY").position(0, 13, Align.center)).name("retry").addTo(this).build();
        Assets.popAtlas();

        registerHandlers();
    }

    @Override
    public void handleEvent(Actor actor, String event, int code, Object data) {
        switch (event) {
            case "show":
                // The board stays still until the player chooses.
                Game.screen().setInputLocked(true);
                Game.getHud().addAligned(dimmer, Align.center);
                Game.getHud().addAligned(this, Align.center);
                playEnterAnimation();
                SoundPlayer.play("in_failed.mp3");
                break;
            case "extraTime":
                SoundPlayer.play("ui_click.mp3");
                // With no video ready the panel stays open and input stays locked, so the player
                // can still pick either button.
                if (!Game.isVideoReady()) {
                    showToast("Video not ready!");
                    return;
                }
                Game.showRewardedVideo(watched -> {
                    // An unwatched video leaves everything as it was, and the panel remains for
                    // another choice.
                    if (watched) {
                        close();
                        // Input is unlocked before the play screen is told to add time.
                        Game.screen().setInputLocked(false);
                        Game.getHud().sendEvent("playScreenHandler", "extraTime", 0, null);
                    }
                });
                break;
            case "retry":
                close();
                // The panel closes before the replay request goes to the play screen.
                Game.getHud().sendEvent("playScreenHandler", "btn_replay", 0, null);
                break;
        }
    }

    @Override
    public void close() {
        super.close();
        // The dimmer added on show is removed together with the panel.
        dimmer.remove();
    }

    protected void registerHandlers() {
        Game.getHud().registerView("timeOut", this);
        Game.getHud().registerHandler("timeOutHandler", this);
        // The view paths follow the button names extraTime and retry. handleEvent does not use
        // code 0.
        Game.getHud().bind("timeOut/extraTime", "timeOutHandler", "extraTime", 0, null);
        Game.getHud().bind("timeOut/retry", "timeOutHandler", "retry", 0, null);
    }
}
