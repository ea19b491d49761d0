/*
 * Builds the main menu once, on the first create: any missing popups are made, the HUD group
 * "menuScreen" with its buttons and coin board is built, and the buttons are bound to handleEvent.
 * show and hide toggle that group instead of rebuilding it. show also refreshes the coin label,
 * stamps profile.lastOnline, may schedule the daily reward popup and then saves. Popups open when
 * "show" events are sent to their handler names, not through direct calls, and holding keys 1 to 5
 * slows the time scale.
 */
package com.game.editor;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.core.model.dto.BackgroundDto;
import com.core.util.Assets;
import com.core.util.BaseScreen;
import com.core.util.Screen;
import com.core.util.ScreenType;
import com.core.util.SoundPlayer;
import com.core.utils.hud.HudButton;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.GroupBuilder;
import com.core.utils.hud.listener.ActionListener;
import com.Game;
import com.game.popup.PassAllLevelPopup;
import com.game.popup.SettingPopup;
import com.game.popup.ShopPopup;
import com.game.popup.TimeOutPopup;
import com.game.popup.VictoryPopup;
import com.game.popup.DailyRewardPopup;
import com.game.popup.ClaimRewardPopup;
import com.game.popup.RatePopup;
import com.effects.particle.factory.EffectFactory;

/**
 * Main menu screen. Its widgets are built on its first create, and button clicks arrive through
 * handleEvent under the handler name "menuScreenHandler".
 */
public class MenuScreen extends BaseScreen implements ActionListener {
	
	boolean initialized;
	
	/**
	 * Each popup is constructed only when the HUD has no actor under its name, so repeated calls
	 * make no duplicates.
	 */
	private void ensurePopups() {
		if (Game.getHud().find("setting", Actor.class) == null) new SettingPopup();
		if (Game.getHud().find("dailyReward", Actor.class) == null) new DailyRewardPopup();
		if (Game.getHud().find("claimReward", Actor.class) == null) new ClaimRewardPopup();
		if (Game.getHud().find("rate", Actor.class) == null) new RatePopup();
		if (Game.getHud().find("shop", Actor.class) == null) new ShopPopup();
		if (Game.getHud().find("victory", Actor.class) == null) new VictoryPopup();
		if (Game.getHud().find("passAllLevel", Actor.class) == null) new PassAllLevelPopup();
		if (Game.getHud().find("timeOut", Actor.class) == null) new TimeOutPopup();
	}
	
	/**
	 * Runs after buildMenu in create, so the "menuScreen/..." paths point at buttons that already
	 * exist. The third argument is the action string that handleEvent switches on.
	 */
	private void registerButtons() {
		Game.getHud().registerHandler("menuScreenHandler", this);
		Game.getHud().bind("menuScreen/btn_settings", "menuScreenHandler", "btn_settings", 0, null);
		Game.getHud().bind("menuScreen/btn_shop", "menuScreenHandler", "btn_shop", 0, null);
		Game.getHud().bind("menuScreen/btn_daily", "menuScreenHandler", "btn_daily", 0, null);
		Game.getHud().bind("menuScreen/btn_play", "menuScreenHandler", "btn_play", 0, null);
		Game.getHud().bind("menuScreen/btn_adsremove", "menuScreenHandler", "btn_adsremove", 0, null);
	}
	
	/**
	 * Image names in the builders below resolve against the "ui" atlas, which stays set until
	 * popAtlas. The group is named "menuScreen", which is the root of every stage path used in
	 * this class.
	 */
	private void buildMenu() {
		Assets.pushAtlas("ui");
		BackgroundDto bg = BackgroundDto.getBackgrounds().get(Game.getSaveData().profile.bgId);
		// Sizes the group to the full screen. The "10000" on the coin label is only a placeholder,
		// which show and update replace with profile.money.
		HudGroup menu = GroupBuilder.create()
				.size(Screen.getWidth(), Screen.getHeight())
				.children
				(
						ImageBuilder.create().file("background/" + bg.resKey).align(Align.center).name("background"),
						ImageBuilder.create().region("logo").position(0, 250, Align.center),
						ButtonBuilder.create().region("btn_settings").position(20,30,Align.topLeft).name("btn_settings"),
						ButtonBuilder.create().region("btn_daily").origin(Align.center).scale(2f).position(-100, -250, Align.center)
							.name("btn_daily"),
						ButtonBuilder.create().region("btn_shop").origin(Align.center).scale(2f).position(100, -250, Align.center)
							.name("btn_shop"),
						ButtonBuilder.create().region("btn_adsremove").position(20, 0, Align.left | Align.center).name("btn_adsremove").visible(false),
						ButtonBuilder.create().ninePatch("btn_green", 46, 46, 40, 53).size(350, 150).offset( 0, -100).align(Align.center).name("btn_play")
							.children(LabelBuilder.create().text("PLAY").fontScale(2f).offset(0, 15).align(Align.center).name("lb")),
						GroupBuilder.create().size(190, 51).position(20, 30, Align.topRight).name("boardCoin")
							.children(ImageBuilder.create().region("board_coin").align(Align.center),
									ImageBuilder.create().region("coin").position(-10, 0, Align.left | Align.center).scale(0.8f).name("ic"),
									LabelBuilder.create().text("10000").fontScale(0.9f).position(20, 6, Align.center).name("lb"))
				).name("menuScreen")
				.addTo(Game.getHud())
				.build();
		
		// These image scales are set after build, on top of the scale 2 the builder gave both
		// buttons.
		menu.find("btn_daily", HudButton.class).getImage().setScale(1.5f);
		menu.find("btn_shop", HudButton.class).getImage().setScale(1.5f);
		// Matches the pushAtlas at the top; the group is then centred on the origin.
		Assets.popAtlas();
		menu.setPosition(0, 0, Align.center);
	}
	
