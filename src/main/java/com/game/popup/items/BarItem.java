/*
 * Builds a 260 by 50 row with a background, a hidden highlight, an index: type label and a bomb
 * toggle. setTarget ties the row to a Bar and sets the toggle from that bar's bombs. When the user
 * changes the toggle, the listener edits the bar's bombs and asks editorHandler to reload the bar
 * layer.
 */
package com.game.popup.items;

import com.Game;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.core.util.Assets;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.ToggleBuilder;
import com.game.level.objects.Bar;
import com.game.level.objects.BarType;

/**
 * A row of the editor's bar list: the bar's index in its layer and its shape, and the toggle that
 * puts a bomb on the bar's center or takes its bombs away.
 */
public class BarItem extends HudGroup {

    /**
     * Set by setTarget, which must be called before the toggle is used, since the listener casts
     * this field to Bar.
     */
    Actor bar;
    final Actor highlight;
    final CheckBox bomb;

    public BarItem(int index, BarType type) {
        super(260, 50);
        ImageBuilder.create().color("ceeacf", 0.5f).size(260, 50).align(Align.center).addTo(this).build();
        highlight = ImageBuilder.create().color("00EA23", 0.6f).size(260, 50).align(Align.center).visible(false).addTo(this).build();
        LabelBuilder.create().text(index + ": " + type.id).color("34363d").fontScale(0.6f).position(10, 0, Align.left).addTo(this).build();
        Assets.pushAtlas("editor");
        bomb = ToggleBuilder.create().onDrawable("check").offDrawable("uncheck").position(20, 0, Align.right).addTo(this).build();
        Assets.popAtlas();
        // With programmatic events off, setChecked in setTarget updates the box without running
        // the listener. Otherwise that call would add or clear bombs and trigger a reload.
        bomb.setProgrammaticChangeEvents(false);
        bomb.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (bomb.isChecked()) ((Bar) bar).addBomb(0, 0);
                else ((Bar) bar).getBombs().clear();
                Game.getHud().sendEvent("editorHandler", "loadBarLayer", 0, null);
            }
        });
    }

    public Actor getBar() {
        return bar;
    }

    public void setTarget(Actor bar) {
        this.bar = bar;
        // The box is checked when the bar holds any bomb, however many there are.
        bomb.setChecked(!((Bar) bar).getBombs().isEmpty());
    }

    public void setChecked(boolean checked) {
        // Only the highlight changes here, not the bomb toggle.
        highlight.setVisible(checked);
    }
}
