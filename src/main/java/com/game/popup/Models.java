/*
 * Builds the confirm dialog once as a HUD group and registers it with its handler and both button
 * bindings. "show" keeps the Runnable, writes the level number into the message, adds the group to
 * the HUD and disables touches on the stage root. "yes" and "no" both call close, which removes
 * the group and enables the root again, and only "yes" then runs the kept Runnable.
 */
package com.game.popup;

import com.Game;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.util.Assets;
import com.core.util.Screen;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.GroupBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.listener.ActionListener;

/**
 * The editor's modal dialogs. "confirmHandler" shows a yes/no question over a dimmed screen:
 * "show" takes the level number and the Runnable that "yes" runs; "no" only closes. While it is
 * shown, the editor's stage, which sees input before the HUD, takes no touches.
 */
public class Models implements ActionListener {

    final HudGroup confirm;
    /**
     * Replaced on every show; "yes" runs whichever Runnable the latest show passed.
     */
    Runnable onYes;

    public Models() {
        // The "editor" atlas supplies "bar_white", the same region name that Bar's editor patch is
        // drawn from.
        Assets.pushAtlas("editor");
        confirm = GroupBuilder.create().size(Screen.getWidth() * 3, Screen.getHeight()).children(
                ImageBuilder.create().color("000000", 0.6f).size(Screen.getWidth() * 3, Screen.getHeight()).align(Align.center),
                GroupBuilder.create().size(460, 240).align(Align.center).children(
                        ImageBuilder.create().color("34363d", 1).size(460, 240).align(Align.center),
                        LabelBuilder.create().text("").fontScale(0.8f).wrap(true, 420).position(0, 40, Align.center).name("message"),
                        ButtonBuilder.create().ninePatch("bar_white", 24, 24, 24, 24).size(150, 50).position(-90, 20, Align.bottom).name("yes").children(
                                LabelBuilder.create().text("Yes").color("34363d").fontScale(0.8f).position(0, 5, Align.center)),
                        ButtonBuilder.create().ninePatch("bar_white", 24, 24, 24, 24).size(150, 50).position(90, 20, Align.bottom).name("no").children(
                                LabelBuilder.create().text("No").color("34363d").fontScale(0.8f).position(0, 5, Align.center))
                ).name("dialog")
        ).build();
        Assets.popAtlas();

        Game.getHud().registerView("confirm", confirm);
        Game.getHud().registerHandler("confirmHandler", this);
        // The paths follow the group names "dialog", "yes" and "no"; the outer group is unnamed
        // and is reached through the view name "confirm".
        Game.getHud().bind("confirm/dialog/yes", "confirmHandler", "yes", 0, null);
        Game.getHud().bind("confirm/dialog/no", "confirmHandler", "no", 0, null);
    }

    @Override
    public void handleEvent(Actor actor, String action, int code, Object data) {
        switch (action) {
            case "show":
                onYes = (Runnable) data;
                // For a code of 5 the message reads "Level 5 has unsaved changes. Discard them?".
                confirm.find("dialog/message", Label.class).setText("Level " + code + " has unsaved changes. Discard them?");
                Game.getHud().addAligned(confirm, Align.center);
                Game.editorScreen().stage.getRoot().setTouchable(Touchable.disabled);
                break;
            case "yes":
                close();
                // close() comes first, so the stage takes touches again by the time the callback
                // runs.
                onYes.run();
                break;
            case "no":
                close();
                break;
        }
    }

    void close() {
        confirm.remove();
        // Sets the root to enabled whatever it was before "show".
        Game.editorScreen().stage.getRoot().setTouchable(Touchable.enabled);
    }
}
