/*
 * Builds a shop panel of eighteen buttons, six per kind, and handles taps on them against the
 * saved profile and inventory. The constructor lays out the buttons, adds a preview image to each,
 * then binds every button to shopHandler with its kind as the event and its id as the code, so
 * handleEvent can switch on the kind. A tap on an unowned item first checks and deducts the price
 * and unlocks it. Owned or just bought, the item becomes the profile's selection, the save data is
 * written and refresh rewrites every label.
 */
package com.game.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.model.composite.Inventory;
import com.core.model.composite.Profile;
import com.core.model.dto.BackgroundDto;
import com.core.model.dto.BoardDto;
import com.core.model.dto.BoltDto;
import com.core.util.Assets;
import com.core.util.SoundPlayer;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.listener.ActionListener;
import com.Game;

/**
 * Backgrounds, boards and bolts, ids 1 to 6 of each. A tap on a locked item buys it with coins and
 * uses it; a tap on an owned one uses it.
 */
public class ShopPopup extends BasePopup implements ActionListener {

    /**
     * The kinds of item, which are also the item names' prefixes and the actions of their buttons.
     */
    static final String[] KINDS = {"bg", "board", "bolt"};

    public ShopPopup() {
        setSize(680, 880);
        setOrigin(Align.center);
        // Push and pop bracket every region and nine-patch lookup of the layout, so the pop after
        // the loop must stay paired with this push.
        Assets.pushAtlas("ui");
        ImageBuilder.create().ninePatch("popup", 92, 92, 87, 100).size(getWidth(), getHeight()).align(Align.center).addTo(this).build();
        ImageBuilder.create().ninePatch("title", 48, 104, 41, 57).size(410, 101).position(0, -40, Align.top | Align.center).addTo(this).build();
        LabelBuilder.create().text("SHOP").fontScale(1.1f).position(0, -45, Align.top | Align.center).addTo(this).build();
        ButtonBuilder.create().region("btn_close").position(40, 25, Align.topRight).name("hide").addTo(this).build();
        String[] titles = {"BACKGROUNDS", "BOARDS", "BOLTS"};
        for (int k = 0; k < KINDS.length; k++) {
            // Row labels sit at y 330, 100 and -130 for k 0, 1 and 2, and each row's buttons sit
            // 110 below their label.
            LabelBuilder.create().text(titles[k]).position(0, 330 - k * 230, Align.center).addTo(this).build();
            for (int id = 1; id <= 6; id++) {
                // x runs from (1 - 3.5) * 100 = -250 to 250 in steps of 100, which centres six
                // 95-wide buttons with 5 between them. Each button is named kind plus id, such as
                // board3, and holds a label named lb that refresh finds by the path board3/lb.
                ButtonBuilder.create().ninePatch("boardpopup", 35, 35, 35, 35).size(95, 130).position((id - 3.5f) * 100, 220 - k * 230, Align.center)
                        .children(LabelBuilder.create().text("0").fontScale(0.8f).position(0, 8, Align.bottom | Align.center).name("lb"))
                        .name(KINDS[k] + id).addTo(this).build();
            }
        }
        Assets.popAtlas();

        // Backgrounds are texture files; boards and bolts are the play atlas regions they are drawn with.
        Assets.pushAtlas("play");
        // This loop finds the buttons by the names given above, so it must run after them. Ids 1
        // to 6 must exist in each DTO collection, and bolt previews use the region with the suffix
        // _1.
        for (int id = 1; id <= 6; id++) {
            ImageBuilder.create().file("background/" + BackgroundDto.getBackgrounds().get(id).resKey).size(55, 85).position(0, 15, Align.center)
                    .addTo(find("bg" + id, Group.class)).build();
            ImageBuilder.create().region(BoardDto.getBoards().get(id).resKey).size(70, 70).position(0, 15, Align.center)
                    .addTo(find("board" + id, Group.class)).build();
            ImageBuilder.create().region(BoltDto.getBolts().get(id).resKey + "_1").size(60, 60).position(0, 15, Align.center)
                    .addTo(find("bolt" + id, Group.class)).build();
        }
        Assets.popAtlas();

        // Bindings refer to the named buttons, so they are made once the layout is complete.
        registerHandlers();
    }

