/*
 * Shows the world-map picker and, once a map is chosen, a scrollable strip of that map's level
 * buttons. init builds one carousel page per map, then a trailing coming-soon page, the star
 * header, back button, balances and the level info panel. A page whose map is still locked shows
 * its cost and a lock, and tapping the lock goes through LevelUnlockListener to unlockMap, which
 * spends coins or diamonds and rebuilds that page. Tapping an open page calls showStage, which
 * fills the hidden scroll pane and stores the map number in LevelState.mapId. Level buttons lead
 * through StageClickListener to selectLevel, and onBack either closes the map view or returns to
 * HomeScreen.
 */
package com.lanrario.g.spr.level;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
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
import com.evvebex.ui.Screen;
import com.lanrario.g.spr.data.shop.LevelConfig;
import com.lanrario.g.spr.data.shop.MapUnlockConfig;
import com.lanrario.g.spr.state.AssetPaths;
import com.lanrario.g.spr.state.LevelState;
import com.lanrario.g.spr.state.SaveManager;
import com.lanrario.g.spr.stage.Carousel;
import com.lanrario.g.spr.dialog.MessageDialog;
import com.lanrario.g.spr.dialog.RoleSelectScreen;
import com.lanrario.g.spr.ui.shop.CoinBalance;
import com.lanrario.g.spr.ui.shop.DiamondBalance;

import java.util.Iterator;
import java.util.Map;
import com.evvebex.game.Utils;

public final class LevelMapScreen extends Screen
{

    /**
     * Holds one page per map in map order, followed by the coming-soon page, so map n sits at page
     * index n - 1.
     */
    private Carousel stagePager;
    /**
     * Level buttons of the map last opened by showStage, indexed by level position minus one on
     * that map; it is replaced on each showStage call.
     */
    Actor[] stageActors;
    private CharImageLabel scoreLabel;
    private Group headerGroup;
    /**
     * Panel opened by selectLevel once LevelState.levelId has been set; it starts hidden.
     */
    private RoleSelectScreen infoPanel;
    private boolean selectionLocked = false;

