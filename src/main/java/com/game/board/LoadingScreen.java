/*
 * A HUD group on a 720 by 1700 layout that covers the board while a StepQueue runs and shows its
 * percentage. show() adds a full-screen overlay to the stage, zooms the background from 15x down
 * to 1x over 0.4 s and then runs the given callback; meanwhile the logo and label fade in after
 * 0.2 s. fadeOut() plays the reverse and hides the group once the label has faded.
 */
package com.game.board;

import com.Game;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.util.Screen;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.builder.ActorBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;

public class LoadingScreen extends HudGroup {
    StepQueue queue;

    Image background;
    Image logo;
    Label label;
    Actor overlay;

    public LoadingScreen(StepQueue q) {
        super(720f, 1700f);
        queue = q;

        background = ImageBuilder.create().file("background/bg_loading.png")
                .origin(Align.center)
                .align(Align.center)
                .addTo(this)
                .build();

        // The origin sits 50 right of centre, so both zooms scale about that point.
        background.setOrigin(getWidth() / 2f + 50, getHeight() / 2f);

        logo = ImageBuilder.create().region("logo")
                .origin(Align.center)
                .align(Align.center)
                .addTo(this)
                .build();

        label = LabelBuilder.create()
                .text("Loading")
                .position(0, -200f, Align.center)
                .addTo(this)
                .build();
        // Sized to the whole screen in world units; show() adds it to the stage and finishHide()
        // removes it.
        overlay = ActorBuilder.create().size(Screen.getWidth() / AdHoleActor.pixelsPerUnit, Screen.getHeight() / AdHoleActor.pixelsPerUnit).build();

    }

    private void finishHide() {
        overlay.remove();
        setVisible(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isVisible()) {
            // The cast truncates, e.g. progress 0.456 shows "Loading 45%".
            label.setText("Loading " + (int) (queue.getProgress() * 100) + "%");
        }
    }

    public void show(Runnable onFinished) {
        if(Game.screen().stage!=null)
            Game.screen().stage.addActor(overlay);
        overlay.setPosition(0.0f, 0.0f, Align.center);
        setVisible(true);
        label.setText("Loading 0%");
        background.setScale(15);
        // Alpha is set to 0 so the logo's fade-in always starts from fully transparent.
        logo.getColor().a = (0);
        background.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.4f), Actions.run(onFinished)));
        logo.addAction(Actions.delay(0.2f, Actions.fadeIn(0.2f)));
        label.addAction(Actions.delay(0.2f, Actions.fadeIn(0.2f)));
    }

    public void fadeOut() {
        background.addAction(Actions.scaleTo(15f, 15f, 0.4f));
        logo.addAction(Actions.fadeOut(0.2f));
        label.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(() -> {
            finishHide();
        })));
    }
}
