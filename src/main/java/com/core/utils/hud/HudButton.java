package com.core.utils.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

/**
 * A button: an image filling the group, with children drawn over it. The image is darkened
 * while the button is pressed; that feedback is the button's one listener of its own.
 */
public class HudButton extends HudGroup {

    final Image image;

    public HudButton(Image image) {
        super(image.getWidth(), image.getHeight());
        this.image = image;
        image.setOrigin(Align.center);
        addActor(image);
        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                image.setColor(Color.LIGHT_GRAY);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                image.setColor(Color.WHITE);
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    public Image getImage() {
        return image;
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        if (image != null) {
            image.setSize(getWidth(), getHeight());
            image.setOrigin(Align.center);
        }
    }
}
