/*
 * Base for full-screen HUD popups. Each instance builds a translucent black dimmer, an
 * effect-layer actor and a coin badge, which subclasses add and remove around their own show and
 * close. The locale bundle is loaded at construction and reloaded by onLocaleChange. Static
 * helpers convert aligned actor points to stage coordinates. They also drive one shared toast,
 * built on first use, which slides in, waits and slides back. The toast can carry an optional
 * button whose Runnable runs through ToastClickHandler.
 */
package com.game.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.core.util.Assets;
import com.core.util.Screen;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.builder.ActorBuilder;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.GroupBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.listener.ActionListener;
import com.Game;
import com.game.board.AdHoleActor;

public abstract class BasePopup extends HudGroup {

    /**
     * One toast group for the whole game, built by the first showToastWithAction call and reused
     * after that, so its text, button and animation are reset on every call.
     */
    static HudGroup toastPopup;

    /**
     * Strings for the locale key stored in the save settings; replaced by onLocaleChange.
     */
    I18NBundle bundle;

    /**
     * Full-screen black image at 0.8 alpha that subclasses place on the HUD behind the popup.
     */
    Image dimmer;

    Actor effect;

    /**
     * Built once per popup; showBadge adds it to the HUD and removeBadge takes it off, so the two
     * are called in pairs.
     */
    HudGroup coinBadge;

    public BasePopup() {
        // Starts at screen size; subclasses call setSize afterwards for their own panel.
        super(Screen.getWidth(), Screen.getHeight());
        setOrigin(Align.center);
        bundle = Game.getResources().getBundle(Game.getSaveData().setting.getI18nKey());

        dimmer = ImageBuilder.create().color("000000", 0.8f).size(Screen.getWidth(), Screen.getHeight()).build();
        // Sized in effect-layer units, which is the screen size divided by AdHoleActor.pixelsPerUnit.
        effect = ActorBuilder.create().size(Screen.getWidth() / AdHoleActor.pixelsPerUnit, Screen.getHeight() / AdHoleActor.pixelsPerUnit).build();

        // Region lookups between pushAtlas and popAtlas come from the "ui" atlas, so every builder
        // that names a region must sit inside this pair.
        Assets.pushAtlas("ui");
        coinBadge = GroupBuilder.create().size(190, 51).children(ImageBuilder.create().region("board_coin").align(Align.center),
                ImageBuilder.create().region("coin").position(-10, 0, Align.left | Align.center).scale(0.8f).name("ic"),
                LabelBuilder.create().text("10000").fontScale(0.9f).position(20, 6, Align.center).name("lb")).build();
        Assets.popAtlas();
    }

    /**
     * Takes the point at the given alignment of the actor, moves it by (x, y) and converts it from
     * the actor's local frame to stage coordinates. Subtracting getX() and getY() turns the
     * parent-space anchor into local space: for a 100-wide actor and Align.center, getX(align) −
     * getX() is 50, so x = 10 gives local x 60.
     */
    public static Vector2 stageOffset(Actor actor, float x, float y, int align) {
        return actor.localToStageCoordinates(new Vector2(actor.getX(align) + x - actor.getX(), actor.getY(align) + y - actor.getY()));
    }

    /**
     * Same conversion as stageOffset with a zero offset.
     */
    public static Vector2 toStageCoords(Actor actor, int align) {
        return actor.localToStageCoordinates(new Vector2(actor.getX(align) - actor.getX(), actor.getY(align) - actor.getY()));
    }

