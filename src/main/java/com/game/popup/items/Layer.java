/*
 * Builds a 260 by 40 row labelled Layer and its index, with a hidden highlight that select shows
 * or hides. setBarsVisible shows or hides the whole stage group linked by setGroup.
 */
package com.game.popup.items;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;

/**
 * A row of the editor's layer list, standing for the stage group that holds that layer's bars.
 */
public class Layer extends HudGroup {

    /**
     * Null until setGroup is called, and setBarsVisible needs it set first.
     */
    Group group;
    final Actor highlight;

    public Layer(int index) {
        super(260, 40);
        ImageBuilder.create().color("ceeacf", 0.5f).size(260, 40).align(Align.center).addTo(this).build();
        highlight = ImageBuilder.create().color("00EA23", 0.6f).size(260, 40).align(Align.center).visible(false).addTo(this).build();
        LabelBuilder.create().text("Layer " + index).color("34363d").fontScale(0.6f).position(10, 0, Align.left).addTo(this).build();
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void select(boolean selected) {
        highlight.setVisible(selected);
    }

    public void setBarsVisible(boolean visible) {
        // Hiding the group hides every bar it holds at once.
        group.setVisible(visible);
    }
}
