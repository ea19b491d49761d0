/*
 * Builds a settings popup from the "ui" atlas with music, sound and vibration toggles and home,
 * retry and close buttons, and sends every interaction through handleEvent by action string. The
 * constructor registers the popup as the "setting" view and binds each named actor to an action,
 * so the HUD calls handleEvent with "show", a button name or a toggle name. On "show" the toggles
 * are loaded from the saved settings, each toggle writes back into that same settings object, and
 * close persists it with Game.save. The state passed with "show" decides whether home and retry
 * appear, and the separator line moves to match.
 */
package com.game.popup;

import com.Game;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.util.Assets;
import com.core.util.SoundPlayer;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.ToggleBuilder;
import com.core.utils.hud.listener.ActionListener;

public class SettingPopup extends BasePopup implements ActionListener {
     
    public SettingPopup() {
        super();

        // The size is set before any child is built because the background below reads getWidth
        // and getHeight; the centre origin makes any scale or rotation turn around the popup's
        // middle.
        setSize(604 , 655);
        setOrigin(Align.center);

        //----bg----
        Assets.pushAtlas("ui");
        ImageBuilder.create().ninePatch("popup", 92, 92, 87, 100).size(getWidth(), getHeight()).align(Align.center).addTo(this).build();
        ImageBuilder.create().ninePatch("title", 48, 104, 41, 57).size(350, 101).position(0,-40, Align.center | Align.top).addTo(this).build();
        
        // Home and retry are each 210 wide and sit 120 either side of centre, so each inner edge
        // is 15 from centre and the gap between them is 30.
        ButtonBuilder.create().ninePatch("btn_blue", 46, 46, 40, 53).size(210, 95).position(-120,100, Align.center | Align.bottom).children(LabelBuilder.create().text("HOME").position(0,13, Align.center)).name("home").addTo(this).build();
        ButtonBuilder.create().ninePatch("btn_green", 46, 46, 40, 53).size(210, 95).position(120,100, Align.center | Align.bottom).children(LabelBuilder.create().text("RETRY").position(0,13, Align.center)).name("retry").addTo(this).build();
        // This y is only a starting value; every "show" moves the line again.
        ImageBuilder.create().region("linedot").position(0, -90, Align.center).scale(0.7f).name("linedot").addTo(this).build();
        ButtonBuilder.create().region("btn_close").position(40,25, Align.topRight).name("hide").addTo(this).build();
        //----content----
        LabelBuilder.create().text("SETTINGS").fontScale(1.3f).wrap(false).position(0,-45, Align.center | Align.top).addTo(this).name("title").build();
        // Label rows sit 85 apart (160, 75, -10), and each toggle below sits 5 lower than its
        // label, 90 in from the opposite side.
        LabelBuilder.create().text("MUSIC").font("font_unstroke").position(90,160, Align.center | Align.left).name("lb_music").addTo(this).build();
        LabelBuilder.create().text("SOUND").font("font_unstroke").position(90,75, Align.center | Align.left).name("lb_sound").addTo(this).build();
        LabelBuilder.create().text("VIBRATION").font("font_unstroke").position(90,-10, Align.center | Align.left).name("lb_vibration").addTo(this).build();

        //toggle
        ToggleBuilder.create().onDrawable("btn_on").offDrawable("btn_off").position(90,155, Align.center | Align.right).name("music").addTo(this).build();
        ToggleBuilder.create().onDrawable("btn_on").offDrawable("btn_off").position(90,70, Align.center | Align.right).name("sound").addTo(this).build();
        ToggleBuilder.create().onDrawable("btn_on").offDrawable("btn_off").position(90,-15, Align.center | Align.right).name("vibration").addTo(this).build();
        // Balances the pushAtlas call made before the background.
        Assets.popAtlas();
        //----listeners----
        registerListeners();
    }

    /**
     * close runs first, so the dimmer and effect are removed and the settings saved before the
     * level reloads.
     */
    private void replay() {
        close();
        SoundPlayer.play("ui_replay.mp3");
        Game.screen().setInputLocked(false);
        Game.screen().loadLevel(Game.screen().currentLevel);
    }