	@Override
	public void handleEvent(Actor actor, String action, int param, Object data) {
		switch (action) {
			case "btn_play":
				SoundPlayer.play("ui_click.mp3");
				setScreen(Game.screen());
			break;
			case "btn_daily":
				// The current dayGift is sent as the event's int parameter.
				Game.getHud().sendEvent("dailyRewardHandler", "show", Game.getSaveData().dailyGift.dayGift, null);
			break;
			case "btn_settings":
				Game.getHud().sendEvent("settingHandler", "show", 0, null);
			break;
			case "btn_shop":
				Game.getHud().sendEvent("shopHandler", "show", 0, null);
			break;
			case "btn_adsremove":
				// Spawns the effect at the HUD's origin at scale 1.
				EffectFactory.get("SL_Offset_00.p").spawn(Game.getHud(), 0, 0).setScale(1f);
			break;
			// No button is bound to this action, so it arrives only as an event sent to
			// "menuScreenHandler". It loads the background for the current bgId through the asset
			// manager and swaps the drawable on the existing actor.
			case "changeBackground":
				BackgroundDto bg = BackgroundDto.getBackgrounds().get(Game.getSaveData().profile.bgId);
				TextureRegionDrawable assetsBg = new TextureRegionDrawable(new TextureRegion(Game.assets().loadTexture("background/" + bg.resKey)));
				Game.getHud().find("menuScreen/background", Image.class).setDrawable(assetsBg);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keycode) {
		// Holding a number key slows time in tenths: key 3 gives 0.3, so each second of play runs
		// at 30 percent speed.
		if (keycode== Keys.NUM_1) Screen.setTimeScale(0.1f);
		if (keycode== Keys.NUM_2) Screen.setTimeScale(0.2f);
		if (keycode== Keys.NUM_3) Screen.setTimeScale(0.3f);
		if (keycode== Keys.NUM_4) Screen.setTimeScale(0.4f);
		if (keycode== Keys.NUM_5) Screen.setTimeScale(0.5f);
		return super.onKeyDown(keycode);
	}
	
	@Override
	public boolean onKeyUp(int keycode) {
		// Releasing any of keys 1 to 5 restores normal speed, even if another of them is still
		// held.
		if (keycode== Keys.NUM_1 || keycode== Keys.NUM_2
				|| keycode== Keys.NUM_3 || keycode== Keys.NUM_4
				|| keycode== Keys.NUM_5) {
			Screen.setTimeScale(1f);
		}
		return super.onKeyUp(keycode);
	}
	
	@Override
	public void update() {
		// Popups change the balance while the menu is up.
		Game.getHud().find("menuScreen/boardCoin/lb", Label.class).setText(Game.getSaveData().profile.money);
	}
	
	@Override
	public void hide() {
		super.hide();
		// Only the group is hidden; it stays in the HUD, so show can reveal it again without a
		// rebuild.
		Game.getHud().find("menuScreen", Actor.class).setVisible(false);
	}
	
	@Override
	public void show() {
		super.show();
		Game.getHud().find("menuScreen/boardCoin/lb", Label.class).setText(Game.getSaveData().profile.money);
		Game.getHud().find("menuScreen", Actor.class).setVisible(true);
		// Stamped on every show and saved below; LoadingScreen compares it with the clock to
		// detect a new day.
		Game.getSaveData().profile.lastOnline = System.currentTimeMillis();
		
		// showDaily is set before the popup is scheduled, so it opens on its own at most once
		// while that flag stays set, and never once the gift is received. It opens through a
		// one-second delay action on the HUD.
		if (!Game.getSaveData().dailyGift.showDaily && !Game.getSaveData().dailyGift.isReceiveGift) {
			Game.getSaveData().dailyGift.showDaily = true;
			Game.getHud().addAction(Actions.delay(1f, Actions.run(() -> Game.getHud().sendEvent("dailyRewardHandler", "show", Game.getSaveData().dailyGift.dayGift, null))));
		}
		// Persists lastOnline and the showDaily flag just changed.
		Game.save();
	}
	
	@Override
	public void create() {
		// Keeps a second create from building the group and binding the buttons again.
		if (!initialized) {
			initialized = true;
			ensurePopups();
			buildMenu();
			registerButtons();
		}
	}
	
	@Override
	public void draw() {
		// Draws the whole HUD, so the popups in it are drawn in the same layer as the menu group.
		Screen.drawLayer(ScreenType.ui, Game.getHud());
	}
	
	@Override
	public void dispose() {
	
	}
}
