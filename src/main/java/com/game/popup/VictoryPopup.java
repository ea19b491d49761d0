/*
 * Level-complete popup shown through its "show" event, whose data is a Runnable stored as the
 * close callback. It displays the elapsed play time and the coin reward, and adds fireworks, the
 * badge and the dimmer on entry. Continue closes it at once. The x2 button plays a rewarded video
 * and closes after the result, doubling the reward on success. Every close posts the callback and
 * adds the reward times rewardMultiplier to the profile money.
 */
package com.game.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.util.Assets;
import com.core.util.GUtils;
import com.core.util.Screen;
import com.core.util.SoundPlayer;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.listener.ActionListener;
import com.Game;
import com.game.level.RemoteConfig;
import com.effects.particle.factory.EffectFactory;

public class VictoryPopup extends BasePopup implements ActionListener {

    /**
     * Set from the data of each "show" event and posted to the render thread on close.
     */
    Runnable closeCallback;

    /**
     * Either 1 or 2; reset to 1 on each show and set to 2 only by a successful video.
     */
    int rewardMultiplier = 1;

    public VictoryPopup() {
        setSize(Screen.getWidth(), 655);
        setOrigin(Align.center);
        Assets.pushAtlas("ui");
        ImageBuilder.create().ninePatch("title", 48, 104, 41, 57).size(770, 200)
                .position(0, -45, Align.top | Align.center).addTo(this).build();

        ButtonBuilder.create().ninePatch("btn_green", 46, 46, 40, 53).size(350, 125)
                .position(0, -50, Align.bottom | Align.center).children(LabelBuilder.create().text("Continue").position(0, 13, Align.center))
                .name("continue").addTo(this).build();

        ButtonBuilder.create().ninePatch("btn_blue", 46, 46, 40, 53).size(350, 125)
                .position(0, -190, Align.bottom | Align.center)
                .children(ImageBuilder.create().region("ic_ads").origin(Align.center).scale(2).position(50, 5, Align.left | Align.center),
                        LabelBuilder.create().text("x2 Coin").position(40, 13, Align.center)).name("x2_coin")
                .addTo(this).build();

        ImageBuilder.create().region("coin").position(30, -30, Align.center).origin(Align.center).scale(1.2f).addTo(this).build();
        ImageBuilder.create().region("coin").position(-40, -30, Align.center).origin(Align.center).scale(1.2f).addTo(this).build();
        ImageBuilder.create().region("coin").position(0, -60, Align.center).origin(Align.center).scale(1.2f).addTo(this).build();

        ImageBuilder.create().region("coin").position(-50, -170, Align.center).addTo(this).build();

        LabelBuilder.create().text("Congratulation!").fontScale(1.3f).position(0, -40, Align.top | Align.center)
                .addTo(this).name("title").build();

        LabelBuilder.create().text("").fontScale(0.7f).position(0, 60, Align.top | Align.center)
                .addTo(this).name("total_time").build();

        LabelBuilder.create().text("Your Reward").fontScale(0.8f).position(0, 200 - 120, Align.center).addTo(this).build();
        // The amount is read once here, so the label keeps the value from construction time.
        LabelBuilder.create().text("+ "+RemoteConfig.getCoinCompletedReward()).fontScale(0.8f).position(50, -170, Align.center).addTo(this).build();
        System.out.println("coin : "+RemoteConfig.getCoinCompletedReward());
        Assets.popAtlas();

        registerHandlers();
    }

    private void onAdsResult(boolean result) {
        if (result) {
            // A failed or skipped video still closes the popup and grants the base reward with
            // multiplier 1.
            rewardMultiplier = 2;
        }
        // Releases the lock set before the video.
        Game.screen().setInputLocked(false);
        close();
        ObjectMap<String, Object> data = new ObjectMap<>();
        data.put("level", Game.getSaveData().playData.level);
        data.put("type", "ads_hole");
        data.put("result", result);
        Game.getAnalytics().logEvent("videoads", data);
    }

    @Override
    public void handleEvent(Actor actor, String event, int code, Object data) {
        switch (event) {
            case "hide":
                SoundPlayer.play("ui_click.mp3");
                Game.screen().setInputLocked(false);
                close();
                break;
            case "continue":
                close();
                break;
            case "x2_coin":
                if (!Game.isVideoReady()) {
                    showToast("Video not ready!");
                    return;
                }

                // Input stays locked until onAdsResult runs.
                Game.screen().setInputLocked(true);
                Game.showRewardedVideo(result -> {
                    onAdsResult(result);
                });
                break;
            case "show":
                // The effect actor is placed only when the screen has an effect group.
                if (Game.screen().effectGroup != null) {
                    Game.screen().effectGroup.addActor(effect);
                }
                Game.getHud().addActor(dimmer);
                Game.getHud().addAligned(this, Align.center);

                playEnterAnimation();
                // Milliseconds since the level start stored in playData, formatted by
                // GUtils.msToMinutes.
                long time = System.currentTimeMillis() - Game.getSaveData().playData.startTime;
                System.out.println("total time: " + time);
                find("total_time", Label.class).setText("it took " + GUtils.msToMinutes(time) + "!");
                SoundPlayer.play("in_victory.mp3");
                // The data must be a Runnable or null; any other type throws ClassCastException
                // here.
                closeCallback = (Runnable) data;
                rewardMultiplier = 1;
                break;
            case "locale_change":
                onLocaleChange();
                break;
        }
    }

    // Grants the level reward, doubled when the rewarded video was watched.
    @Override
    public void close() {
        // Posting defers the callback to the next frame, so it runs after this popup has been
        // removed below.
        Gdx.app.postRunnable(closeCallback);
        // With a reward of 100, a watched video adds 200 and any other close adds 100.
        Game.getSaveData().profile.addMoney(RemoteConfig.getCoinCompletedReward() * rewardMultiplier);
        super.close();
        removeBadge();
        dimmer.remove();
        effect.remove();
    }

    @Override
    public void playEnterAnimation() {
        // Unlike the base animation, this one starts at half scale and fully transparent, then
        // scales and fades in together over 0.5 s.
        setPosition(0, 0, Align.center);
        setScale(0.5f);
        getColor().a = 0;

        addAction(Actions.parallel(
                Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut),
                Actions.fadeIn(0.5f)
        ));

        showBadge();

        effect.setPosition(0, 0, Align.center);

        dimmer.setPosition(0, 0, Align.center);
        dimmer.getColor().a = 0;
        dimmer.addAction(Actions.fadeIn(0.2f));

        // Two fireworks are spawned near the left and right edges and tilted outward by 30
        // degrees.
        Actor firework1 = EffectFactory.get("fireWork2.p").spawn(-50, 0);
        Actor firework2 = EffectFactory.get("fireWork2.p").spawn(getWidth() - 50, -30);
        firework1.setRotation(-30);
        firework2.setRotation(30);
        // Inserted at child indices 1 and 2, after the title image at index 0, so they draw above
        // that image and below the buttons, coins and labels added later.
        addActorAt(1, firework1);
        addActorAt(2, firework2);
    }

    /**
     * Only continue and x2_coin are bound, each sending its own name as the event to handleEvent.
     */
    protected void registerHandlers() {
        Game.getHud().registerView("victory", this);
        Game.getHud().registerHandler("victoryHandler", this);
        Game.getHud().bind("victory/continue", "victoryHandler", "continue", 0, null);
        Game.getHud().bind("victory/x2_coin", "victoryHandler", "x2_coin", 0, null);
    }
}