    @Override
    public void handleEvent(Actor actor, String action, int state, Object object) {
        switch (action) {
            case "locale_change": {
                onLocaleChange();
            } break;
            case "show": {
                // The effect is added only when the screen has an effect layer.
                if (Game.screen().effectGroup != null) Game.screen().effectGroup.addActor(effect);
                Game.getHud().addActor(dimmer);
                Game.getHud().addAligned(this, Align.center);
                playEnterAnimation();

                // The toggles are refreshed from saved data on every show, so they match settings
                // changed since the last one.
                find("sound", CheckBox.class).setChecked(Game.getSaveData().setting.soundOn);
                find("music", CheckBox.class).setChecked(Game.getSaveData().setting.musicOn);
                find("vibration", CheckBox.class).setChecked(Game.getSaveData().setting.vibrateOn);

                SoundPlayer.play("ui_popup_show.mp3");

                // Only state 1 shows home and retry; any other value hides both.
                find("home", Actor.class).setVisible(state == 1);
                find("retry", Actor.class).setVisible(state == 1);
                // With the 655 height the line's centre lands at 327.5 - 90 = 237.5 when the
                // buttons show, or 187.5 when they are hidden, measured from the popup's bottom.
                find("linedot", Actor.class).setY(getHeight()/2f - (state == 1 ? 90 : 140), Align.center);
            } break;
            case "hide": {
                SoundPlayer.play("ui_click.mp3");
                // Input is unlocked here and in replay, but not for home, which changes screen
                // instead.
                Game.screen().setInputLocked(false);
                close();
            } break;
            case "home": {
                close();
                SoundPlayer.play("ui_click.mp3");
                Game.screen().setScreen(Game.menuScreen());
            } break;
            case "retry": {
                
                // A retry is logged as a failed level, with the event name ending in the play
                // mode.
                ObjectMap data = new ObjectMap();
                data.put("popup", "setting");
                data.put("level", Game.getSaveData().playData.level);
                data.put("useBomb", Game.getSaveData().playData.countBomb);
                data.put("useScrew", Game.getSaveData().playData.countScrew);
                data.put("useReplay", Game.getSaveData().playData.countReplay);
                data.put("useSkip", Game.getSaveData().playData.countSkip);
                data.put("useAdsHole", Game.getSaveData().playData.useAdsHole);
                Game.getAnalytics().logEvent("level_failed_" + Game.getSaveData().playData.mode, data);
                
                // replay runs only from the second callback; the first does nothing.
                Game.showInterstitial(() -> {},() -> {
                    replay();
                });
            } break;
            //----toggle-----
            case "music": {
                SoundPlayer.play("ui_switch.mp3");
                // The cast holds because the actor bound to "music" is the toggle that show also
                // finds as a CheckBox.
                Game.getSaveData().setting.musicOn = ((CheckBox) actor).isChecked();
                SoundPlayer.muteMusic(!Game.getSaveData().setting.musicOn);
            } break;
            case "sound": {
                // The switch sound plays before muteSound receives the new value.
                SoundPlayer.play("ui_switch.mp3");
                Game.getSaveData().setting.soundOn = ((CheckBox) actor).isChecked();
                SoundPlayer.muteSound(!Game.getSaveData().setting.soundOn);
            } break;
            case "vibration": {
                SoundPlayer.play("ui_switch.mp3");
                // Vibration is only stored; nothing else is called here.
                Game.getSaveData().setting.vibrateOn = ((CheckBox) actor).isChecked();
            } break;
            default:
                break;
        }
    }
    @Override
    public void close(){
        super.close();
        // The dimmer and the effect hang off the hud and the effect layer, not this popup, so they
        // are detached here. Removing the effect when it was never added, because effectGroup was
        // null, changes nothing.
        dimmer.remove();
        effect.remove();
        // The toggles changed the settings; they are kept from here on.
        Game.save();
    }
    @Override
    public void playEnterAnimation() {
        super.playEnterAnimation();
        // Both are centred on their parents' origin each time the popup opens.
        effect.setPosition(0, 0, Align.center);
        dimmer.setPosition(0, 0, Align.center);
        // Alpha goes back to zero so each opening fades the dimmer in over 0.2 seconds, even after
        // an earlier show left it opaque.
        dimmer.getColor().a = 0f;
        dimmer.addAction(Actions.fadeIn(0.2F));
    }
    
    protected void registerListeners() {
        Game.getHud().registerView("setting", this);

        //setting
        Game.getHud().registerHandler("settingHandler", this);
        // Each path is "setting/" plus an actor name set in the constructor, and each action is a
        // case in handleEvent. Renaming either side breaks the link.
        Game.getHud().bind("setting/hide", "settingHandler", "hide", 0, null);
        Game.getHud().bind("setting/music", "settingHandler", "music", 0, null);
        Game.getHud().bind("setting/sound", "settingHandler", "sound", 0, null);
        Game.getHud().bind("setting/vibration", "settingHandler", "vibration", 0, null);
        Game.getHud().bind("setting/home", "settingHandler", "home", 0, null);
        Game.getHud().bind("setting/retry", "settingHandler", "retry", 0, null);
    }
}