    @Override
    public final void init() {
        Image bgImage = UiHelper.loadFilteredImage(AssetPaths.mapBackground);
        bgImage.setScaling(Scaling.fill);
        bgImage.setOrigin(Align.center);
        bgImage.setSize(this.getWidth(), this.getHeight());
        addActor(bgImage);

        stagePager = new Carousel();
        addActor(stagePager);
        stagePager.setPageWidth(650.0f);

        buildPages:
        {
            // Map number is i + 1. Map 1 skips the lock check and always gets an open page.
            for (int i = 0; i < AssetPaths.mainIceSceneImages.length; i++) {
                Group pageGroup = createStageGroup(i + 1);

                if (i > 0) {
                    // A map already unlocked in save data keeps its tap listener and gets no cost
                    // or lock overlay.
                    boolean unlocked = SaveManager.getData().isWorldMapUnlocked(i + 1);
                    if (!unlocked) {
                        // Unlock config is keyed by map number, the same id that unlockMap later
                        // uses to find this page again.
                        MapUnlockConfig unlockConf = ConfigLoader.get(MapUnlockConfig.class, i + 1);
                        switch (unlockConf.getUnlockType()) {
                            case Coin: {
                                Image icon = UiHelper.loadFilteredImage(AssetPaths.coinImage);
                                pageGroup.addActor(icon);
                                icon.setSize(35.0f, 35.0f);
                                CharImageLabel countLabel = Utils.countLabel();
                                countLabel.setText(String.valueOf(unlockConf.getValue()));
                                pageGroup.addActor(countLabel);
                                // The label is centered half an icon width right of the page
                                // center and 40 above it. With a 35-wide icon on a 650-wide page,
                                // its center lands at x = 342.5, so the icon and label together
                                // sit roughly centered.
                                countLabel.setPosition(
                                        pageGroup.getWidth() / 2.0f + icon.getWidth() / 2.0f,
                                        pageGroup.getHeight() / 2.0f + 40.0f,
                                        Align.center
                                );
                                // The icon's right edge meets the label's left edge, and it is
                                // vertically centered on the label.
                                icon.setPosition(
                                        countLabel.getX(),
                                        countLabel.getY() + countLabel.getHeight() / 2.0f,
                                        Align.right
                                );
                                break;
                            }
                            case Diamon: {
                                Image icon = UiHelper.loadFilteredImage(AssetPaths.gemImage);
                                pageGroup.addActor(icon);
                                icon.setSize(35.0f, 35.0f);
                                CharImageLabel countLabel = Utils.countLabel();
                                countLabel.setText(String.valueOf(unlockConf.getValue()));
                                pageGroup.addActor(countLabel);
                                countLabel.setPosition(
                                        pageGroup.getWidth() / 2.0f + icon.getWidth() / 2.0f,
                                        pageGroup.getHeight() / 2.0f + 40.0f,
                                        Align.center
                                );
                                icon.setPosition(
                                        countLabel.getX(),
                                        countLabel.getY() + countLabel.getHeight() / 2.0f,
                                        Align.right
                                );
                                break;
                            }
                            case StarCount: {
                                Image icon = UiHelper.loadFilteredImage(AssetPaths.snowflakeIcon);
                                pageGroup.addActor(icon);
                                icon.setSize(35.0f, 35.0f);
                                CharImageLabel countLabel = Utils.countLabel();
                                countLabel.setText(String.valueOf(unlockConf.getValue()));
                                pageGroup.addActor(countLabel);
                                countLabel.setPosition(
                                        pageGroup.getWidth() / 2.0f + icon.getWidth() / 2.0f,
                                        pageGroup.getHeight() / 2.0f + 40.0f,
                                        Align.center
                                );
                                icon.setPosition(
                                        countLabel.getX(),
                                        countLabel.getY() + countLabel.getHeight() / 2.0f,
                                        Align.right
                                );
                                // Only the star-count cost icon is enlarged, to 1.3 times its size
                                // around its center.
                                icon.setOrigin(Align.center);
                                icon.setScale(1.3f);
                                break;
                            }
                            case NotLock: {
                                SaveManager.getData().unlockWorldMap(i + 1);
                                SaveManager.saveData();
                                UiHelper.enableTouch(pageGroup);
                                // a map that needs no unlock is unlocked here and its page is added open
                                stagePager.getPages().add(pageGroup);
                                // continue skips both the lock overlay and the add at the end of
                                // the loop, so this page is added exactly once and keeps its tap
                                // listener.
                                continue;
                            }
                        }
                        // Removing the page's own tap listener keeps a locked map from opening;
                        // only the lock image below reacts to taps.
                        pageGroup.clearListeners();
                        Image lockImg = UiHelper.loadFilteredImage(AssetPaths.lockImage);
                        pageGroup.addActor(lockImg);
                        lockImg.setPosition(pageGroup.getWidth() / 2.0f, pageGroup.getHeight() / 2.0f, Align.center);
                        // LevelUnlockListener reads this config back from the tapped actor's user
                        // object and passes it to unlockMap.
                        lockImg.setUserObject(unlockConf);
                        lockImg.addListener(new TapHighlightListener(new LevelUnlockListener(this)));
                    }
                }
                // Pages are added in map order, so page index = map number - 1. unlockMap relies
                // on this.
                stagePager.getPages().add(pageGroup);
            }

            // Added after every map page, so it always sits last in the pager and has no tap
            // listener.
            Group comingSoonPage = new Group();
            Image comingSoonBg = UiHelper.loadFilteredImage(AssetPaths.comingSoonImage);
            comingSoonPage.addActor(comingSoonBg);
            comingSoonPage.setSize(comingSoonBg.getWidth(), comingSoonBg.getHeight());

            Image nameBgImage = UiHelper.loadFilteredImage(AssetPaths.mapNameBackground);
            comingSoonPage.addActor(nameBgImage);
            // The name strip's top edge is placed 95 below the page center, the same offset
            // createStageGroup uses. For a page 600 high, that top edge is at y = 205.
            nameBgImage.setPosition(comingSoonPage.getWidth() / 2.0f, comingSoonPage.getHeight() / 2.0f - 175.0f + 80.0f, Align.top);

            Image comingSoonText = UiHelper.loadFilteredImage(AssetPaths.comingSoonText);
            comingSoonPage.addActor(comingSoonText);
            comingSoonText.setPosition(
                    nameBgImage.getX() + nameBgImage.getWidth() / 2.0f,
                    nameBgImage.getY() + nameBgImage.getHeight() / 2.0f,
                    Align.center
            );
            stagePager.getPages().add(comingSoonPage);

            // The pager is rebuilt only after all pages, including the coming-soon page, are in
            // its list.
            stagePager.rebuild();
            stagePager.resetToFirst(0);
        }

        // Raises the page indicator by seven tenths of the screen height, for example 504 on a
        // 720-high screen.
        stagePager.getIndicatorGroup().moveBy(0.0f, this.getHeight() / 10.0f * 7.0f);

        scrollContent = new Group();
        scrollPane = new ScrollPane(scrollContent);
        UiHelper.fitToStage(scrollPane);
        addActor(scrollPane);
        // Hidden until showStage fills it; onBack uses its visibility to tell whether a map view
        // is open.
        scrollPane.setVisible(false);
        scrollPane.setOverscroll(false, false);

        headerGroup = new Group();
        addActor(headerGroup);

        Image heartIcon = UiHelper.loadFilteredImage(AssetPaths.starCountBackground);
        headerGroup.addActor(heartIcon);
        headerGroup.setSize(heartIcon.getWidth(), heartIcon.getHeight());
        // The header is sized to its background and pinned to the top-left corner, 20 from the
        // left edge.
        headerGroup.setPosition(20.0f, this.getHeight(), Align.topLeft);

        Image starIcon = UiHelper.loadFilteredImage(AssetPaths.snowflakeIcon);
        headerGroup.addActor(starIcon);
        starIcon.setOrigin(Align.center);
        starIcon.setPosition(100.0f, 42.0f, Align.center);
        starIcon.setScale(0.4f);

        scoreLabel = Utils.countLabel();
        headerGroup.addActor(scoreLabel);
        scoreLabel.setText("0/60");
        scoreLabel.setAlignment(Align.center);
        scoreLabel.setPosition(215.0f, 42.0f, Align.center);
        scoreLabel.setOrigin(Align.center);
        scoreLabel.setScale(1.2f);

        // The header starts with all stars earned on every map against three per configured level.
        // For example, 40 earned across 60 levels reads "40/180".
        int totalStars = getTotalStars();
        scoreLabel.setText(
                Utils.format(
                        "%d/%d",
                        new Object[]{ totalStars, ConfigLoader.getTable(LevelConfig.class).size() * 3 }
                )
        );

        final LevelMapScreen self = this;
        Image backBtn = UiHelper.loadFilteredImage(AssetPaths.achievementBackButton);
        addActor(backBtn);
        backBtn.setPosition(40.0f, 20.0f);
        backBtn.addListener(new TapHighlightListener(new ValueCallback() {
            @Override
            public final void call(Object obj) {
                AudioManager2.playSound(AssetPaths.clickSound);
                // Routes through handleBack, so the button behaves like the back key handled in
                // onBack.
                self.handleBack();
            }
        }));

        CoinBalance coinBalance = new CoinBalance();
        addActor(coinBalance);
        DiamondBalance diamondBalance = new DiamondBalance();
        addActor(diamondBalance);
        // The diamond balance is pinned 60 from the right and 30 from the top. The coin balance
        // ends 70 to the left of the diamond's left edge, on the same bottom line.
        diamondBalance.setPosition(
                this.getWidth() - 60.0f,
                this.getHeight() - 30.0f,
                Align.topRight
        );
        coinBalance.setPosition(
                diamondBalance.getX() - 70.0f,
                diamondBalance.getY(),
                Align.bottomRight
        );

        infoPanel = new RoleSelectScreen();
        addActor(infoPanel);
        infoPanel.setVisible(false);
        // Listeners from HomeScreen run whenever the level info panel is shown or hidden.
        infoPanel.setShowListener(HomeScreen.clearBannerOnShow);
        infoPanel.setHideListener(HomeScreen.showBannerOnHide);

        // showStage stores the opened map number in LevelState.mapId. A nonzero value reopens
        // that map, and with reselectLevel set the level panel is reselected through a
        // UiHelper.runThenRemove actor instead of inline.
        if (LevelState.mapId != 0) {
            showStage(LevelState.mapId);
            if (LevelState.reselectLevel) {
                addActor(UiHelper.runThenRemove(new Callback() {
                    @Override
                    public final void run() {
                        self.selectLevel(LevelState.levelId);
                    }
                }));
            }
        }

        AudioManager2.playMusic(AssetPaths.themeMusic);
        AdManager.hideBannerAd();
        AdManager.showBanner();
        AdManager.clearInterstitialDeferred();
    }

