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
 * Shown after the last level. "show" carries the Runnable that the button runs after closing.
 */
public class PassAllLevelPopup extends BasePopup implements ActionListener {

    Runnable closeCallback;

    public PassAllLevelPopup() {
        setSize(604, 555);
        setOrigin(Align.center);
        Assets.pushAtlas("ui");
        ImageBuilder.create().ninePatch("popup", 92, 92, 87, 100).size(getWidth(), getHeight()).align(Align.center).addTo(this).build();
        ImageBuilder.create().ninePatch("title", 48, 104, 41, 57).size(410, 101).position(0, -40, Align.top | Align.center).addTo(this).build();
        LabelBuilder.create().text("WELL DONE!").fontScale(1.1f).position(0, -45, Align.top | Align.center).addTo(this).build();
        LabelBuilder.create().text("You have passed all levels! Play them again from the start.").fontScale(0.8f).wrap(true, 450)
                .position(0, 40, Align.center).addTo(this).build();
        ButtonBuilder.create().ninePatch("btn_green", 46, 46, 40, 53).size(300, 110).position(0, 70, Align.bottom | Align.center)
                .children(LabelBuilder.create().text("PLAY AGAIN").position(0, 13, Align.center)).name("again").addTo(this).build();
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
            case "again":
                SoundPlayer.play("ui_click.mp3");
                close();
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
        Game.getHud().registerView("passAllLevel", this);
        Game.getHud().registerHandler("passAllLevelHandler", this);
        Game.getHud().bind("passAllLevel/again", "passAllLevelHandler", "again", 0, null);
    }
}
