/*
 * Builds the panel shown before a level starts: the constructor lays out every actor once, with
 * positions derived from the background frame, and then keeps them in sync with LevelState and the
 * save data. refreshLevelInfo reads the LevelConfig for LevelState.levelId, fills the target label
 * and the text from buildLevelDescription, and then calls refreshRoleView. refreshRoleView wraps
 * LevelState.roleId into range, stores it as "lastRoleId", rebuilds the role's Spine animation and
 * switches between the start controls and the buy controls depending on ownership. The page-turn
 * buttons only change LevelState.roleId and then call refreshRoleView. Item count badges poll the
 * save data every frame through a never-ending action.
 */
package com.lanrario.g.spr.dialog;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actor.CharImageLabel;
import com.evvebex.ui.Layer;
import com.evvebex.game.UiHelper;
import com.evvebex.event.TapHighlightListener;
import com.evvebex.manager.AudioManager2;
import com.evvebex.manager.ConfigLoader;
import com.evvebex.manager.ScreenStack;
import com.evvebex.parse.ValueCallback;
import com.lanrario.game.spr.data.DataKeys;
import com.lanrario.game.spr.data.PurchaseConstants;
import com.lanrario.game.spr.data.ShopItemType;
import com.lanrario.g.spr.data.shop.ItemConfig;
import com.lanrario.g.spr.data.shop.LevelConfig;
import com.lanrario.g.spr.data.shop.LevelTargetConfig;
import com.lanrario.g.spr.data.shop.MapElementConfig;
import com.lanrario.g.spr.data.shop.ShopItem;
import com.lanrario.g.spr.level.GameLayer;
import com.lanrario.g.spr.level.ShopScreen;
import com.lanrario.g.spr.state.AssetPaths;
import com.lanrario.g.spr.state.LevelState;
import com.lanrario.g.spr.state.SaveManager;
import com.lanrario.g.spr.stage.SpineActor;
import com.lanrario.g.spr.ui.shop.PriceButton;
import com.lanrario.spr.view.SpineSkeletonCache;
import com.evvebex.game.Utils;

/**
 * Panel shown before a level starts. It lists the level's targets, shows a scrollable strip of
 * items with owned counts, and lets the player page through roles. LevelState.roleId holds the
 * selected role number here, from 1 to 4.
 */
public final class RoleSelectScreen extends BasePanel {
    /**
     * Holds only the Spine actor of the current role; refreshRoleView clears it before adding a
     * new one.
     */
    private Group                   roleHolder  = new Group();
    private Group                   infoGroup   = new Group();
    /**
     * Every other actor is positioned from this frame's x and y, so it must be placed before them.
     */
    private Image                   background  = UiHelper.loadFilteredImage(AssetPaths.dialogFrame);
    private Image                   closeButton;
    private Label                   descriptionLabel;
    private CharImageLabel          targetLabel;
    /**
     * startButton is shown when the current role is owned; buyRoleButton and lockIcon are shown
     * when it is not.
     */
    private Image                   startButton;
    private Image                   buyRoleButton;
    private Image                   lockIcon;

