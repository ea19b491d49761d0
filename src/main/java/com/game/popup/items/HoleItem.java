/*
 * Builds a 440 by 50 row for one hole, with an index, a position label and four toggles made by
 * toggle. Each toggle starts from a given state. When the user changes it, the toggle writes the
 * new value into the hole through its setter and asks editorHandler to reload the hole board. The
 * lock toggle's starting state comes from whether the hole has a key, while the other three come
 * from the caller.
 */
package com.game.popup.items;

import com.Game;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.core.util.Assets;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.ToggleBuilder;
import com.game.level.objects.Hole;

import java.util.function.Consumer;

/**
 * A row of the editor's hole list: index, position and the Ads, Bolt, Lock and Only B toggles under
 * the list's headings, each setting that flag of the hole.
 */
public class HoleItem extends HudGroup {

    final Hole hole;
    final Actor highlight;
    final Label position;

    public HoleItem(Hole hole, int index, boolean bolt, boolean rewarded, boolean boardOnly) {
        super(440, 50);
        this.hole = hole;
        ImageBuilder.create().color("ceeacf", 0.5f).size(440, 50).align(Align.center).addTo(this).build();
        highlight = ImageBuilder.create().color("00EA23", 0.6f).size(440, 50).align(Align.center).visible(false).addTo(this).build();
        LabelBuilder.create().text("" + index).color("34363d").fontScale(0.6f).position(10, 0, Align.left).addTo(this).build();
        position = LabelBuilder.create().text("").color("34363d").fontScale(0.5f).position(50, 0, Align.left).name("position").addTo(this).build();
        updatePosition(hole.getX(), hole.getY());
        Assets.pushAtlas("editor");
        // Offsets are measured from the right edge: 25, 75, 125 and 180.
        toggle(rewarded, 25, "ads", hole::setRewarded);
        toggle(bolt, 75, "bolt", hole::setBolt);
        toggle(hole.getKey() != null, 125, "lock", hole::setLocked);
        toggle(boardOnly, 180, "board", hole::setBoardOnly);
        Assets.popAtlas();
    }

    void toggle(boolean checked, float right, String name, Consumer<Boolean> flag) {
        final CheckBox box = ToggleBuilder.create().onDrawable("check").offDrawable("uncheck").position(right, 0, Align.right).name(name).addTo(this).build();
        // The state is set before the listener is added, so building the row never calls the
        // hole's setters.
        box.setChecked(checked);
        box.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The consumer receives the box's new state, so a later change of the box changes
                // the hole flag in step.
                flag.accept(box.isChecked());
                Game.getHud().sendEvent("editorHandler", "loadHoleBoard", 0, null);
            }
        });
    }

    public Actor getHole() {
        return hole;
    }

    public void setChecked(boolean checked) {
        highlight.setVisible(checked);
    }

    public void updatePosition(float x, float y) {
        // Formats with two decimals in the default locale. For example, x 12.345 and y 7 read
        // 12.35, 7.00.
        position.setText(String.format("%.2f, %.2f", x, y));
    }
}