    public static void showToast(String text) {
        showToastWithAction(text,"",null);
    }
    /**
     * An empty click string hides the button. Otherwise the button is labelled with click and
     * bound so that a tap posts action. Each call restarts the slide animation from the same start
     * point.
     */
    public static void showToastWithAction(String text, String click,Runnable action) {
        if (toastPopup == null) {
            Assets.pushAtlas("ui");
            toastPopup = GroupBuilder.create().size(600, 90)
                    .offset(0, -90).align(Align.top | Align.center).addTo(Game.getHud()).children(
                            ImageBuilder.create().ninePatch("boardpopup", 35, 35, 35, 35).size(600, 120).align(Align.bottom | Align.center),
                            LabelBuilder.create().text(text)
                                    .font("font_unstroke").fontScale(1f).wrap(true, 400).position(0, 20, Align.center).name("lbContent"),
                            ButtonBuilder.create().ninePatch("btn_green", 46, 46, 40, 53).size(210, 95)
                            .offset(15, 15).align(Align.right | Align.center).scale(0.5f)
                                    .name("click").children(LabelBuilder.create().text("Click").fontScale(0.7f).offset(0, 10).align(Align.center).name("lb"))
                    ).build();
            Assets.popAtlas();
            // Shifts the text 25 units from the toast's left edge once after build.
            toastPopup.find("lbContent", Label.class).setX(25);
            Game.getHud().registerView("toast", toastPopup);
            Game.getHud().registerHandler("toastHandler", ToastClickHandler.getInstance());

            // Dragging the toast upward dismisses it.
            toastPopup.addListener(new DragListener(){

                float startY;
                @Override
                public void dragStart(InputEvent event, float x, float y, int pointer) {
                    startY = y;
                    super.dragStart(event, x, y, pointer);
                }

                @Override
                public void dragStop(InputEvent event, float x, float y, int pointer) {
                    float diffY = Math.abs(y - startY);
                    // Dismisses only on an upward drag of more than 20: startY 10 and stop y 35
                    // give a difference of 25 and slide the toast off, while stop y 25 gives 15
                    // and leaves it in place.
                    if(y > startY && diffY > 20){
                        toastPopup.clearActions();
                        toastPopup.addAction(Actions.moveTo(toastPopup.getX(), Game.getHud().getHeight(), 0.2f, Interpolation.swingIn));
                    }
                    super.dragStop(event, x, y, pointer);
                }
            });
        }

        toastPopup.toFront();
        // Cancels a slide still running from an earlier toast, so the new sequence is the only one
        // acting on the group.
        toastPopup.clearActions();
        toastPopup.setX(-toastPopup.getWidth() / 2);
        toastPopup.setY(Game.getHud().getHeight()/2);
        // Slides to 150 below half the HUD height in 0.2 s, stays for 2 s, then slides back to the
        // start height.
        toastPopup.addAction(Actions.sequence(
                Actions.moveTo(toastPopup.getX(), Game.getHud().getHeight()/2 - 150, 0.2f, Interpolation.swingOut),
                Actions.delay(2),
                Actions.moveTo(toastPopup.getX(), Game.getHud().getHeight()/2, 0.2f, Interpolation.swingIn)
        ));

        boolean noButton = click.isEmpty();
        HudGroup clickBtn = toastPopup.find("click", HudGroup.class);
        clickBtn.setVisible(!noButton);

        toastPopup.find("lbContent", Label.class).setText(text);
        // The text gets a width of 550 when shown alone and 350 when the button shares the row.
        toastPopup.find("lbContent", Label.class).setWidth(noButton ? 550 : 350);

        if(!noButton)
        {
            // Drops the most recently added listener when there is more than one, before the new
            // action is bound.
            if(clickBtn.getListeners().size > 1)
            {
                clickBtn.getListeners().pop();
            }
            clickBtn.find("lb", Label.class).setText(click);
            Game.getHud().bind("toast/click", "toastHandler", "click", 0, action);
        }
    }

    /**
     * Runs the Runnable passed as bind data when a toast button is clicked.
     */
    static class ToastClickHandler implements ActionListener {

        static ToastClickHandler INSTANCE = new ToastClickHandler();

        public static ToastClickHandler getInstance() {
            return INSTANCE;
        }

        @Override
        public void handleEvent(Actor actor, String event, int code, Object data) {
            if(event.equals("click"))
            {
                System.out.println("toast click");
                // Blocks further taps on the button for one second, so a quick double tap posts
                // the action once.
                actor.setTouchable(Touchable.disabled);
                actor.addAction(Actions.delay(1, Actions.touchable(Touchable.enabled)));
                if (data instanceof Runnable) {
                    // postRunnable runs the action on the render thread at the start of the next
                    // frame.
                    Gdx.app.postRunnable((Runnable) data);
                }
            }
        }
    }

    public void close() {
        remove();
    }

    /**
     * Centres the popup and grows it from zero to full scale over 0.5 s with an overshoot.
     */
    public void playEnterAnimation() {
        setPosition(0, 0, Align.center);
        setScale(0f);
        addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut));
    }

    public I18NBundle getBundle() {
        return bundle;
    }

    public void removeBadge() {
        coinBadge.remove();
    }

    /**
     * Only the bundle is replaced; labels already built keep their text.
     */
    public void onLocaleChange() {
        String locale = Game.getSaveData().setting.getI18nKey();
        bundle = Game.getResources().getBundle(locale);
    }

    public void showBadge() {
        Game.getHud().addAligned(coinBadge, Align.center);
        // Puts the badge's top-right corner at (W/2 − 20, H/2 − 20) of the screen size, refreshes
        // the amount, then fades the badge in from alpha 0 over 0.3 s.
        coinBadge.setPosition(Screen.getWidth() / 2 - 20, Screen.getHeight() / 2 - 20, Align.topRight);
        coinBadge.getColor().a = 0;
        updateBadgeMoney();
        coinBadge.addAction(Actions.fadeIn(0.3f));
    }

    public void updateBadgeMoney() {
        // Shows the current money from the save profile.
        coinBadge.find("lb", Label.class).setText(Game.getSaveData().profile.money);
    }

}
