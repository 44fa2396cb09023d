/*
 * Builds the shop screen of a libGDX scene2d game: a background, a sideways-scrolling row of
 * cards, four category tabs, coin and diamond balances, a back button and two hidden dialogs.
 * Tapping a tab calls showCategory, which clears the row and builds one card per ShopItem of that
 * type. Each card's buy button gets a listener that checks a saved balance, deducts the price and
 * shows a reward popup, or that starts a video ad instead. Video-ad results come back through the
 * ValueCallback fields, which read pendingItems, selectedCard and the free-item fields filled
 * while the cards were built. showCategory lays out the scroller and arrow that init creates, and
 * open and openCategory hand the first showCategory call to an actor from UiHelper.runThenRemove
 * rather than calling it directly. The music playing on entry is saved in LevelState and resumed
 * by onBack.
 */
package com.lanrario.g.spr.level;

import com.evvebex.game.Utils;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.evvebex.action.Callback;
import com.evvebex.actor.CharImageLabel;
import com.evvebex.ads.AdManager;
import com.evvebex.game.UiHelper;
import com.evvebex.event.TapHighlightListener;
import com.evvebex.manager.AudioManager2;
import com.evvebex.manager.ConfigLoader;
import com.evvebex.manager.ScreenStack;
import com.evvebex.parse.ValueCallback;
import com.evvebex.ui.Layer;
import com.evvebex.ui.Screen;
import com.lanrario.game.spr.data.DataKeys;
import com.lanrario.game.spr.data.PurchaseConstants;
import com.lanrario.game.spr.data.ShopItemType;
import com.lanrario.g.spr.data.shop.ItemConfig;
import com.lanrario.g.spr.data.shop.RoleConfig;
import com.lanrario.g.spr.data.shop.ShopItem;
import com.lanrario.g.spr.state.AssetPaths;
import com.lanrario.g.spr.state.LevelState;
import com.lanrario.g.spr.state.SaveManager;
import com.lanrario.g.spr.stage.SpineActor;
import com.lanrario.g.spr.dialog.MessageDialog;
import com.lanrario.g.spr.dialog.SkillDialog;
import com.lanrario.g.spr.dialog.SkillPanel;
import com.lanrario.g.spr.ui.shop.CoinBalance;
import com.lanrario.g.spr.ui.shop.DiamondBalance;
import com.lanrario.spr.view.ActorBuilder;
import com.lanrario.spr.view.SpineSkeletonCache;

import java.util.HashMap;
import java.util.Map;

public final class ShopScreen extends Screen {
	/**
	 * Dialog for roles the player already owns; a role card's UPGRADE button calls setLevel on it
	 * and then shows it. init adds it hidden.
	 */
	SkillPanel upgradeDialog;
	/**
	 * Role details dialog; a role card's info icon sets its roleId field and then shows it.
	 */
	SkillDialog roleDialog;

	/**
	 * Content of the scroller and parent of every card. showCategory sets its width to slot width
	 * times card count, and the scroller uses that width to decide how far it can scroll.
	 */
	private Group itemsGroup;
	/**
	 * Cards of the category now shown, in the order they were added; cleared together with
	 * itemsGroup on each rebuild.
	 */
	private Array<Group> cards;
	/**
	 * Card whose diamond buy button was tapped last. onRewardKeyReady centres its popup on this
	 * card, so the listener sets it before calling purchaseItem.
	 */
	Group selectedCard;
	/**
	 * Maps an ad placement id to the shop item bought through it. purchaseItem fills it, and
	 * onRewardKeyReady reads it with the key it is given. Entries are not removed, so a later
	 * result for the same placement finds the same item.
	 */
	Map<String, ShopItem> pendingItems;
	private ScrollPane scroller;
	/**
	 * Hint that more cards lie past the right edge; visible only while the card row is wider than
	 * the scroller.
	 */
	private Image moreArrow;
	/**
	 * Category last passed to showCategory; null until the first call, so the first call never
	 * returns early.
	 */
	private ShopItemType currentType;

	/**
	 * The id-0 entries of the Diamond and Coin lists, recorded while their cards are built. The
	 * video reward callbacks read their counts and skip the popup while they are null.
	 */
	ShopItem freeDiamondItem, freeCoinItem;

	/**
	 * cardY is the height inside a card for the level plate and the count or name label.
	 * priceOffsetY is negative, so buy buttons are centred 60 units below the card's bottom edge.
	 */
	private float cardY = 275, priceOffsetY = -60;

	/**
	 * Creates only the containers that showCategory and the callbacks need; actors that depend on
	 * the screen size are made in init.
	 */
	public ShopScreen() {
		itemsGroup = new Group();
		cards = new Array<Group>();
		pendingItems = new HashMap<String, ShopItem>();
	}

