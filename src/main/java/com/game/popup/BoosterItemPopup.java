/*
 * Popup that sells one of four boosters, chosen by the code of a "show" event sent to its
 * registered handler. Showing it picks the matching icon group, title, description and a price
 * read from RemoteConfig. It then puts the dimmer, effect actor, badge and panel on screen. A
 * rewarded video grants one item, and buying grants three for itemPrice coins. Both paths open the
 * claim-reward popup with the amount held before the grant, add the items to the inventory and
 * close; the video path also logs an analytics event for either result.
 */
package com.game.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.dto.ItemDto;
import com.core.util.Assets;
import com.core.util.SoundPlayer;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.GroupBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.listener.ActionListener;
import com.Game;
import com.game.level.RemoteConfig;

/**
 * Acts as its own HUD handler: registerHandlers binds the close, video and buy buttons to event
 * names that handleEvent switches on.
 */
public class BoosterItemPopup extends BasePopup implements ActionListener {
    /**
     * Id of the shown booster, taken from the code of the last "show" event; used to index
     * ItemDto.getItems() and the inventory.
     */
    int itemId;
    /**
     * Coin cost of three items, set on each show from RemoteConfig; checked against the profile
     * money and subtracted from it on buy.
     */
    int itemPrice;

    /**
     * Lays out a fixed 604 by 655 panel. The four booster groups overlap at the centre, and "show"
     * makes only one of them visible. Named children such as "hide", "btn_ads", "btn_buy", "desc"
     * and "title" are the targets of find and bind, so renaming them breaks those lookups.
     */
    public BoosterItemPopup() {
        setSize(604, 655);
        setOrigin(Align.center);
        Assets.pushAtlas("ui");
        ImageBuilder.create().ninePatch("popup", 92, 92, 87, 100)
                .size(getWidth(), getHeight()).align(Align.center).addTo(this).build();

        ImageBuilder.create().ninePatch("title", 48, 104, 41, 57).size(410, 101)
                .position(0, -40, Align.top | Align.center).addTo(this).build();

        ButtonBuilder.create().region("btn_close").position(40, 25, Align.topRight).name("hide").addTo(this).build();

        ImageBuilder.create().ninePatch("boardpopup", 35, 35, 35, 35).size(185, 185)
                .position(-130, -20, Align.center).addTo(this).build();
        ImageBuilder.create().ninePatch("boardpopup", 35, 35, 35, 35).size(185, 185)
                .position(130, -20, Align.center).addTo(this).build();

        GroupBuilder.create().size(185, 185)
                .position(0, 0, Align.center).name("gr_booster_1").visible(true)
                .children(ImageBuilder.create().region("booster1").position(-130, 0, Align.center).scale(0.9f),
                        ImageBuilder.create().region("booster1").position(145, 0, Align.center).scale(0.9f),
                        ImageBuilder.create().region("booster1").position(130, -20, Align.center).scale(0.9f),
                        ImageBuilder.create().region("booster1").position(100, -10, Align.center).scale(0.9f)
                ).addTo(this).build();

        GroupBuilder.create().size(185, 185)
                .position(0, 0, Align.center).name("gr_booster_2").visible(false)
                .children(ImageBuilder.create().region("booster2").position(-130, 0, Align.center).scale(0.7f),
                        ImageBuilder.create().region("booster2").position(150, 0, Align.center).scale(0.7f),
                        ImageBuilder.create().region("booster2").position(100, 10, Align.center).scale(0.7f),
                        ImageBuilder.create().region("booster2").position(130, -20, Align.center).scale(0.7f)
                ).addTo(this).build();

        GroupBuilder.create().size(185, 185)
                .position(0, 0, Align.center).name("gr_booster_3").visible(false)
                .children(ImageBuilder.create().region("btn_replay").position(-130, 0, Align.center).scale(1),
                        ImageBuilder.create().region("btn_replay").position(150, 0, Align.center).scale(1),
                        ImageBuilder.create().region("btn_replay").position(100, 10, Align.center).scale(1),
                        ImageBuilder.create().region("btn_replay").position(130, -20, Align.center).scale(1)
                ).addTo(this).build();

        GroupBuilder.create().size(185, 185)
                .position(0, 0, Align.center).name("gr_booster_4").visible(false)
                .children(ImageBuilder.create().region("btn_skip").position(-130, 0, Align.center).scale(1),
                        ImageBuilder.create().region("btn_skip").position(150, 0, Align.center).scale(1),
                        ImageBuilder.create().region("btn_skip").position(100, 10, Align.center).scale(1),
                        ImageBuilder.create().region("btn_skip").position(130, -20, Align.center).scale(1)
                ).addTo(this).build();

        ButtonBuilder.create().ninePatch("btn_blue", 46, 46, 40, 53).size(210, 95)
                .position(-130, 100, Align.bottom | Align.center).name("btn_ads")
                .children(ImageBuilder.create().region("ic_ads").position(30, 5, Align.left | Align.center).origin(Align.center).scale(1.2f),
                        LabelBuilder.create().text("Free").position(30, 13, Align.center)).addTo(this).build();

        ButtonBuilder.create().ninePatch("btn_green", 46, 46, 40, 53).size(210, 95)
                .position(130, 100, Align.bottom | Align.center).name("btn_buy")
                .children(ImageBuilder.create().region("coin").position(15, 5, Align.left | Align.center).origin(Align.center).scale(0.8f),
                        LabelBuilder.create().text("1000").position(30, 13, Align.center).name("lb_price")).addTo(this).build();

        LabelBuilder.create().text("X1").fontScale(0.8f).position(-130, -80, Align.center).addTo(this).build();
        LabelBuilder.create().text("X3").fontScale(0.8f).position(130, -80, Align.center).addTo(this).build();

        // Placeholder text; "show" overwrites desc and title each time.
        LabelBuilder.create().text("Get more screwdrivers to help you clear the level easily!")
                .fontScale(0.8f).wrap(true, 550).position(0, 170, Align.center).addTo(this).name("desc").build();

        LabelBuilder.create().text("SCREWDRIVERS").font("font_title").fontScale(0.8f).autoSize(false)
                .position(0, -40, Align.top | Align.center).addTo(this).name("title").build();

        Assets.popAtlas();

        // Called last so that the named buttons already exist when they are bound.
        registerHandlers();
    }