    /**
     * Adds up the stored star counts of every level in save data. With no records, the loop never
     * runs and 0 is returned.
     */
    private static int getTotalStars() {
        int total = 0;
        for (Iterator it = SaveManager.getData().getAllLevelStars().values().iterator(); it.hasNext(); ) {
            int stars = ((Integer)it.next()).intValue();
            total += stars;
        }
        return total;
    }

    /**
     * Scroll positions are saved per map under this key. For example, mapId 3 gives
     * "map3LayerScrollX", so LevelState.mapId must already hold the map being shown.
     */
    private static String getScrollKey() {
        return Utils.format("map%dLayerScrollX", new Object[]{ LevelState.mapId });
    }

    /**
     * Does nothing for a map that is already unlocked, so repeated taps can't charge twice.
     */
    protected final void unlockMap(MapUnlockConfig conf) {
        if(SaveManager.getData().isWorldMapUnlocked(conf.getId())) {
            return;
        }

        // Only Diamon and Coin costs are handled here; for any other unlock type, the map stays as
        // it is.
        switch(conf.getUnlockType())
        {
            case Diamon:
            {
                // When the balance is below the cost, a message is shown and nothing is deducted
                // or unlocked.
                if(SaveManager.getSecondSection().getIntValue() < conf.getValue())
                {
                    MessageDialog.show("Need more diamond!");
                }else {
                    SaveManager.getSecondSection().decreaseValue(conf.getValue());
                    SaveManager.getData().unlockWorldMap(conf.getId());

                    // Pages were added in map order, so map id n maps to page index n - 1.
                    Group pageGroup = stagePager.getPages().get(conf.getId() - 1);
                    // Clearing drops the lock, icon and cost label. The page itself has no
                    // listener left, so the tap listener comes from the nested group built here.
                    pageGroup.clear();
                    Group newGroup = createStageGroup(conf.getId());
                    pageGroup.addActor(newGroup);
                    // The cleared page keeps its size, so the new group is centered inside it at
                    // the same spot.
                    newGroup.setPosition(newGroup.getParent().getWidth() / 2.0F, newGroup.getParent().getHeight() / 2.0F, Align.center);

                    // Saving only after the deduction and the unlock have both been applied stores
                    // both together.
                    SaveManager.saveData();
                }
                break;
            }
            case Coin:
            {
                // Same flow as the diamond case, but it checks and deducts the first balance
                // section.
                if(SaveManager.getFirstSection().getIntValue() < conf.getValue())
                {
                    MessageDialog.show("Need more coin!");
                }else {
                    SaveManager.getFirstSection().decreaseValue(conf.getValue());
                    SaveManager.getData().unlockWorldMap(conf.getId());

                    Group pageGroup = stagePager.getPages().get(conf.getId() - 1);
                    pageGroup.clear();
                    Group newGroup = createStageGroup(conf.getId());
                    pageGroup.addActor(newGroup);
                    newGroup.setPosition(newGroup.getParent().getWidth() / 2.0F, newGroup.getParent().getHeight() / 2.0F, Align.center);

                    SaveManager.saveData();
                }
                break;
            }
        }
    }