	@Override
	public void init() {
		// Stretched to the screen size with fill scaling, so the background covers the whole
		// screen and may be cropped instead of letterboxed.
		Image bg = UiHelper.loadFilteredImage(AssetPaths.shopBackground);
		addActor(bg);
		bg.setScaling(Scaling.fill);
		bg.setOrigin(Align.center);
		bg.setSize(getWidth(), getHeight());

		Image title = UiHelper.loadFilteredImage(AssetPaths.starCountBackground);
		addActor(title);
		title.setPosition(20, getHeight(), Align.topLeft);

		Image shopTextImage = UiHelper.loadFilteredImage(AssetPaths.shopTextImage);
		addActor(shopTextImage);

		// Centres the shop text horizontally on the title plate, with its bottom 5 units above the
		// plate's bottom.
		shopTextImage.setPosition(title.getX() + title.getWidth() / 2, title.getY() + 5, Align.bottom);

		// With transform off, the group draws its children without pushing its own matrix, and its
		// own scale and rotation are ignored.
		itemsGroup.setTransform(false);

		UiHelper.fitToStage(itemsGroup);
		scroller = new ScrollPane(itemsGroup);
		addActor(scroller);
		UiHelper.fitToStage(scroller);
		// Only horizontal scrolling is enabled, because cards are laid out along x alone.
		scroller.setScrollingDisabled(false, true);
		moreArrow = UiHelper.loadFilteredImage(AssetPaths.signPageTurnButton);
		addActor(moreArrow);
		// Pinned to the right edge at mid-height; the end of each showCategory call decides
		// whether it is visible.
		moreArrow.setPosition(getWidth(), getHeight() / 2, Align.right);

		// category tabs
		Image gem = UiHelper.loadFilteredImage(AssetPaths.gemIcon);
		addActor(gem);
		// Tabs are laid out right to left. Each tab's bottom-right corner sits 20 or 30 units left
		// of the previous tab's left edge, and all share the gem tab's bottom at y 20.
		gem.setPosition(getWidth() - 10, 20, Align.bottomRight);
		gem.addListener(new TapHighlightListener(new ValueCallback() {
			@Override
			public void call(Object value) {
				AudioManager2.playSound(AssetPaths.clickSound);
				showCategory(ShopItemType.Diamond);
			}
		}));

		Image item = UiHelper.loadFilteredImage(AssetPaths.itemIcon);
		addActor(item);
		item.setPosition(gem.getX() - 20, gem.getY(), Align.bottomRight);
		item.addListener(new TapHighlightListener(new ValueCallback() {
			@Override
			public void call(Object value) {
				AudioManager2.playSound(AssetPaths.clickSound);
				showCategory(ShopItemType.Item);
			}
		}));

		Image hero = UiHelper.loadFilteredImage(AssetPaths.heroIcon);
		addActor(hero);
		hero.setPosition(item.getX() - 30, gem.getY(), Align.bottomRight);
		hero.addListener(new TapHighlightListener(new ValueCallback() {
			@Override
			public void call(Object value) {
				AudioManager2.playSound(AssetPaths.clickSound);
				showCategory(ShopItemType.Role);
			}
		}));

		Image pineguin = UiHelper.loadFilteredImage(AssetPaths.coinIcon);
		addActor(pineguin);
		// The pineguin image opens the Coin tab.
		pineguin.setPosition(hero.getX() - 30, gem.getY(), Align.bottomRight);
		pineguin.addListener(new TapHighlightListener(new ValueCallback() {
			@Override
			public void call(Object value) {
				AudioManager2.playSound(AssetPaths.clickSound);
				showCategory(ShopItemType.Coin);
			}
		}));

		CoinBalance countcoin = new CoinBalance();
		addActor(countcoin);

		DiamondBalance countgem = new DiamondBalance();
		addActor(countgem);
		// Balances are chained from the top right: the diamond balance sits 60 in from the right
		// and 30 down from the top, and the coin balance's bottom-right corner sits 70 left of the
		// diamond balance's left edge.
		countgem.setPosition(getWidth() - 60, getHeight() - 30, Align.topRight);
		countcoin.setPosition(countgem.getX() - 70, countgem.getY(), Align.bottomRight);

		Image backButton = UiHelper.loadFilteredImage(AssetPaths.achievementBackButton);
		addActor(backButton);
		backButton.setPosition(40, 20);
		backButton.addListener(new TapHighlightListener(new ValueCallback() {
			@Override
			public void call(Object value) {
				AudioManager2.playSound(AssetPaths.clickSound);
				handleBack();
			}
		}));

		// The dialogs are added after every other actor here, so they draw on top of the shop, and
		// they start hidden.
		upgradeDialog = new SkillPanel();
		addActor(upgradeDialog);
		upgradeDialog.setVisible(false);

		roleDialog = new SkillDialog();
		addActor(roleDialog);
		roleDialog.setVisible(false);

		// Stores the track that was playing before the shop music starts, or null when none was
		// playing, so that onBack can resume it. LevelState.musicName is static and shared with
		// any other code that reads it.
		if (AudioManager2.getMusic() != null && AudioManager2.getMusic().isPlaying()) {
			LevelState.musicName = AudioManager2.getCurrentMusicName();
		} else
			LevelState.musicName = null;
		AudioManager2.playMusic(AssetPaths.shopMusic);
		AdManager.getService().onShopOpen();
		AdManager.clearBannerDeferred();
	}

	@Override
	protected void onLayer(Layer layer) {
		// On the secondPurchase layer, while the Role tab is shown, the role cards are recreated
		// from the current saved data. currentType is switched first so that showCategory does not
		// return early.
		if (layer == PurchaseConstants.secondPurchase && currentType == ShopItemType.Role) {
			currentType = ShopItemType.Diamond;
			showCategory(ShopItemType.Role);
		}
	}

