/*
 * Builds a fixed reward card once and fills it on each "show" from the map's Title, Amount and
 * Drawable, keeping its RunnableEnd until the claim button fires. The constructor registers the
 * view, the handler and the button binding, so "show" must reach "claimRewardHandler" before
 * "claim" has a Runnable to run.
 */
package com.game.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.util.Assets;
import com.core.util.SoundPlayer;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.listener.ActionListener;
import com.Game;

/**
 * Shows a granted reward: "show" carries a map with Title, Drawable (a "ui" region) and Amount.
 * Claim closes the popup and runs the map's RunnableEnd.
 */
public class ClaimRewardPopup extends BasePopup implements ActionListener {

    /**
     * Set only on "show" and run on "claim"; each show replaces it.
     */
    Runnable runnableEnd;

    public ClaimRewardPopup() {
        setSize(604, 655);
        setOrigin(Align.center);
        Assets.pushAtlas("ui");
        ImageBuilder.create().ninePatch("popup", 92, 92, 87, 100).size(getWidth(), getHeight()).align(Align.center).addTo(this).build();
        ImageBuilder.create().ninePatch("title", 48, 104, 41, 57).size(410, 101).position(0, -40, Align.top | Align.center).addTo(this).build();
        // Named "title" so that "show" can replace the placeholder text with the map's Title.
        LabelBuilder.create().text("REWARD").fontScale(1.1f).position(0, -45, Align.top | Align.center).name("title").addTo(this).build();
        ImageBuilder.create().ninePatch("boardpopup", 35, 35, 35, 35).size(220, 220).position(0, 40, Align.center).addTo(this).build();
        // booster1 is only a placeholder: "show" swaps in a new drawable, the "ui" region named by
        // the map's Drawable.
        ImageBuilder.create().region("booster1").origin(Align.center).scale(1.5f).position(0, 40, Align.center).name("icon").addTo(this).build();
        // "show" overwrites this with "x" and the map's Amount, so an Amount of 5 reads "x5".
        LabelBuilder.create().text("x1").fontScale(1.3f).position(0, -110, Align.center).name("amount").addTo(this).build();
        ButtonBuilder.create().ninePatch("btn_green", 46, 46, 40, 53).size(300, 110).position(0, 70, Align.bottom | Align.center)
                .children(LabelBuilder.create().text("CLAIM").position(0, 13, Align.center)).name("claim").addTo(this).build();
        Assets.popAtlas();

        registerHandlers();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleEvent(Actor actor, String event, int code, Object data) {
        switch (event) {
            case "show":
                // data must be an ObjectMap; any other type fails this cast with a
                // ClassCastException.
                ObjectMap<String, Object> reward = (ObjectMap<String, Object>) data;
                runnableEnd = (Runnable) reward.get("RunnableEnd");
                find("title", Label.class).setText((String) reward.get("Title"));
                find("amount", Label.class).setText("x" + reward.get("Amount"));
                find("icon", Image.class).setDrawable(new TextureRegionDrawable(Game.assets().getRegion("ui", (String) reward.get("Drawable"))));
                Game.getHud().addAligned(dimmer, Align.center);
                Game.getHud().addAligned(this, Align.center);
                playEnterAnimation();
                SoundPlayer.play("ui_reward.mp3");
                break;
            case "claim":
                SoundPlayer.play("ui_click.mp3");
                // The popup is closed before the callback runs, so whatever the callback opens
                // comes after close() has returned.
                close();
                runnableEnd.run();
                break;
        }
    }

    @Override
    public void close() {
        super.close();
        dimmer.remove();
    }

    protected void registerHandlers() {
        Game.getHud().registerView("claimReward", this);
        Game.getHud().registerHandler("claimRewardHandler", this);
        // The path joins the view name and the button's builder name "claim", so renaming either
        // one breaks this binding.
        Game.getHud().bind("claimReward/claim", "claimRewardHandler", "claim", 0, null);
    }
}