    // role
    public RoleSelectScreen() {
        content.addActor(background);
        background.setPosition(getWidth() / 2, getHeight(), Align.top);

        // close
        closeButton = UiHelper.loadFilteredImage(AssetPaths.dialogCloseButton);
        content.addActor(closeButton);
        // Reads the frame's already-set position, so it depends on the placement made just above.
        closeButton.setPosition(background.getX() + background.getWidth() - 20, background.getY() + 590 - 20,
                Align.center);
        closeButton.addListener(new TapHighlightListener(new ValueCallback() {
            @Override
            public void call(Object parameter) {
                AudioManager2.playSound(AssetPaths.closeButtonSound);
                // Falls back to role 1 before leaving, so LevelState does not keep a role the
                // player does not own.
                if (!SaveManager.getData().hasPenguin(LevelState.roleId)) {
                    LevelState.roleId = 1;
                }
                handleBack();
            }
        }));

        Image infoBackground = new Image(new NinePatch(UiHelper.loadFilteredRegion(AssetPaths.statBackground), 16, 16, 16, 16));
        infoBackground.setSize(368, 180);
        content.addActor(infoBackground);
        // The box's bottom sits 45 + 420 - 180 = 285 above the frame's bottom, so its top edge
        // ends 465 above it.
        infoBackground.setPosition(background.getX() + 75, background.getY() + 45 + 420 - 180);

        content.addActor(infoGroup);
        infoGroup.setSize(350, 170);
        infoGroup.setPosition(infoBackground.getX() + infoBackground.getWidth() / 2, infoBackground.getY() + infoBackground.getHeight() / 2, Align.center);

        descriptionLabel = Utils.smallLabel("");
        descriptionLabel.setSize(350, 10);
        descriptionLabel.setAlignment(Align.left | Align.top);
        descriptionLabel.setWrap(true);
        // Top-left alignment with wrapping makes the text flow downward from 15 below the group's
        // top.
        descriptionLabel.setPosition(0, infoGroup.getHeight() - 15);
        infoGroup.addActor(descriptionLabel);

        Image shopBackground = new Image(new NinePatch(UiHelper.loadFilteredRegion(AssetPaths.statBackground), 16, 16, 16, 16));
        shopBackground.setSize(368, 150);
        content.addActor(shopBackground);
        // Starts 45 above the frame's bottom and is 150 tall, so its top is at 195, well below the
        // info box's bottom at 285.
        shopBackground.setPosition(infoBackground.getX(), background.getY() + 45);

        Group coinGroup = new Group();
        // No transform is needed because the strip is never rotated or scaled, so its children
        // draw directly in parent coordinates.
        coinGroup.setTransform(false);
        coinGroup.setHeight(140);

        // Init item buttons with owned counts
        for (ShopItem it : ShopItem.itemsByType.get(ShopItemType.Item)) {
            // The icon array is indexed by shop item id minus one, so item ids are expected to
            // start at 1.
            Image coinIcon = UiHelper.loadFilteredImage(AssetPaths.shopIconImages[it.getShopItemId() - 1]);
            coinGroup.addActor(coinIcon);
            coinIcon.setSize(90, 90);
            PriceButton button = new PriceButton(it, 78, 36);
            coinGroup.addActor(button);
            // With a group height of 140, an icon of 90 and a button of 36, the button's bottom is
            // at (140 - 90 - 36) / 2 = 7, and the icon then sits on the button's top at 43.
            button.setPosition(coinGroup.getWidth() + coinIcon.getWidth() / 2 + 10,
                    (coinGroup.getHeight() - coinIcon.getHeight() - button.getHeight()) / 2,
                    Align.bottom);
            coinIcon.setPosition(coinGroup.getWidth() + 10, button.getY() + button.getHeight());
            coinGroup.setWidth(coinGroup.getWidth() + coinIcon.getWidth() + 10);

            final Group countGroup = new Group();
            countGroup.setTransform(false);
            coinGroup.addActor(countGroup);
            // The badge group starts at the icon's top-right corner.
            countGroup.setPosition(coinIcon.getX() + coinIcon.getWidth(), coinIcon.getY() + coinIcon.getHeight());
            Image quantityBackground = UiHelper.loadFilteredImage(AssetPaths.quantityBackground);
            countGroup.addActor(quantityBackground);
            quantityBackground.setPosition(0, 0, Align.center);
            // The badge is centred on the group's origin, so shifting the group by half the badge
            // size moves the badge inside the icon's top-right corner.
            countGroup.moveBy(-quantityBackground.getWidth() / 2, -quantityBackground.getHeight() / 2);
            // The placeholder is replaced on the first frame once the saved count is nonzero.
            final Label countLabel = Utils.largeLabel("99");
            countLabel.setAlignment(Align.center);
            countGroup.addActor(countLabel);
            countLabel.setPosition(0, 0, Align.center);
            countLabel.setFontScale(0.8f);

            final int itemId = it.getShopItemId();
            // lastCount starts at 0. A saved count of 0 therefore never rewrites the text, but it
            // does hide the badge.
            countGroup.addAction(new Action() {
                private int lastCount;

                @Override
                public boolean act(float delta) {
                    // The save data is read every frame, but the label text is rebuilt only when
                    // the count changes.
                    if (lastCount != SaveManager.getData().getItemData(itemId).getIntValue()) {
                        lastCount = SaveManager.getData().getItemData(itemId).getIntValue();
                        countLabel.setText(String.valueOf(lastCount));
                    }
                    if (lastCount == 0) {
                        if (countGroup.isVisible()) {
                            countGroup.setVisible(false);
                        }
                    } else {
                        if (!countGroup.isVisible()) {
                            countGroup.setVisible(true);
                        }
                    }
                    // Returning false keeps the action attached, so polling continues for as long
                    // as the panel acts.
                    return false;
                }
            });
        }

        // The pane scrolls once the total item width grows past its 360-pixel width.
        final ScrollPane pane = new ScrollPane(coinGroup);
        pane.setSize(360, 140);
        content.addActor(pane);
        pane.setPosition(shopBackground.getX() + shopBackground.getWidth() / 2, shopBackground.getY() + shopBackground.getHeight() / 2, Align.center);
        // Lays out the pane right away, so its scroll bounds match coinGroup's final width.
        pane.layout();

        Image bg = new Image(new NinePatch(UiHelper.loadFilteredRegion(AssetPaths.roleLevelBackground), 12, 12, 12, 12));
        bg.setSize(332, 60);
        content.addActor(bg);
        // Sits 10 pixels above the shop box, with the same horizontal centre.
        bg.setPosition(shopBackground.getX() + shopBackground.getWidth() / 2, shopBackground.getY() + shopBackground.getHeight() + 10, Align.bottom);
        Image textImage = UiHelper.loadFilteredImage(AssetPaths.levelStartShopText);
        content.addActor(textImage);
        textImage.setPosition(bg.getX() + bg.getWidth() / 2, bg.getY() + bg.getHeight() / 2, Align.center);

        Image targetBackground = new Image(new NinePatch(UiHelper.loadFilteredRegion(AssetPaths.roleLevelBackground), 12, 12, 12, 12));
        targetBackground.setSize(332, 60);
        content.addActor(targetBackground);
        targetBackground.setPosition(infoBackground.getX() + infoBackground.getWidth() / 2, infoBackground.getY() + infoBackground.getHeight() + 10,
                Align.bottom);
        textImage = UiHelper.loadFilteredImage(AssetPaths.levelTargetText);
        content.addActor(textImage);
        textImage.setPosition(targetBackground.getX() + 40, targetBackground.getY() + targetBackground.getHeight() / 2, Align.left);

        targetLabel = Utils.countLabel();
        targetLabel.setText("999");
        targetLabel.setAlignment(Align.center);
        content.addActor(targetLabel);

        // startX is the right edge of the target title text.
        float startX = targetBackground.getX() + 40 + textImage.getWidth();
        // Centres the label in the strip's remaining space: with a strip width of 332 and text
        // width w, the centre lies at startX + (332 - w - 40) / 2.
        targetLabel.setPosition(startX + (targetBackground.getWidth() - textImage.getWidth() - 40) / 2, targetBackground.getY() + targetBackground.getHeight() / 2, Align.center);

        Image roleStand = UiHelper.loadFilteredImage(AssetPaths.standImage);
        // The stand's top is placed three quarters across the frame minus 30, and 240 above the
        // frame's bottom.
        roleStand.setPosition(background.getX() + background.getWidth() / 4 * 3 - 30, background.getY() + 240,
                Align.top);
        content.addActor(roleStand);
        bg = new Image(new NinePatch(UiHelper.loadFilteredRegion(AssetPaths.roleLevelBackground), 12, 12, 12, 12));
        bg.setSize(332, 60);
        content.addActor(bg);
        bg.setPosition(roleStand.getX() + roleStand.getWidth() / 2, targetBackground.getY(),
                Align.bottom);
        textImage = UiHelper.loadFilteredImage(AssetPaths.roleSelectText);
        content.addActor(textImage);
        textImage.setPosition(bg.getX() + bg.getWidth() / 2, bg.getY() + bg.getHeight() / 2, Align.center);

        content.addActor(roleHolder);
        // The role's Spine actor is drawn relative to this point, 28 below the stand's top.
        roleHolder.setPosition(roleStand.getX() + roleStand.getWidth() / 2, roleStand.getY() + roleStand.getHeight() - 28);

        // page turn
        Image nextButton = UiHelper.loadFilteredImage(AssetPaths.pageTurnButton);
        content.addActor(nextButton);
        nextButton.setPosition(roleHolder.getX() + 170, roleStand.getY() + roleStand.getHeight() + 100, Align.center);
        nextButton.addListener(new TapHighlightListener(new ValueCallback() {
            @Override
            public void call(Object parameter) {
                AudioManager2.playSound(AssetPaths.clickSound);
                // This may step past the last role; refreshRoleView wraps the value back to 1.
                LevelState.roleId++;
                refreshRoleView();
            }
        }));

        Image previousButton = UiHelper.loadFilteredImage(AssetPaths.pageTurnButton);
        // The origin must be the centre before the flip, so that the mirrored image stays in
        // place.
        previousButton.setOrigin(Align.center);
        // Reuses the same arrow image mirrored horizontally, instead of a separate asset.
        previousButton.setScaleX(-1);
        content.addActor(previousButton);
        // After the centred placement, nextButton.getY() is that button's bottom edge, so aligning
        // by bottom puts both arrows on one row.
        previousButton.setPosition(roleHolder.getX() - 170, nextButton.getY(), Align.bottom);
        previousButton.addListener(new TapHighlightListener(new ValueCallback() {
            @Override
            public void call(Object parameter) {
                AudioManager2.playSound(AssetPaths.clickSound);
                // Going below role 1 gives 0, which refreshRoleView wraps to DataKeys.ROLE_COUNT.
                LevelState.roleId--;
                refreshRoleView();
            }
        }));

        startButton = UiHelper.loadFilteredImage(AssetPaths.startButton);
        content.addActor(startButton);
        startButton.setPosition(roleStand.getX() + roleStand.getWidth() / 2,
                roleStand.getY() + roleStand.getHeight() - 140, Align.center);
        startButton.addListener(new TapHighlightListener(new ValueCallback() {
            @Override
            public void call(Object parameter) {
                AudioManager2.playSound(AssetPaths.clickSound);
                // Starts the level by pushing a new GameLayer; this is reachable only while the
                // current role is owned, because the button is hidden otherwise.
                ScreenStack.show(new GameLayer());
            }
        }));

        buyRoleButton = UiHelper.loadFilteredImage(AssetPaths.buyPopupButton);
        content.addActor(buyRoleButton);
        // Shares the start button's centre, so exactly one of the two is visible in that spot.
        buyRoleButton.setPosition(startButton.getX() + startButton.getWidth() / 2,
                startButton.getY() + startButton.getHeight() / 2, Align.center);
        buyRoleButton.addListener(new TapHighlightListener(new ValueCallback() {
            @Override
            public void call(Object parameter) {
                AudioManager2.playSound(AssetPaths.clickSound);
                // Opens the shop at the role category; onLayer refreshes the panel when the
                // first-purchase layer is reported.
                ShopScreen.openCategory(ShopItemType.Role);
            }
        }));

        lockIcon = UiHelper.loadFilteredImage(AssetPaths.lockMarkImage);
        content.addActor(lockIcon);
        lockIcon.setPosition(
                previousButton.getX() + previousButton.getWidth() / 2 + (nextButton.getX() - previousButton.getX()) / 2,
                previousButton.getY() + previousButton.getHeight() / 2 - 50, Align.center);
        lockIcon.setOrigin(Align.center);
        // The centred origin makes the 0.75 scale shrink the lock around its middle.
        lockIcon.setScale(0.75f);


        // Init: fall back to the saved role, or the first one, when the current role is out of range or locked
        if (LevelState.roleId <= 0 || LevelState.roleId > DataKeys.ROLE_COUNT) {
            int roleId = SaveManager.getData().getRecordData("lastRoleId").getIntValue();
            if (roleId > 0 && roleId <= DataKeys.ROLE_COUNT) {
                LevelState.roleId = roleId;
            } else {
                LevelState.roleId = 1;
            }
        }
        if (!SaveManager.getData().hasPenguin(LevelState.roleId)) {
            LevelState.roleId = 1;
        }
        // The role view is built only through this call, and only if the current level has a
        // config.
        refreshLevelInfo();
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected void onHide() {
    }

    @Override
    public void onLayer(final Layer what) {
        // Compared by reference, so only that exact layer instance triggers a refresh.
        if (what == PurchaseConstants.firstPurchase) {
            refreshLevelInfo();
        }
    }

    protected void refreshRoleView() {
        // roles wrap around between 1 and 4
        if (LevelState.roleId <= 0) {
            LevelState.roleId = DataKeys.ROLE_COUNT;
        } else if (LevelState.roleId > DataKeys.ROLE_COUNT) {
            LevelState.roleId = 1;
        }
        // Stored on every refresh, so the next panel's fallback logic can restore the last viewed
        // role.
        SaveManager.getData().getRecordData("lastRoleId").setValue(LevelState.roleId);

        // Drops the previous role's actor so that only one animation shows at a time.
        roleHolder.clear();
        // The animation array is indexed by role number minus one, which relies on the wrapping
        // above.
        SpineActor actor = new SpineActor(SpineSkeletonCache.loadSkeleton(AssetPaths.shopAnimations[LevelState.roleId - 1]));
        // Loops the role animation on track 0.
        actor.getAnimationState().setAnimation(0, AssetPaths.roleAnimationName, true);
        roleHolder.addActor(actor);

        if (SaveManager.getData().hasPenguin(LevelState.roleId)) {
            startButton.setVisible(true);
            buyRoleButton.setVisible(false);
            lockIcon.setVisible(false);
        } else {
            startButton.setVisible(false);
            buyRoleButton.setVisible(true);
            lockIcon.setVisible(true);
        }
    }

    @Override
    public void show() {
        // Skips while content still has actions running, so a repeated show during an animation
        // does not restart it.
        if (!content.hasActions()) {
            refreshLevelInfo();
            showContent();
        }
    }

    /**
     * Produces one numbered line per entry of getStarCoinReward, where each entry's first element
     * is a LevelTargetConfig id. For example, a score target of 5000 followed by a target to save
     * 3 penguins gives "1:Over 5000 score.\r\n2:Save 3xPenguin.\r\n". Types not listed in the
     * switch yield only a line such as "3:.".
     */
    public static String buildLevelDescription(int levelId) {
        LevelConfig conf = ConfigLoader.get(LevelConfig.class, levelId);
        String description;
        if (conf == null) {
            // A missing level yields fixed text rather than null, so callers can always set it on
            // a label.
            description = "No this level.";
        } else {
            StringBuilder sb = new StringBuilder();
            LevelTargetConfig targetConfig;
            for (int i = 0; i < conf.getStarCoinReward().size(); i ++) {
                targetConfig = ConfigLoader.get(LevelTargetConfig.class, conf.getStarCoinReward().get(i)[0]);
                sb.append(i + 1).append(':');
                switch (targetConfig.getType()) {
                    case ScoreTarget:
                        sb.append("Over ").append(targetConfig.getTarget()[0]).append(" score");
                        break;
                    case CollectMapElement:
                        // For collection targets, target[0] is a map element id and target[1] is
                        // the required amount.
                        MapElementConfig mapElement = ConfigLoader.get(MapElementConfig.class, targetConfig.getTarget()[0]);
                        String meName; 
                        if (mapElement != null) {
                            meName = mapElement.getName();
                        } else {
                            meName = " [Error config] ";
                        }
                        sb.append("Collect ").append(meName)
                            .append(" x ").append(targetConfig.getTarget()[1]);
                        break;
                    case SavePenguinCount:
                        sb.append("Save ").append(targetConfig.getTarget()[0]).append("xPenguin");
                        break;
                    case UseItemCount:
                        // For item targets, target[0] is an item config id and target[1] is the
                        // number of uses.
                        ItemConfig item = ConfigLoader.get(ItemConfig.class, targetConfig.getTarget()[0]);
                        String itemName;
                        if (item != null) {
                            itemName = item.getName();
                        } else {
                            itemName = "[Error config]";
                        }
                        sb.append("Use ").append(itemName).append(" item ")
                            .append(targetConfig.getTarget()[1]).append(" times");
                        break;
                    case UsePowerItemCount:
                        sb.append("Use powerItem ").append(targetConfig.getTarget()[0]).append(" of times");
                        break;
                    case BalloomEffectCount:
                        sb.append("Use balloom ").append(targetConfig.getTarget()[0]).append(" of times");
                        break;
                    default:
                        break;
                }
                sb.append(".\r\n");
            }

            description = sb.toString();
        }
        return description;
    }

    private void refreshLevelInfo() {
        final LevelConfig levelConfig = ConfigLoader.get(LevelConfig.class, LevelState.levelId);
        if (levelConfig != null) {
            // Shows the level's map display id rather than LevelState.levelId itself.
            targetLabel.setText(String.valueOf(levelConfig.getMapShowId()));
            descriptionLabel.setText(buildLevelDescription(LevelState.levelId));
            refreshRoleView();
        }
    }

    @Override
    public void hide() {
        // Uses the same guard as show, so a hide request during a running animation is ignored.
        if (!content.hasActions()) {
            hideContent();
        }
    }
}