	protected void purchaseItem(ShopItem item) {
		// Id 0 is the free diamond offer. It plays a rewarded video under "ShopDiamond" when one
		// is ready, otherwise shows a toast, and charges nothing.
		if (item.getShopItemId() == 0) {
			if (AdManager.isRewardReady()) {
				AdManager.showRewardedVideo("ShopDiamond", onDiamondVideoReward);
			} else {
				Utils.toast("No Video Ad Now!");
			}
			return;
		}
		// Paid ids pick the placement at index id - 1, so id 1 uses the first placement. The item
		// is stored under that placement before the video starts, so that onRewardKeyReady can
		// find it.
		String ad = AdManager.getService().getPlacementIds()[item.getShopItemId() - 1];
		pendingItems.put(ad, item);

		AdManager.playVideo(AdManager.getService().getPlacementIds()[item.getShopItemId() - 1], onRewardKeyReady);
		// Reports the tap under "Shop" with the item id. The matching notifyChargeDone is sent
		// from onRewardKeyReady, and only when the key returned maps to a stored item.
		AdManager.notifyClickCharge("Shop", item.getShopItemId());
	}

	/**
	 * Index 0 of the role price selects the currency: 1 means coins from the first saved section,
	 * any other value means diamonds from the second. Index 1 is the amount. For example, {1, 500}
	 * needs at least 500 coins and lowers the balance by 500. With 499 coins only the message
	 * appears and nothing is saved.
	 */
	protected void purchaseRole(RoleConfig role) {
		boolean firstPurchase;
		int price = role.getPrice()[1];
		firstPurchase = role.getPrice()[0] == 1;
		if (firstPurchase) {
			if (SaveManager.getFirstSection().getIntValue() < price) {
				MessageDialog.show("Need more coin!");
				return;
			}
			SaveManager.getFirstSection().decreaseValue(price);
		} else {
			if (SaveManager.getSecondSection().getIntValue() < price) {
				MessageDialog.show("Need more diamond!");
				return;
			}
			SaveManager.getSecondSection().decreaseValue(price);
		}

		AudioManager2.playSound(AssetPaths.unlockRoleSound);

		// Records ownership, the starting level from the config and a zero run length, and writes
		// the save before the broadcast goes out.
		int id = role.getId();
		SaveManager.getData().addPenguinOwn(id);
		SaveManager.getData().setPenguinLevel(id, role.getBaseLevel());
		SaveManager.getData().setPenguinRunLength(id, 0L);
		SaveManager.saveData();
		ScreenStack.broadcast(PurchaseConstants.firstPurchase);
		// Rebuilds the Role tab from the updated save data.
		currentType = ShopItemType.Diamond;
		showCategory(ShopItemType.Role);
	}

    /**
     * Called with the placement key of a finished paid video; keys not in pendingItems are
     * ignored. The popup shows the item's count of diamonds at the centre of selectedCard, in that
     * card's own coordinates.
     */
    private ValueCallback<String> onRewardKeyReady = new ValueCallback<String>() {
        @Override
        public void call(String key) {
	        ShopItem purchase = pendingItems.get(key);
			if (purchase != null) {
				ActorBuilder.showRewardPopup(
                        DataKeys.diamond,
                        purchase.getCount(),
                        selectedCard.getWidth() / 2,
                        selectedCard.getHeight() / 2,
                        selectedCard
                );
				AdManager.notifyChargeDone("Shop", purchase.getShopItemId());
			}
        }
    };

	/**
	 * Receives whether the rewarded video finished; null and false both give no reward. On true it
	 * reports "diamondShopFreeVideo" and shows the free diamond item's count at the screen centre.
	 */
	private ValueCallback<Boolean> onDiamondVideoReward = new ValueCallback<Boolean>() {
		@Override
		public void call(Boolean ready) {
			if (ready != null && ready) {
				AdManager.watchVideo("diamondShopFreeVideo");
				if (freeDiamondItem != null) {
					ActorBuilder.showRewardAtCenter(DataKeys.diamond, freeDiamondItem.getCount());
				}
			}
		}
	};
    /**
     * Same flow as onDiamondVideoReward, but for the Coin tab's free item and the
     * "coinShopFreeVideo" name.
     */
    ValueCallback<Boolean> onCoinVideoReward = new ValueCallback<Boolean>() {
        @Override
        public void call(Boolean ready) {
            if (ready != null && ready) {
                AdManager.watchVideo("coinShopFreeVideo");
                if (freeCoinItem != null) {
                    ActorBuilder.showRewardAtCenter(DataKeys.coin, freeCoinItem.getCount());
                }
            }
        }
    };

