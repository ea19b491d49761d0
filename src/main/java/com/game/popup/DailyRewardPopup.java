/*
 * Builds the seven-day coin grid once; each "show" highlights the day given as the event code and
 * labels the claim button from the saved gift flag. The claim and x2 buttons share one branch: a
 * gift already received gets a toast, the plain claim pays once, and x2 pays twice only after a
 * rewarded video reports it was watched. The code of "show" must be 1 to 7, since claim reads
 * COINS at day - 1.
 */
package com.game.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.model.composite.DailyGift;
import com.core.util.Assets;
import com.core.util.SoundPlayer;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.GroupBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.listener.ActionListener;
import com.Game;

/**
 * Daily gift of coins over a 7 day cycle. The event code of "show" is today's day, which is marked.
 * Today's coins are claimed once, or doubled by a watched rewarded video.
 */
public class DailyRewardPopup extends BasePopup implements ActionListener {

    /**
     * Coins for day 1 to 7.
     */
    static final int[] COINS = {100, 150, 200, 250, 300, 400, 500};

    /**
     * Kept from the last "show" so that claim pays the day that was displayed; 1 until the first
     * show.
     */
    int day = 1;

    public DailyRewardPopup() {
        setSize(660, 860);
        setOrigin(Align.center);
        Assets.pushAtlas("ui");
        ImageBuilder.create().ninePatch("popup", 92, 92, 87, 100).size(getWidth(), getHeight()).align(Align.center).addTo(this).build();
        ImageBuilder.create().ninePatch("title", 48, 104, 41, 57).size(410, 101).position(0, -40, Align.top | Align.center).addTo(this).build();
        LabelBuilder.create().text("DAILY REWARD").fontScale(1.1f).position(0, -45, Align.top | Align.center).addTo(this).build();
        ButtonBuilder.create().region("btn_close").position(40, 25, Align.topRight).name("hide").addTo(this).build();

        // Days 1 to 6 fill two rows of three; day 7 sits alone below them.
        for (int i = 1; i <= 7; i++) {
            // Days 1 to 6 give column (i - 1) % 3 - 1, that is -1, 0, 1, so x is -180, 0 or 180;
            // day 7 is centred at 0.
            float x = i == 7 ? 0 : ((i - 1) % 3 - 1) * 180;
            // (i - 1) / 3 is integer division done before the float: rows 0, 1 and 2 give y = 210,
            // 40 and -130, the last only for day 7.
            float y = 210 - (i - 1) / 3 * 170;
            // The group names "day1" to "day7" and the child name "today" form the paths "show"
            // uses to light up one day's green highlight.
            GroupBuilder.create().size(160, 150).position(x, y, Align.center).name("day" + i).children(
                    ImageBuilder.create().ninePatch("boardpopup", 35, 35, 35, 35).size(160, 150).align(Align.center),
                    ImageBuilder.create().ninePatch("btn_green", 46, 46, 40, 53).size(160, 150).align(Align.center).name("today"),
                    LabelBuilder.create().text("DAY " + i).fontScale(0.8f).position(0, 10, Align.top | Align.center),
                    ImageBuilder.create().region("coin").position(0, 0, Align.center),
                    LabelBuilder.create().text("" + COINS[i - 1]).fontScale(0.8f).position(0, 10, Align.bottom | Align.center)
            ).addTo(this).build();
        }

        // The label is named "lb" so "show" can switch it between CLAIM and CLAIMED through the
        // path "claim/lb".
        ButtonBuilder.create().ninePatch("btn_green", 46, 46, 40, 53).size(250, 110).position(-135, 70, Align.bottom | Align.center)
                .children(LabelBuilder.create().text("CLAIM").position(0, 13, Align.center).name("lb")).name("claim").addTo(this).build();
        ButtonBuilder.create().ninePatch("btn_blue", 46, 46, 40, 53).size(250, 110).position(135, 70, Align.bottom | Align.center)
                .children(ImageBuilder.create().region("ic_ads").position(25, 5, Align.left | Align.center),
                        LabelBuilder.create().text("x2").position(35, 13, Align.center)).name("x2").addTo(this).build();
        Assets.popAtlas();

        registerHandlers();
    }

    /**
     * Grants today's coins times the given factor and marks the day as received.
     */
    private void claim(int factor) {
        DailyGift gift = Game.getSaveData().dailyGift;
        // factor is 1 from the claim button and 2 after a watched video, so on day 3 this pays 200
        // or 400 coins.
        gift.receiveGift(day);
        gift.setReceiveX2(factor == 2);
        SoundPlayer.play("ui_collect_coin.mp3");
        // addMoney saves, which also keeps the received flags.
        Game.getSaveData().profile.addMoney(COINS[day - 1] * factor);
        updateBadgeMoney();
        close();
    }

    @Override
    public void handleEvent(Actor actor, String event, int code, Object data) {
        switch (event) {
            case "show":
                // Code 3 leaves only the third day's highlight visible and later pays COINS[2] =
                // 200.
                day = code;
                for (int i = 1; i <= 7; i++) {
                    find("day" + i + "/today", Actor.class).setVisible(i == day);
                }
                // The label follows the saved flag, so a gift already received reads CLAIMED while
                // the buttons stay bound.
                find("claim/lb", Label.class).setText(Game.getSaveData().dailyGift.isReceiveGift ? "CLAIMED" : "CLAIM");
                Game.getHud().addAligned(dimmer, Align.center);
                Game.getHud().addAligned(this, Align.center);
                playEnterAnimation();
                showBadge();
                SoundPlayer.play("ui_popup_show.mp3");
                break;
            case "claim":
            case "x2":
                SoundPlayer.play("ui_click.mp3");
                // One gift a day: a second claim, plain or by video, is refused.
                if (Game.getSaveData().dailyGift.isReceiveGift) {
                    showToast("Already claimed, come back tomorrow!");
                } else if (event.equals("claim")) {
                    claim(1);
                } else if (!Game.isVideoReady()) {
                    // The check comes before the video, so with no video ready there is a toast
                    // and no coins.
                    showToast("Video not ready!");
                } else {
                    Game.showRewardedVideo(watched -> {
                        // When the callback gets false, nothing is granted and the popup stays
                        // open.
                        if (watched) claim(2);
                    });
                }
                break;
            case "hide":
                SoundPlayer.play("ui_click.mp3");
                // Hiding does not call claim, so the gift stays available for a later show.
                close();
                break;
        }
    }

    @Override
    public void close() {
        super.close();
        // Hide and both claims all end here, so the badge shown on "show" is removed each time.
        removeBadge();
        dimmer.remove();
    }

    protected void registerHandlers() {
        Game.getHud().registerView("dailyReward", this);
        Game.getHud().registerHandler("dailyRewardHandler", this);
        Game.getHud().bind("dailyReward/hide", "dailyRewardHandler", "hide", 0, null);
        Game.getHud().bind("dailyReward/claim", "dailyRewardHandler", "claim", 0, null);
        // Each bound event equals the button's builder name, and handleEvent switches on that
        // string.
        Game.getHud().bind("dailyReward/x2", "dailyRewardHandler", "x2", 0, null);
    }
}