    @Override
    protected final boolean onBack() {
        // When a map view is open, back closes it instead of leaving the screen.
        if(scrollPane.isVisible())
        {
            scrollPane.setVisible(false);
            // Restores the all-maps star total, since showStage had replaced the header with one
            // map's count.
            int totalStars = getTotalStars();
            scoreLabel.setText(Utils.format(
                    "%d/%d",
                    new Object[]{ totalStars, ConfigLoader.getTable(LevelConfig.class).size() * 3 }
            ));
            // Stores the current scroll under the open map's key and saves, so showStage can
            // return to the same spot next time.
            SaveManager.getData().getRecordData(getScrollKey()).setValue(scrollPane.getScrollX());
            SaveManager.saveData();
        }else
        {
            ScreenStack.show(new HomeScreen());
        }
        return false;
    }

    /**
     * Builds an open map page for map number stage: scene image, name strip and name, plus a tap
     * listener that opens the map. The stage argument is one-based, so it must be between 1 and
     * the length of mainIceSceneImages.
     */
    private Group createStageGroup(int stage) {
        Group group = new Group();
        Image stageImage = UiHelper.loadFilteredImage(AssetPaths.mainIceSceneImages[stage-1]);
        group.addActor(stageImage);
        group.setSize(stageImage.getWidth(), stageImage.getHeight());

        Image nameBgImage = UiHelper.loadFilteredImage(AssetPaths.mapNameBackground);
        group.addActor(nameBgImage);
        nameBgImage.setPosition(group.getWidth() / 2.0F, group.getHeight() / 2.0F - 175.0F + 80.0F, Align.top);

        Image worldNameImage = UiHelper.loadFilteredImage(AssetPaths.worldNames[stage-1]);
        group.addActor(worldNameImage);
        worldNameImage.setPosition(nameBgImage.getX() + nameBgImage.getWidth() / 2.0F, nameBgImage.getY() + nameBgImage.getHeight() / 2.0F, Align.center);

        // The name art ignores touches, so a tap anywhere on the page reaches the group's own
        // listener.
        UiHelper.disableTouch(nameBgImage);
        UiHelper.disableTouch(worldNameImage);

        final LevelMapScreen groupSelf = this;
        final int groupStage = stage;
        group.addListener(new TapHighlightListener(new ValueCallback() {
            @Override
            public final void call(Object obj) {
                AudioManager2.playSound(AssetPaths.clickSound);
                groupSelf.showStage(groupStage);
            }
        }));
        return group;
    }