    /**
     * End callback of the video reward: tells the play screen handler to refresh its item counts
     * and updates the badge amount.
     */
    private void refreshPlayScreen() {
        Game.getHud().sendEvent("playScreenHandler", "updateItem", 0, null);
        updateBadgeMoney();
    }

    private void onBuyResult(final boolean res) {
        // Unlocks the input that "btn_ads" locked before the video, whatever the result.
        Game.screen().setInputLocked(false);
        if (res) {
            // Read before addItem below, so the claim popup gets the count held before this grant:
            // with 2 held, it receives CurrentAmount 2 and Amount 1.
            int currAmount = Game.getSaveData().inventory.remain(itemId);
            Runnable runnableEnd = () -> refreshPlayScreen();

            ItemDto item = ItemDto.getItems().get(itemId);
            ObjectMap<String,Object> data = new ObjectMap<>();
            data.put("CurrentAmount",currAmount);
            data.put("Amount",1);
            data.put("Title",item.name);
            data.put("RunnableEnd",runnableEnd);
            data.put("Drawable",item.resKey);
            data.put("ItemId",itemId);

            Game.getHud().sendEvent("claimRewardHandler", "show", 0, data);

            // The inventory is updated after the claim popup event is sent; the event data already
            // carries the earlier count.
            Game.getSaveData().inventory.addItem(itemId, 1);
            close();
        }
        // Logged for both success and failure, with the level and the item name.
        ItemDto item = ItemDto.getItems().get(itemId);
        ObjectMap<String, Object> data = new ObjectMap<>();
        data.put("level", Game.getSaveData().playData.level);
        data.put("type", "buy_item_" + item.name);
        data.put("itemId", itemId);
        data.put("result", res);
        Game.getAnalytics().logEvent("videoads", data);
    }

    /**
     * End callback of a coin purchase; does the same refresh as refreshPlayScreen.
     */
    private void onItemBought() {
        Game.getHud().sendEvent("playScreenHandler", "updateItem", 0, null);
        updateBadgeMoney();
    }