    /**
     * Any kind other than bg or board is treated as a bolt, and the same holds in price and inUse.
     */
    private boolean owned(String kind, int id) {
        Inventory inventory = Game.getSaveData().inventory;
        return kind.equals("bg") ? inventory.isBgUnlock(id) : kind.equals("board") ? inventory.isBoardUnlock(id) : inventory.isBoltUnlock(id);
    }

    private int price(String kind, int id) {
        return kind.equals("bg") ? BackgroundDto.getBackgrounds().get(id).price
                : kind.equals("board") ? BoardDto.getBoards().get(id).price : BoltDto.getBolts().get(id).price;
    }

    private int inUse(String kind) {
        Profile profile = Game.getSaveData().profile;
        return kind.equals("bg") ? profile.bgId : kind.equals("board") ? profile.boardId : profile.boltId;
    }

    /**
     * Each item shows its price, "USE" when owned, or "USED" when it is the one in use.
     */
    private void refresh() {
        for (String kind : KINDS) {
            for (int id = 1; id <= 6; id++) {
                // Being in use wins over being owned, and being owned wins over the price. For
                // example, with board 4 in use and board 2 owned, board 4 reads USED, board 2
                // reads USE and an unowned board shows its price.
                find(kind + id + "/lb", Label.class).setText(id == inUse(kind) ? "USED" : owned(kind, id) ? "USE" : "" + price(kind, id));
            }
        }
        // Runs on every refresh, including the one after a purchase lowers profile.money.
        updateBadgeMoney();
    }

    @Override
    public void handleEvent(Actor actor, String event, int code, Object data) {
        Profile profile = Game.getSaveData().profile;
        switch (event) {
            case "show":
                // The dimmer is added before the popup so it ends up under it.
                Game.getHud().addAligned(dimmer, Align.center);
                Game.getHud().addAligned(this, Align.center);
                playEnterAnimation();
                showBadge();
                refresh();
                SoundPlayer.play("ui_popup_show.mp3");
                break;
            case "hide":
                SoundPlayer.play("ui_click.mp3");
                close();
                break;
            case "bg":
            case "board":
            case "bolt":
                // The event is the item's kind and the code its id.
                if (!owned(event, code)) {
                    // For example, 250 coins against a price of 300 stop here, while 500 coins
                    // leave 200 after the deduction below.
                    if (profile.money < price(event, code)) {
                        showToast("Not enough coins!");
                        // Returning skips selection, saving and refresh, so a refused purchase
                        // changes nothing.
                        return;
                    }
                    profile.money -= price(event, code);
                    SoundPlayer.play("ui_coin_fly.mp3");
                    if (event.equals("bg")) Game.getSaveData().inventory.unlockBg(code);
                    if (event.equals("board")) Game.getSaveData().inventory.unlockBoard(code);
                    if (event.equals("bolt")) Game.getSaveData().inventory.unlockBolt(code);
                }
                // An owned item comes straight here, so selecting it never charges again.
                SoundPlayer.play("ui_click.mp3");
                if (event.equals("bg")) {
                    profile.bgId = code;
                    // Only a background change is announced, and it goes to both the menu and play
                    // screen handlers. Boards and bolts are only stored in the profile.
                    Game.getHud().sendEvent("menuScreenHandler", "changeBackground", 0, null);
                    Game.getHud().sendEvent("playScreenHandler", "changeBackground", 0, null);
                }
                if (event.equals("board")) profile.boardId = code;
                if (event.equals("bolt")) profile.boltId = code;
                Game.save();
                refresh();
                break;
        }
    }

    @Override
    public void close() {
        super.close();
        removeBadge();
        dimmer.remove();
    }

    protected void registerHandlers() {
        Game.getHud().registerView("shop", this);
        Game.getHud().registerHandler("shopHandler", this);
        // The hide button is bound with code 0. Each item button below is bound with its kind as
        // the event and its id as the code, which handleEvent relies on.
        Game.getHud().bind("shop/hide", "shopHandler", "hide", 0, null);
        for (String kind : KINDS) {
            for (int id = 1; id <= 6; id++) {
                Game.getHud().bind("shop/" + kind + id, "shopHandler", kind, id, null);
            }
        }
    }
}