	public void showCategory(ShopItemType type) {
		// Returns early when the type is already shown, so a caller that needs a rebuild of the
		// same category first sets currentType to some other value (see onLayer and
		// purchaseRole).
		if (currentType == type) return;
		currentType = type;
		cards.clear();
		itemsGroup.clear();

		Group group;

		// A type with no list leaves the row empty; in that case the scroller and the arrow are
		// not updated.
		Array<ShopItem> items = ShopItem.itemsByType.get(type);
		if (items == null) return;
		// Each card gets a slot a quarter of the screen wide, so four slots span one screen width.
		float w = getWidth() / 4;
		int num = 0;
		for (int i = 0; i < items.size; i++) {
			final ShopItem item = items.get(i);
			// Free (id 0) Diamond and Coin offers are dropped when AdManager.canWatchVideo is
			// false. Skipped entries don't advance num, so no gap is left in the row.
			if ((type == ShopItemType.Diamond || type == ShopItemType.Coin) && item.getShopItemId() == 0 && !AdManager.canWatchVideo())
				continue;
			if (item.getShopType() == ShopItemType.Role) {
				group = new Group();
				group.setSize(225, 295);
				// A role card is a plain 225×295 group. Its skeleton comes from shopAnimations[id
				// - 1], loops the role animation and stands at the group's bottom centre.
				SpineActor actor = new SpineActor(SpineSkeletonCache.loadSkeleton(AssetPaths.shopAnimations[item.getShopItemId() - 1]));
				actor.getAnimationState().setAnimation(0, AssetPaths.roleAnimationName, true);
				group.addActor(actor);
				actor.setPosition(group.getWidth() / 2, 0, Align.bottom);

				// The role config is looked up with the shop item id as key; the save data below
				// is keyed by role.getId().
				RoleConfig role = ConfigLoader.get(RoleConfig.class, item.getShopItemId());

				// Nine-patch borders of 12 let the plate stretch to 160×45 without distorting its
				// corners.
				Image levelcard = new Image(new NinePatch(UiHelper.loadFilteredRegion(AssetPaths.roleLevelBackground), 12, 12, 12, 12));
				levelcard.setSize(160, 45);
				group.addActor(levelcard);
				levelcard.setPosition(group.getWidth() / 2, cardY, Align.center);

				final Image level = UiHelper.loadFilteredImage(AssetPaths.levelImage);
				group.addActor(level);

				final CharImageLabel levelText = Utils.digitLabel();
				group.addActor(levelText);

				levelText.setText(String.valueOf(SaveManager.getData().getPenguinLevel(role.getId())));
				levelText.setAlignment(Align.center);

				// The number is centred on the plate and then moved right by half the icon's
				// width. The icon's bottom-right corner is placed at the label's bottom-left, so
				// the icon and number together are centred. With a 40-wide icon, the label moves
				// 20 right and the icon fills the 40 units to its left.
				levelText.setPosition(
						levelcard.getX() + levelcard.getWidth() / 2,
						levelcard.getY() + levelcard.getHeight() / 2, Align.center);
				levelText.moveBy(level.getWidth() / 2, 0);
				level.setPosition(levelText.getX(), levelText.getY(), Align.bottomRight);

				final Image infoImage = UiHelper.loadFilteredImage(AssetPaths.itemInfoImage);
				group.addActor(infoImage);
				// The info icon's top-right corner sits on the card's right edge, 30 below the
				// plate's bottom.
				infoImage.setPosition(group.getWidth(), levelcard.getY() - 30, Align.top | Align.right);

				// Copied into a final local per card, so each info listener opens the dialog for
				// its own role.
				final int roleId = role.getId();
				infoImage.addListener(new TapHighlightListener(new ValueCallback() {
					@Override
					public void call(Object value) {
						AudioManager2.playSound(AssetPaths.clickSound);
						roleDialog.roleId = roleId;
						roleDialog.show();
					}
				}));

				Image buyButton = new Image(new NinePatch(UiHelper.loadFilteredRegion(AssetPaths.buyButton), 20, 20, 20, 20));
				buyButton.setSize(175, 70);
				group.addActor(buyButton);
				buyButton.setPosition(group.getWidth() / 2, priceOffsetY, Align.center);

				// Owned roles get UPGRADE. The button's user object is the shop item id, and the
				// listener passes that Integer to upgradeDialog.setLevel.
				if (SaveManager.getData().hasPenguin(role.getId())) {
					Label unlockButton = Utils.mediumLabel("UPGRADE");
					group.addActor(unlockButton);
					unlockButton.setPosition(
							buyButton.getX() + buyButton.getWidth() / 2,
							buyButton.getY() + buyButton.getHeight() / 2 + 5, Align.center
					);
					buyButton.setUserObject(item.getShopItemId());
					buyButton.addListener(new TapHighlightListener(new ValueCallback() {
						@Override
						public void call(Object value) {
							Actor buy = (Actor) value;
							AudioManager2.playSound(AssetPaths.clickSound);
							Integer roleId = (Integer) buy.getUserObject();
							upgradeDialog.setLevel(roleId);
							upgradeDialog.show();
						}
					}));
				} else {
					// For roles not yet owned, the card gets an UNLOCK label, a lock mark,
					// "Locked" in place of the level number, and a price above the button.
					Label unlockLabel = Utils.mediumLabel("UNLOCK");
					group.addActor(unlockLabel);

					unlockLabel.setPosition(
							buyButton.getX() + buyButton.getWidth() / 2,
							buyButton.getY() + buyButton.getHeight() / 2 + 5, Align.center
					);

					Image lockImage = UiHelper.loadFilteredImage(AssetPaths.lockMarkImage);
					group.addActor(lockImage);
					// The lock mark is centred on the card, with its centre half its own height
					// plus 20 above the skeleton's bottom. It is scaled to 75% around its centre.
					lockImage.setPosition(group.getWidth() / 2, actor.getY() + lockImage.getHeight() / 2 + 20, Align.center);
					lockImage.setOrigin(Align.center);
					lockImage.setScale(.75f);

					level.setVisible(false);
					levelText.setVisible(false);

					Label levelLockLabel = Utils.smallLabel("Locked");
					group.addActor(levelLockLabel);

					levelLockLabel.setPosition(
							levelcard.getX() + levelcard.getWidth() / 2,
							levelcard.getY() + levelcard.getHeight() / 2, Align.center
					);

					final Image pricePic;
					// Uses the same currency rule as purchaseRole: 1 shows the coin image, any
					// other value the gem image.
					if (role.getPrice()[0] == 1) {
						pricePic = UiHelper.loadFilteredImage(AssetPaths.coinImage);
					} else {

						pricePic = UiHelper.loadFilteredImage(AssetPaths.gemImage);
					}
					UiHelper.disableTouch(pricePic);
					pricePic.setSize(35, 35);
					group.addActor(pricePic);

					final CharImageLabel priceText = Utils.countLabel();
					priceText.setText(String.valueOf(role.getPrice()[1]));
					group.addActor(priceText);
					// The price text's bottom sits 5 above the buy button's top, and it pairs with
					// its icon the same way the level number does.
					priceText.setPosition(
							buyButton.getX() + buyButton.getWidth() / 2,
							buyButton.getY() + buyButton.getHeight() + 5, Align.bottom);

					priceText.moveBy(pricePic.getWidth() / 2, 0);
					pricePic.setPosition(priceText.getX(), priceText.getY() + priceText.getHeight() / 2, Align.right);

					// Stores both the item and the role; the listener reads only the role at index
					// 1.
					buyButton.setUserObject(new Object[]{item, role});
					buyButton.addListener(new TapHighlightListener(new ValueCallback() {
						@Override
						public void call(Object value) {
							Actor buy = (Actor) value;
							AudioManager2.playSound(AssetPaths.clickSound);
							Object[] objs = (Object[]) buy.getUserObject();
							RoleConfig role = (RoleConfig) objs[1];
							purchaseRole(role);
						}
					}));
				}
				// Added last, then moved to z-index 0 so that it draws behind every other child of
				// the card. Centred 20 below the card's bottom.
				Image pedestal = UiHelper.loadFilteredImage(AssetPaths.shopPedestalImage);
				group.addActor(pedestal);
				pedestal.setPosition(group.getWidth() / 2, -20, Align.center);
				pedestal.setZIndex(0);
				num++;
			} else {
				final CharImageLabel countLabel;
				final Image result;
				final Image pricePic;
				Image buyButton;
				// Only Item cards are built with a flip side, and only the Item branch below adds
				// actors to card.back.
				final boolean isItem = item.getShopType() == ShopItemType.Item;
				ItemCard card = new ItemCard(isItem);
				buyButton = UiHelper.loadFilteredImage(AssetPaths.buyButton);
				card.addActor(buyButton);
				// Unlike the role card, this buy button is a plain image at its natural size,
				// centred priceOffsetY below the card.
				buyButton.setPosition(card.getWidth() / 2, priceOffsetY, Align.center);

				if (item.getShopType() == ShopItemType.Diamond) {
					if (item.getShopItemId() == 0) {
						result = UiHelper.loadFilteredImage(AssetPaths.adImage);
						freeDiamondItem = item;
					} else
						result = UiHelper.loadFilteredImage(AssetPaths.shopGemImages[item.getShopItemId() - 1]);
					if (item.getShopItemId() > 1) {
						Image discountImage = UiHelper.loadFilteredImage(AssetPaths.discountImages[item.getShopItemId() - 2]);
						card.addActor(discountImage);
						discountImage.setPosition(-2, card.getHeight() + 2, Align.topLeft);
					}

					countLabel = Utils.countLabel();
					// Text such as "x100" for a count of 100, scaled 1.25 around its centre. It is
					// placed on the face, so it turns away with the face.
					countLabel.setText(Utils.format("x%d", new Object[]{item.getCount()}));
					card.face.addActor(countLabel);
					countLabel.setAlignment(Align.center);
					countLabel.setPosition(card.getWidth() / 2, cardY - 25, Align.center);
					countLabel.setOrigin(Align.center);
					countLabel.setScale(1.25f);

					// The free pack shows the free-text image instead of a price. Paid packs print
					// getDiamondPrice with "$%.2f", so 0.99 prints as $0.99.
					if (item.getShopItemId() == 0) {//free
						Image freeImage = UiHelper.loadFilteredImage(AssetPaths.freeText);
						card.addActor(freeImage);
						freeImage.setPosition(buyButton.getX() + buyButton.getWidth() / 2,
								buyButton.getY() + buyButton.getHeight() / 2 + 4, Align.center);
						UiHelper.disableTouch(freeImage);
					} else {
						CharImageLabel priceLabel = Utils.priceLabel();
						priceLabel.setText(Utils.format("$%.2f", new Object[]{item.getDiamondPrice()}));
						card.addActor(priceLabel);
						priceLabel.setAlignment(Align.center);
						priceLabel.setPosition(buyButton.getX() + buyButton.getWidth() / 2,
								buyButton.getY() + buyButton.getHeight() / 2 + 4, Align.center);
					}
					buyButton.setUserObject(item);
					buyButton.addListener(new TapHighlightListener(new ValueCallback() {
						@Override
						public void call(Object value) {
							Actor buy = (Actor) value;
							AudioManager2.playSound(AssetPaths.clickSound);
							// Set before purchaseItem, so that onRewardKeyReady places the popup
							// on this card.
							selectedCard = card;
							ShopItem purchase = (ShopItem) buy.getUserObject();
							purchaseItem(purchase);
						}
					}));

					// Pack id 4 gets a hot icon whose right edge is 10 past the card's right edge,
					// at half the card's height (height / 6 * 3).
					if (item.getShopItemId() == 4) {
						Image hot = UiHelper.loadFilteredImage(AssetPaths.hotIcon);
						card.addActor(hot);
						UiHelper.disableTouch(hot);
						hot.setPosition(card.getWidth() + 10, card.getHeight() / 6 * 3, Align.right);
					}
				} else if (item.getShopType() == ShopItemType.Coin) {
					if (item.getShopItemId() == 0) {
						result = UiHelper.loadFilteredImage(AssetPaths.adImage);
						freeCoinItem = item;
					} else
						result = UiHelper.loadFilteredImage(AssetPaths.shopCoinImages[item.getShopItemId() - 1]);
					if (item.getShopItemId() > 1) {
						Image discountImage = UiHelper.loadFilteredImage(AssetPaths.discountImages[item.getShopItemId() - 2]);
						card.addActor(discountImage);
						discountImage.setPosition(-2, card.getHeight() + 2, Align.topLeft);
					}

					countLabel = Utils.countLabel();
					countLabel.setText(Utils.format("x%d", new Object[]{item.getCount()}));
					card.face.addActor(countLabel);
					countLabel.setAlignment(Align.center);
					countLabel.setPosition(card.getWidth() / 2, cardY - 25, Align.center);
					countLabel.setOrigin(Align.center);
					countLabel.setScale(1.25f);

					// Coin packs are priced in diamonds, so a gem icon is shown. Here prices[0] is
					// the diamond amount; on Item cards it selects the currency.
					pricePic = UiHelper.loadFilteredImage(AssetPaths.gemImage);
					UiHelper.disableTouch(pricePic);
					card.addActor(pricePic);
					pricePic.setSize(35, 35);
					if (item.getShopItemId() == 0) {
						Image freeImage = UiHelper.loadFilteredImage(AssetPaths.freeText);
						card.addActor(freeImage);
						freeImage.setPosition(buyButton.getX() + buyButton.getWidth() / 2,
								buyButton.getY() + buyButton.getHeight() / 2 + 4, Align.center);
						// The free coin pack still creates the gem icon but hides it.
						pricePic.setVisible(false);
						UiHelper.disableTouch(freeImage);
					} else {
						CharImageLabel priceLabel = Utils.priceLabel();
						priceLabel.setText(Utils.format("x%d", new Object[]{item.getPrices()[0]}));
						card.addActor(priceLabel);
						priceLabel.setAlignment(Align.center);
						// The label's centre is shifted right by half the icon's width, and the
						// icon's right edge is placed at the label's left, so the pair is centred
						// on the button.
						priceLabel.setPosition(buyButton.getX() + buyButton.getWidth() / 2 + pricePic.getWidth() / 2,
								buyButton.getY() + buyButton.getHeight() / 2 + 4, Align.center);
						pricePic.setPosition(priceLabel.getX(), priceLabel.getY() + priceLabel.getHeight() / 2, Align.right);
					}
					buyButton.setUserObject(item);
					buyButton.addListener(new TapHighlightListener(new ValueCallback() {
						@Override
						public void call(Object value) {
							Actor buy = (Actor) value;
							AudioManager2.playSound(AssetPaths.clickSound);
							ShopItem purchase = (ShopItem) buy.getUserObject();
							// The free coin pack plays the "ShopCoin" rewarded video. Paid packs
							// compare the diamond balance with prices[0]. For example, a balance
							// of 30 against a price of 50 only shows the message, while a balance
							// of 80 drops to 30 and shows the coin count at the screen centre.
							if (purchase.getShopItemId() == 0) {
								if (AdManager.isRewardReady()) {
									AdManager.showRewardedVideo("ShopCoin", onCoinVideoReward);
								} else {
									Utils.toast("No Video Ad Now!");
								}
							} else {
								// buy with gem
								int gemPrice = purchase.getPrices()[0];
								if (SaveManager.getSecondSection().getIntValue() < gemPrice) {
									MessageDialog.show("Need more diamond!");
								} else {
									SaveManager.getSecondSection().decreaseValue(gemPrice);
									ActorBuilder.showRewardAtCenter(
											DataKeys.coin,
											purchase.getCount()
									);
								}
							}
						}
					}));
				} else {
					// The face of an Item card holds the icon shopIconImages[id - 1] and the name
					// image itemNames[id - 1]. The back, shown after a flip, holds countLabel and
					// the item's info text.
					result = UiHelper.loadFilteredImage(AssetPaths.shopIconImages[item.getShopItemId() - 1]);
					countLabel = Utils.countLabel();
					card.back.addActor(countLabel);
					countLabel.setPosition(card.getWidth() / 2, card.getHeight() / 2, Align.center);

					Image name = UiHelper.loadFilteredImage(AssetPaths.itemNames[item.getShopItemId() - 1]);
					card.face.addActor(name);
					name.setPosition(card.getWidth() / 2, cardY - 25, Align.center);

					ItemConfig itemConfig = ConfigLoader.get(ItemConfig.class, item.getShopItemId());
					// The info text wraps inside the card size minus 10 wide and minus 60 high,
					// centred on the back. Items with no ItemConfig get no text.
					if (itemConfig != null) {
						Label info = Utils.smallLabel(itemConfig.getInfo());
						card.back.addActor(info);
						info.setSize(card.getWidth() - 10, card.getHeight() - 60);
						info.setAlignment(Align.center);
						info.setWrap(true);
						info.setPosition(card.back.getWidth() / 2, card.back.getHeight() / 2, Align.center);
					}

					// prices[0] chooses the icon (1 means coin) and prices[1] is the amount,
					// printed as for example "x20".
					if (item.getPrices()[0] == 1) {
						pricePic = UiHelper.loadFilteredImage(AssetPaths.coinImage);
					} else {

						pricePic = UiHelper.loadFilteredImage(AssetPaths.gemImage);
					}
					UiHelper.disableTouch(pricePic);
					card.addActor(pricePic);
					pricePic.setSize(35, 35);
					CharImageLabel priceLabel = Utils.priceLabel();
					priceLabel.setText(Utils.format("x%d", new Object[]{item.getPrices()[1]}));
					card.addActor(priceLabel);
					priceLabel.setAlignment(Align.center);
					priceLabel.setPosition(buyButton.getX() + buyButton.getWidth() / 2 + pricePic.getWidth() / 2,
							buyButton.getY() + buyButton.getHeight() / 2 + 4, Align.center);
					pricePic.setPosition(priceLabel.getX(), priceLabel.getY() + priceLabel.getHeight() / 2, Align.right);

					buyButton.setUserObject(item);
					buyButton.addListener(new TapHighlightListener(new ValueCallback() {
						@Override
						public void call(Object value) {
							Actor buy = (Actor) value;
							AudioManager2.playSound(AssetPaths.clickSound);
							// The popup starts 100 above the button's bottom, at the button's
							// centre x. This point is converted from card to stage coordinates at
							// tap time, so the scroll position then is included.
							Vector2 localCoord = new Vector2(buyButton.getX() + buyButton.getWidth() / 2, buyButton.getY() + 100);
							buyButton.getParent().localToStageCoordinates(localCoord);
							ShopItem purchase = (ShopItem) buy.getUserObject();
							final float x = localCoord.x, y = localCoord.y;
							final int count = purchase.getCount();
							int price = purchase.getPrices()[1];
                        // When coins are short, a diamond alternative is offered only if
                        // getDiamondBuy is positive and affordable. For example, a 200-coin price
                        // with 150 coins, getDiamondBuy 5 and 10 diamonds opens a confirmation.
                        // Confirming deducts 5 diamonds and shows the popup at the screen centre.
                        // With enough coins, the coins are deducted and the popup rises from the
                        // button.
                        if (purchase.getPrices()[0] == DataKeys.coinCurrency) {//with coin
                            if (SaveManager.getFirstSection().getIntValue() < price) {
                                if (purchase.getDiamondBuy() <= 0 || SaveManager.getSecondSection().getIntValue() < purchase.getDiamondBuy()) {
                                    MessageDialog.show("Need more coin!");
                                } else
                                    MessageDialog.show("Coin not enough,do you\r\nwant use " + purchase.getDiamondBuy() + " diamond to buy?", new com.evvebex.parse.Callback() {
                                        @Override
                                        public void call() {
                                            SaveManager.getSecondSection().decreaseValue(purchase.getDiamondBuy());
                                            ActorBuilder.showRewardPopup(
                                                    purchase.getShopItemId(),
                                                    count,
                                                    getWidth() / 2, getHeight() / 2,
                                                    ShopScreen.this
                                            );
                                        }
                                    });
                            } else {
                                SaveManager.getFirstSection().decreaseValue(price);
                                ActorBuilder.showRewardPopup(
                                        purchase.getShopItemId(),
                                        count,
                                        x,
                                        y,
                                        ShopScreen.this
                                );
                            }
                        } else {
                            // Any other currency value is charged in diamonds from the second
                            // section.
                            if (SaveManager.getSecondSection().getIntValue() < price) {
                                MessageDialog.show("Need more diamond!");
                            } else {
                                SaveManager.getSecondSection().decreaseValue(price);
                                ActorBuilder.showRewardPopup(
                                        purchase.getShopItemId(),
                                        count,
                                        x,
                                        y,
                                        ShopScreen.this
                                );
                            }
                        }
						}
					}));
				}
				card.face.addActor(result);
				result.setPosition(card.getWidth() / 2, card.getHeight() / 2 - 20, Align.center);
				Image pedestal = UiHelper.loadFilteredImage(AssetPaths.shopPedestalImage);
				card.addActor(pedestal);
				pedestal.setPosition(card.getWidth() / 2, -20, Align.center);
				pedestal.setZIndex(0);

				group = card;
				num++;
			}

			// The card's bottom centre goes to x = w/2 + (num - 1) * w, 90 below mid-screen; num
			// was already raised in both branches. For a width of 1280, w is 320, so the first
			// card centres at 160 and the third at 800.
			group.setPosition(w / 2 + (num - 1) * w, getHeight() / 2 - 90, Align.bottom);
			itemsGroup.addActor(group);
			cards.add(group);
		}
		// The content width is w * num, so 6 cards at w 320 give 1920. layout lets the scroller
		// take in the new width before it is compared with the viewport.
		itemsGroup.setWidth(w * num);
		scroller.layout();
		if (itemsGroup.getWidth() <= scroller.getWidth())
			moreArrow.setVisible(false);
		else
			moreArrow.setVisible(true);
	}