    /**
     * Rebuilds the whole map view each time. Setting LevelState.mapId first matters, because
     * getScrollKey and the button art read it.
     */
    private void showStage(int stage) {
        // Clearing scrollContent drops the previous map's layers, so calling this again never
        // stacks maps.
        scrollContent.clear();
        mapGroup = new Group();
        scrollContent.addActor(mapGroup);
        LevelState.mapId = stage;

        // Levels are looked up by map number, then by position 1..n on that map (see
        // stageLevels.get(buttonIndex) below).
        Map<Integer, LevelConfig> stageLevels = LevelConfig.levels.get(stage);
        int totalLevels = stageLevels.size();
        Group mapLayer = new Group();
        mapLayer.setTransform(false);
        mapGroup.addActor(mapLayer);

        Group buttonsLayer = new Group();
        buttonsLayer.setTransform(false);
        mapGroup.addActor(buttonsLayer);

        // Each map's offset row holds x,y pairs, one pair per button slot on a single background
        // tile. Maps 1 and 3 have 20 slots; maps 2 and 4 have 18.
        int buttonsPerPage = pathOffsets[stage-1].length / 2;
        int buttonIndex = 1;
        int[] positions = pathOffsets[stage-1];
        // The tile count is enough tiles to hold every button, plus one extra. For example, 45
        // levels at 20 per tile gives 2 + 1 + 1 = 4 tiles.
        int pageCount = totalLevels / buttonsPerPage + (totalLevels % buttonsPerPage == 0 ? 0 : 1) + 1;

        stageActors = new Actor[totalLevels];
        float xOffset = 0.0F;
        int totalStars = 0;

        for (int page = 0; page < pageCount; page++) {
            Image mapImage = UiHelper.loadFilteredImage(AssetPaths.achievementMapImages[stage - 1]);
            mapLayer.addActor(mapImage);
            mapImage.setPosition(xOffset, 0.0F);
            // Every tile widens mapLayer to the right edge of the newest tile, and xOffset moves
            // the next tile flush against it.
            mapLayer.setSize(mapImage.getX() + mapImage.getWidth(), mapImage.getHeight());
            xOffset += mapImage.getWidth();

            // Only map 2 gets these animated extras, placed at fixed offsets on each tile.
            if(LevelState.mapId == 2)
            {
                Image star = UiHelper.loadFilteredImage(AssetPaths.achievementScroll);
                mapLayer.addActor(star);
                star.setPosition(mapImage.getX() + 937.0f, mapImage.getY() + 532.0f, Align.center);
                star.setOrigin(Align.center);
                // A repeat count of -1 makes the spin run forever: a full turn every 0.8 seconds.
                star.addAction(Actions.repeat(-1, Actions.rotateBy(-360.0f, 0.8f)));

                Image animal = UiHelper.loadFilteredImage(AssetPaths.achievementAnimal);
                mapLayer.addActor(animal);
                // Starting at 4 degrees, the -8/+8 swing rocks it between -4 and 4.
                animal.setPosition(mapImage.getX() + 1394.0f - 198.0f, mapImage.getY() + 117.0f + 2.0f,Align.bottom);
                animal.setOrigin(Align.bottom);
                animal.setRotation(4.0F);
                animal.addAction(Actions.repeat(-1,
                        Actions.sequence(
                                Actions.rotateBy(-8.0f, 1.0f, Interpolation.sineOut),
                                Actions.rotateBy(8.0f, 1.0f, Interpolation.sineOut)
                        )
                ));
            }

            // Fills up to buttonsPerPage slots on this tile. buttonIndex keeps counting across
            // tiles and stops after the last level, so the extra tile gets no buttons.
            for (int i = 0; i < buttonsPerPage && buttonIndex <= totalLevels; i++, buttonIndex++) {
                LevelConfig levelConfig = stageLevels.get(buttonIndex);
                int stars = SaveManager.getData().getLevelStars(levelConfig.getId());
                totalStars += stars;

                Group buttonGroup = new Group();
                // A level is open if it has stars, if it is first on its map (mapShowId 1), or if
                // the level with the previous id has stars. For example, level id 25 with no stars
                // opens when id 24 has any.
                boolean unlocked = stars > 0;

                if (!unlocked) {
                    if (ConfigLoader.get(LevelConfig.class, levelConfig.getId()).getMapShowId() == 1) {
                        unlocked = true;
                    } else {
                        unlocked = SaveManager.getData().getLevelStars(levelConfig.getId() - 1) > 0;
                    }
                }

                // Locked buttons use one shared art; open buttons use map 2's own art or the
                // default art.
                Image buttonImage;
                if (!unlocked) {
                    buttonImage = UiHelper.loadFilteredImage(AssetPaths.levelButton2);
                } else if (LevelState.mapId == 1) {
                    buttonImage = UiHelper.loadFilteredImage(AssetPaths.levelButton1);
                } else if (LevelState.mapId == 2) {
                    buttonImage = UiHelper.loadFilteredImage(AssetPaths.levelButton3);
                } else {
                    buttonImage = UiHelper.loadFilteredImage(AssetPaths.levelButton1);
                }

                buttonGroup.addActor(buttonImage);
                buttonGroup.setSize(buttonImage.getWidth(), buttonImage.getHeight());

                CharImageLabel label = Utils.countLabel();
                // The label shows the level's position on its map, not its global id.
                label.setText(String.valueOf(levelConfig.getMapShowId()));
                buttonGroup.addActor(label);
                label.setPosition(buttonGroup.getWidth() / 2.0F, buttonGroup.getHeight() / 4.0F * 3.0F, Align.center);

                if (unlocked) {
                    int levelId = levelConfig.getId();
                    ValueCallback clickCallback = new StageClickListener(this, levelId);
                    TapHighlightListener listener = new TapHighlightListener(clickCallback);
                    buttonGroup.addListener(listener);

                    if (stars > 0) {
                        // Three slots: the first `stars` are filled and the rest are empty. With 2
                        // stars, slots 0 and 1 are filled and slot 2 is empty.
                        Image[] starImages = new Image[3];
                        for (int s = 0; s < 3; s++) {
                            if (s >= stars) {
                                starImages[s] = UiHelper.loadFilteredImage(AssetPaths.snowflakeImage2);
                            } else {
                                starImages[s] = UiHelper.loadFilteredImage(AssetPaths.snowflakeImage1);
                            }
                            UiHelper.disableTouch(starImages[s]);
                            buttonGroup.addActor(starImages[s]);
                        }
                        // The middle star sits at the bottom center of the button, and the outer
                        // two sit 40 to each side and 5 higher.
                        starImages[1].setPosition(buttonGroup.getWidth() / 2.0F, 0.0F, Align.center);
                        starImages[0].setPosition(buttonGroup.getWidth() / 2.0F - 40.0F, 5.0F, Align.center);
                        starImages[2].setPosition(buttonGroup.getWidth() / 2.0F + 40.0F, 5.0F, Align.center);
                    }
                }

                buttonsLayer.addActor(buttonGroup);
                // Slot i reads its x,y from positions[2i] and positions[2i + 1], relative to the
                // current tile. For example, on the second tile of map 1, slot 0 lands at tile x +
                // 24, y 343.
                buttonGroup.setPosition(mapImage.getX() + positions[i << 1], mapImage.getY() + positions[(i << 1) + 1]);
                stageActors[buttonIndex - 1] = buttonGroup;
            }
        }

        // The banner follows the last level button, 50 to its right. This indexes totalLevels - 1,
        // so the map needs at least one level.
        Actor lastButton = stageActors[totalLevels - 1];
        Image comingSoonBanner = UiHelper.loadFilteredImage(AssetPaths.comingSoonBanner);
        mapLayer.addActor(comingSoonBanner);
        float bannerX = lastButton.getX() + lastButton.getWidth() + 50.0f;
        float bannerY = 0.0F;
        comingSoonBanner.setPosition(bannerX, bannerY);
        float oldWidth = mapLayer.getWidth();
        // This simplifies to bannerX + bannerWidth. The strip is trimmed to end at the banner,
        // cutting off the unused part of the extra tile.
        mapLayer.setWidth(oldWidth - (oldWidth - comingSoonBanner.getX() - comingSoonBanner.getWidth()));
        // While a map is open, the header counts only this map's stars against three per level on
        // it.
        scoreLabel.setText(Utils.format(
                "%d/%d",
                new Object[]{ totalStars, totalLevels * 3 }
        ));
        buttonsLayer.setSize(mapLayer.getWidth(), mapLayer.getHeight());
        // Scales the strip so its height fills the screen. For example, a 720-high screen and an
        // 800-high strip give 0.9.
        float scale = this.getHeight() / mapLayer.getHeight();
        mapGroup.setScale(scale);
        // The scroll content takes the scaled size so the pane scrolls over the whole visible
        // strip.
        scrollContent.setSize(mapLayer.getWidth() * scale, mapLayer.getHeight() * scale);
        mapGroup.setSize(scrollContent.getWidth(), scrollContent.getHeight());
        scrollPane.layout();
        // Layout runs before restoring the saved scroll, so the content size is known when the
        // position is applied.
        scrollPane.setScrollX(SaveManager.getData().getRecordData(getScrollKey()).getValue());
        scrollPane.updateVisualScroll();
        scrollPane.setVisible(true);
    }