    @Override
    public void handleEvent(Actor actor, String event, int code, Object data) {
        switch (event) {
            case "show":
                SoundPlayer.play("ui_popup_show.mp3");
                // The code is the booster id, 1 to 4, and it drives both the visible group and the
                // price below.
                itemId = code;
                Game.screen().effectGroup.addActor(effect);
                Game.getHud().addActor(dimmer);
                Game.getHud().addAligned(this, Align.center);

                playEnterAnimation();

                Actor gr1 = find("gr_booster_1", Actor.class);
                Actor gr2 = find("gr_booster_2", Actor.class);
                Actor gr3 = find("gr_booster_3", Actor.class);
                Actor gr4 = find("gr_booster_4", Actor.class);

                // Only the group matching the code is shown; any other code hides all four.
                gr1.setVisible(code == 1);
                gr2.setVisible(code == 2);
                gr3.setVisible(code == 3);
                gr4.setVisible(code == 4);

                updateBadgeMoney();
                String desc = "", title = "";

                // Prices are read from RemoteConfig on every show. For an id outside 1 to 4 the
                // description and title are empty and itemPrice keeps the value from the previous
                // show.
                switch (itemId) {
                    case 1:
                        itemPrice = RemoteConfig.getScrewPrice();
                        desc = "Get more screwdrivers to help you clear the level easily!";
                        title = "SCREWDRIVERS";
                        break;
                    case 2:
                        itemPrice = RemoteConfig.getBombPrice();
                        desc = "Remove a metal plate!";
                        title = "BOMBS";
                        break;
                    case 3:
                        itemPrice = RemoteConfig.getRetryPrice();
                        desc = "Replay the current level!";
                        title = "REPLAY";
                        break;
                    case 4:
                        itemPrice = RemoteConfig.getSkipPrice();
                        desc = "Skip current level to play new level!";
                        title = "SKIP";
                        break;
                }
                find("desc", Label.class).setText(desc);
                find("title", Label.class).setText(title);
                // Writes the price into the label found through its path inside the buy button.
                find("btn_buy/lb_price", Label.class).setText(itemPrice);
                break;
            case "locale_change":
                onLocaleChange();
                break;
            case "btn_ads":
                // When no video is ready, the popup stays open and shows a toast.
                if (!Game.isVideoReady()) {
                    showToast("Video not ready!");
                    return;
                }
                // Input stays locked until onBuyResult runs with the video result.
                Game.screen().setInputLocked(true);

                Game.showRewardedVideo(result -> onBuyResult(result));
                break;
            case "btn_buy":
                // With money 900 against a price of 1000, only a toast appears. With 1200, the
                // price is taken, leaving 200, and three items are granted.
                if (Game.getSaveData().profile.money < itemPrice) {
                    showToast("Not enough money!");
                    return;
                }

                Game.getSaveData().profile.money -= itemPrice;
                int currAmount = Game.getSaveData().inventory.remain(itemId);
                Runnable runnableEnd = () -> onItemBought();

                ItemDto item = ItemDto.getItems().get(itemId);
                ObjectMap<String,Object> data2 = new ObjectMap<>();
                data2.put("CurrentAmount",currAmount);
                data2.put("Amount",3);
                data2.put("Title",item.name);
                data2.put("RunnableEnd",runnableEnd);
                data2.put("Drawable",item.resKey);
                data2.put("ItemId",itemId);

                // The claim popup gets Amount 3 and the count read before addItem, as in
                // onBuyResult.
                Game.getHud().sendEvent("claimRewardHandler", "show", 0, data2);
                Game.getSaveData().inventory.addItem(itemId, 3);
                close();
                break;
            case "hide":
                close();
                break;
        }
    }

    @Override
    public void close() {
        super.close();
        removeBadge();
        dimmer.remove();
        effect.remove();
    }

    @Override
    public void playEnterAnimation() {
        super.playEnterAnimation();

        showBadge();

        // Both helper actors are centred on the same point as the panel.
        effect.setPosition(0, 0, Align.center);

        dimmer.setPosition(0, 0, Align.center);
        dimmer.getColor().a = 0;
        dimmer.addAction(Actions.fadeIn(0.2f));
    }

    /**
     * The view and handler names must match the bind paths. Renaming a button or the
     * "boosterItem" view breaks its binding.
     */
    protected void registerHandlers() {
        // Each bound button sends its own name as the event, with code 0 and no data, to
        // handleEvent here.
        Game.getHud().registerView("boosterItem", this);
        Game.getHud().registerHandler("boosterItemHandler", this);
        Game.getHud().bind("boosterItem/hide", "boosterItemHandler", "hide", 0, null);
        Game.getHud().bind("boosterItem/btn_ads", "boosterItemHandler", "btn_ads", 0, null);
        Game.getHud().bind("boosterItem/btn_buy", "boosterItemHandler", "btn_buy", 0, null);
    }
}