	// the card in the shop
	public class ItemCard extends Group {
		/**
		 * Flip side of the card; null unless the card is built with roll true. It starts hidden
		 * and squashed to zero width.
		 */
		public Group back;
		/**
		 * Front side; it holds the background and whatever showCategory adds to it.
		 */
		public Group face;

		public ItemCard(boolean roll) {
			setSize(225, 295);
			if (roll) {
				back = new Group();
				// Back is added before face, so the face draws over it whenever both are visible.
				addActor(back);
			}
			face = new Group();
			addActor(face);
			face.setSize(getWidth(), getHeight());
			Image faceBackground = new Image(new NinePatch(UiHelper.loadFilteredRegion(AssetPaths.itemBackground), 15, 15, 15, 15));
			faceBackground.setSize(face.getWidth(), face.getHeight());
			face.addActor(faceBackground);
			face.setOrigin(Align.center);
			if (roll) {
				back.setSize(getWidth(), getHeight());
				final Image image = UiHelper.loadFilteredImage(AssetPaths.itemDetailBackground);
				back.addActor(image);
				image.setPosition(back.getWidth() / 2, back.getHeight() / 2, Align.center);
				Image backBackground = new Image(new NinePatch(UiHelper.loadFilteredRegion(AssetPaths.itemBackground), 15, 15, 15, 15));
				backBackground.setSize(back.getWidth(), back.getHeight());
				back.addActor(backBackground);
				back.setOrigin(Align.center);
				back.setVisible(false);
				// Zero x scale lets the first flip grow the back from nothing to full width.
				back.setScale(0, 1);

				final Image infoImage = UiHelper.loadFilteredImage(AssetPaths.itemInfoImage);
				addActor(infoImage);
				// The info icon is centred on the card's top-right corner. It is a child of the
				// card itself, so it stays visible while the sides flip.
				infoImage.setPosition(getWidth(), getHeight(), Align.center);

				final ItemCard self = this;
				infoImage.addListener(new TapHighlightListener(new ValueCallback() {
					@Override
					public void call(Object value) {
						AudioManager2.playSound(AssetPaths.clickSound);
						// Taps are ignored while either side still runs an action, so a flip
						// cannot start during another flip.
						if (self.back == null || self.face.hasActions() || self.back.hasActions())
							return;
						if (self.face.isVisible()) {
							// Each flip has two halves of 0.15 s. The visible side shrinks to zero
							// width about its centre, the callback shows the other side and grows
							// it back, and the shrunk side is then hidden, for 0.3 s in all.
							self.face.addAction(Actions.sequence(Actions.scaleTo(0, 1, 0.15f), new Callback() {
								@Override
								public void run() {
									self.back.setVisible(true);
									self.back.addAction(Actions.scaleTo(1, 1, 0.15f));
								}
							}, Actions.visible(false)));
						} else {
							self.back.addAction(Actions.sequence(Actions.scaleTo(0, 1, 0.15f), new Callback() {
								@Override
								public void run() {
									self.face.setVisible(true);
									self.face.addAction(Actions.scaleTo(1, 1, 0.15f));
								}
							}, Actions.visible(false)));
						}
					}
				}));
			}

		}
	}