    /**
     * Called from a level button tap and from init when reopening a level.
     */
    public final void selectLevel(int levelId) {
        LevelState.levelId = levelId;
        // Records the scroll position in save data so the map can reopen at the same place.
        SaveManager.getData().getRecordData(getScrollKey()).setValue(scrollPane.getScrollX());
        infoPanel.show();
    }

    @Override
    public final void dispose() {
    }

    private ScrollPane scrollPane;
    private Group scrollContent;
    private Group mapGroup;
    /**
     * One row per map, indexed by map number minus one. Each row holds x,y button positions on one
     * background tile, and its length sets buttons per tile in showStage.
     */
    private int pathOffsets[][] = {
            {24,343, 217,270, 400,352, 358,486, 537,546, 733,487, 783,325, 904,221, 1101,235, 1241,315, 1158,471, 1342,551, 1530,510, 1688,405, 1664,261, 1881,214, 2041,307, 2011,480, 2212,543, 2429,454},
            {132,356, 385,354, 438,515, 695,507, 722,302, 1018,292, 1056,536, 1252,452, 1292,260, 1402,398, 1534,252, 1667,412, 1773,255, 1921,434, 2005,237, 2117,355, 2325,359, 2498,358},
            {24,343, 217,282, 400,352, 358,486, 537,546, 733,487, 783,325, 904,221, 1101,235, 1241,315, 1158,471, 1342,551, 1530,510, 1688,405, 1664,261, 1881,214, 2041,307, 2011,480, 2212,543, 2429,454},
            {132,356, 385,354, 438,515, 695,507, 722,302, 1018,292, 1056,536, 1252,452, 1292,260, 1402,398, 1534,252, 1667,412, 1773,255, 1921,434, 2005,237, 2117,355, 2325,359, 2498,358}
    };
}