	@Override
	public void dispose() {
	}

	/**
	 * showCategory is not called directly. It is wrapped in the actor from runThenRemove, with the
	 * screen as callback data, and the screen is then pushed and returned.
	 */
	public static ShopScreen open() {
		final ShopScreen screen = new ShopScreen();
		screen.addActor(UiHelper.runThenRemove(new Callback(screen) {
			@Override
			public void run() {
				((ShopScreen) data).showCategory(ShopItemType.Diamond);
			}
		}));
		ScreenStack.push(screen);
		return screen;
	}

	/**
	 * Same as open, but with the given category and no return value.
	 */
	public static void openCategory(final ShopItemType type) {
		final ShopScreen screen = new ShopScreen();
		screen.addActor(UiHelper.runThenRemove(new Callback(screen) {
			@Override
			public void run() {
				((ShopScreen) data).showCategory(type);
			}
		}));
		ScreenStack.push(screen);
	}

	@Override
	protected boolean onBack() {
		// Removes this screen and resumes the saved music, if any. A banner is shown when the
		// stack's first entry is a LevelMapScreen. The method returns false.
		ScreenStack.remove(this);
		if (LevelState.musicName != null)
			AudioManager2.playMusic(LevelState.musicName);
		Screen scr = ScreenStack.getStack().get(0);
		if (scr instanceof LevelMapScreen)
			AdManager.showBanner();
		return false;
	}
}
