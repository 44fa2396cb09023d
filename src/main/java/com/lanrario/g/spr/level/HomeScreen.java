/*
 * Builds the home menu on a root group: a stretched background, a logo, an animated Spine
 * character, sound and music toggles, a tappable portrait that opens the role stats dialog, and a
 * wobbling play button that opens the level map. Three dialogs are added hidden above the root.
 * Two of them share the static listeners that clear the ad banner while they are open and show it
 * again when they close. The same init also resets level state, checks the daily reward, starts
 * the theme music and places the ad controls. The back key opens an exit dialog whose close shows
 * the banner again.
 */
package com.lanrario.g.spr.level;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.evvebex.action.Callback;
import com.evvebex.ad.ExitDialog;
import com.evvebex.ad.IconAdBtns;
import com.evvebex.ads.AdManager;
import com.evvebex.ui.Panel;
import com.evvebex.ui.Screen;
import com.evvebex.event.TapHighlightListener;
import com.evvebex.game.UiHelper;
import com.evvebex.manager.AudioManager2;
import com.evvebex.manager.ScreenStack;
import com.evvebex.oldad.AdUrls;
import com.evvebex.parse.ValueCallback;
import com.lanrario.g.spr.dialog.ClearDialog;
import com.lanrario.g.spr.dialog.DailyRewardDialog;
import com.lanrario.g.spr.dialog.StatPanel;
import com.lanrario.g.spr.state.AssetPaths;
import com.lanrario.g.spr.state.LevelState;
import com.lanrario.g.spr.state.SaveManager;
import com.lanrario.g.spr.stage.SpineActor;
import com.lanrario.g.spr.ui.shop.MusicToggle;
import com.lanrario.g.spr.ui.shop.SoundToggle;
import com.lanrario.spr.view.ActorBuilder;
import com.lanrario.spr.view.SpineSkeletonCache;

public final class HomeScreen extends Screen {
    /**
     * Show listener shared by the role stats and daily reward panels.
     */
    public static ValueCallback<Panel> clearBannerOnShow = new ValueCallback<Panel>(){

        @Override
        public void call(Panel panel) {
            AdManager.clearBannerDeferred();
        }
    };
    /**
     * Hide listener shared by the role stats and daily reward panels.
     */
    public static ValueCallback<Panel> showBannerOnHide = new ValueCallback<Panel>(){

        @Override
        public void call(Panel panel) {
            AdManager.showBanner();
        }
    };
    /**
     * Rotated about its centre by one of two looping action chains: the idle wobble from
     * animatePlayButton, or the shake set in touchDown while it is pressed.
     */
    Image playButton;
    ClearDialog roleStatsPanel;
    DailyRewardDialog dailyRewardPanel;
    Actor overlay;
    /**
     * Added hidden like the other dialogs, but it gets no banner show or hide listeners.
     */
    private StatPanel shopPanel;
    /**
     * Holds the background and main controls. The dialogs, store button and ad icons are added to
     * the screen after root, so they draw above everything in it.
     */
    Group root = new Group();

    @Override
    public final void init() {
        UiHelper.fitToStage(this.root);
        this.root.setTransform(false);
        this.addActor(this.root);
        Image image = UiHelper.loadFilteredImage(AssetPaths.homeBackground);
        this.root.addActor(image);
        Image logoImage = UiHelper.loadFilteredImage(AssetPaths.homeLogo);
        this.root.addActor(logoImage);
        // The logo's top sits 30 below the screen top, centred horizontally.
        logoImage.setPosition(this.getWidth() / 2.0f, this.getHeight() - 30.0f, Align.top);
        SpineActor spineActor = new SpineActor(SpineSkeletonCache.loadSkeleton(AssetPaths.shopAnimations[3]));
        this.root.addActor(spineActor);
        // Both ratios must be read before setSize on the next lines, while the image still has its
        // own size. They map the point (148, 300) in the source image onto the stretched screen.
        // For example, a 480-wide image on a 960-wide screen gives xRatio 0.308 and x 296.
        float xRatio = 148.0f / image.getWidth();
        float yRatio = 300.0f / image.getHeight();
        image.setScaling(Scaling.fill);
        image.setSize(this.getWidth(), this.getHeight());
        image.setOrigin(Align.center);
        spineActor.setScale(0.75f);
        // At scale 0.75 the actor is lowered by a quarter of its unscaled height. For example, a
        // height of 200 moves it down 50.
        spineActor.setPosition(this.getWidth() * xRatio, this.getHeight() * yRatio - spineActor.getHeight() * (1.0f - spineActor.getScaleY()));
        spineActor.getAnimationState().setAnimation(0, AssetPaths.roleAnimationName, true);
        LevelState.reselectLevel = false;
        SoundToggle soundToggle = new SoundToggle();
        this.root.addActor(soundToggle);
        // The toggle's top-right corner sits 40 from the right and 10 below the top.
        soundToggle.setPosition(this.getWidth() - 40.0f, this.getHeight() - 10.0f, Align.topRight);
        MusicToggle musicToggle = new MusicToggle();
        this.root.addActor(musicToggle);
        // Places the music toggle 30 to the left of the sound toggle, on the same y.
        musicToggle.setPosition(soundToggle.getX() - musicToggle.getWidth() - 30.0f, soundToggle.getY());
        Image characterImage = UiHelper.loadFilteredImage(AssetPaths.homeCharacterImage);
        this.root.addActor(characterImage);
        characterImage.setPosition(this.getWidth() - 85.0f, this.getHeight() - 180.0f, Align.top);
        characterImage.addListener(new TapHighlightListener(new ValueCallback(){

            @Override
            public void call(Object o) {
                AudioManager2.playSound(AssetPaths.clickSound);
                // The dialog field is only assigned further down in init, but this callback reads
                // it at tap time, after init has finished.
                HomeScreen.this.roleStatsPanel.show();
            }
        }));
        this.playButton = UiHelper.loadFilteredImage(AssetPaths.homePlayButton);
        this.root.addActor(this.playButton);
        this.playButton.setPosition(this.getWidth() / 2.0f, this.getHeight() / 2.0f, Align.center);
        // Moves the button 125 below the screen centre. On a 480-high screen its centre sits at
        // 115.
        this.playButton.moveBy(0.0f, -125.0f);
        // A centre origin makes the rotateTo steps tilt it about its middle.
        this.playButton.setOrigin(Align.center);
        this.animatePlayButton();
        this.playButton.addListener(new InputListener(){

            @Override
            public boolean touchDown(InputEvent inputEvent, float fx, float fy, int pointer, int button) {
                // Replaces the idle wobble with a tighter loop: tilt to 5, sparkles, 20 swings
                // between -3 and 3 degrees, then upright. rotateTo without a duration snaps
                // instantly.
                HomeScreen.this.playButton.clearActions();
                HomeScreen.this.playButton.addAction(Actions.repeat(-1, Actions.sequence(Actions.rotateTo(5.0f), new PlayButtonSparkles(HomeScreen.this), Actions.repeat(20, Actions.sequence(Actions.rotateTo(-3.0f), Actions.rotateTo(3.0f))), Actions.rotateTo(0.0f))));
                AudioManager2.playSound(AssetPaths.clickSound);
                // Returning true makes scene2d send this listener the matching touchUp.
                return true;
            }

            @Override
            public  void touchUp(InputEvent inputEvent, float fx, float fy, int pointer, int button) {
                // fx and fy are local to the button, so this checks that the finger was lifted
                // inside its own rectangle. Lifting outside cancels the press and restarts the
                // idle wobble.
                if (fx >= 0.0f && fx <= HomeScreen.this.playButton.getWidth() && fy >= 0.0f && fy <= HomeScreen.this.playButton.getHeight()) {
                    ScreenStack.show(new LevelMapScreen());
                } else {
                    HomeScreen.this.animatePlayButton();
                }
            }
        });
        this.roleStatsPanel = new ClearDialog();
        this.addActor(this.roleStatsPanel);
        this.roleStatsPanel.setVisible(false);
        this.roleStatsPanel.setShowListener(clearBannerOnShow);
        this.roleStatsPanel.setHideListener(showBannerOnHide);
        this.shopPanel = new StatPanel();
        this.addActor(this.shopPanel);
        this.shopPanel.setVisible(false);
        this.dailyRewardPanel = new DailyRewardDialog();
        this.addActor(this.dailyRewardPanel);
        this.dailyRewardPanel.setVisible(false);
        this.dailyRewardPanel.setShowListener(clearBannerOnShow);
        this.dailyRewardPanel.setHideListener(showBannerOnHide);
        this.addActor(UiHelper.runThenRemove(new Callback(){

            @Override
            public void run() {
                // The dialog is shown only when claimDailyReward returns true.
                if (HomeScreen.this.dailyRewardPanel.claimDailyReward()) {
                    HomeScreen.this.dailyRewardPanel.show();
                }
            }
        }));
        // Clears the current map and level selection whenever the home screen is built.
        LevelState.mapId = 0;
        LevelState.levelId = 0;
        AudioManager2.playMusic(AssetPaths.themeMusic);
        // The store button is left out on iOS.
        if (Gdx.app.getType() != Application.ApplicationType.iOS) {
            Image moreImage = UiHelper.loadFilteredImage("ad/more.png");
            this.addActor(moreImage);
            moreImage.setPosition(0.0f, this.getHeight(), Align.topLeft);
            moreImage.addListener(new TapHighlightListener(new ValueCallback(){

                @Override
                public void call(Object o) {
                    AdManager.openStore();
                }
            }));
        }
        this.addActor(UiHelper.runThenRemove(new Callback(){

            @Override
            public void run() {
                if (!AdManager.getService().isReady()) {
                    // While the ad service is not ready, the first visit after loading with
                    // getLevelStars(1) > 0 only sets hasRevived. Every other case defers the banner.
                    if (SaveManager.getData().getLevelStars(1) > 0 && !LevelState.hasRevived) {
                        LevelState.hasRevived = true;
                    } else {
                        AdManager.showBanner();
                    }
                }
            }
        }));
        AdManager.getService().refresh();
        AdUrls.load();
        if (AdManager.isShowHomeIconAd()) {
            // Each group is added only when not null. Centre goes 25 below the left group, right
            // goes 25 above it; an empty left slot keeps its place, 20 in and vertically centred.
            IconAdBtns iconAdBtns = new IconAdBtns("Home");
            // If the left group is null, these defaults place the other groups around the screen
            // middle as if a zero-height group sat there.
            float leftY = this.getHeight() / 2.0f, leftHeight = 0.0f;
            Actor actor = iconAdBtns.getLeftGroup();
            if (actor != null) {
                actor.setOrigin(Align.center);
                actor.setScale(1.0f);
                this.addActor(actor);
                // The left edge sits 20 in, vertically centred.
                actor.setPosition(20.0f, this.getHeight() / 2.0f, Align.left);
                leftY = actor.getY();
                leftHeight = actor.getHeight();
            }
            Actor centerActor = iconAdBtns.getCenterGroup();
            if (centerActor != null) {
                centerActor.setOrigin(Align.center);
                centerActor.setScale(1.0f);
                this.addActor(centerActor);
                centerActor.setPosition(20.0f, leftY - 25.0f, Align.topLeft);
            }
            Actor rightActor = iconAdBtns.getRightGroup();
            if (rightActor != null) {
                rightActor.setOrigin(Align.center);
                rightActor.setScale(1.0f);
                this.addActor(rightActor);
                rightActor.setPosition(20.0f, leftY + leftHeight + 25.0f);
            }
        }
    }

    /**
     * Clearing the actions and the rotation first lets touchUp call this again without stacking
     * loops or keeping a leftover tilt.
     */
    private void animatePlayButton() {
        this.playButton.clearActions();
        this.playButton.setRotation(0.0f);
        // Forever: wait 2 seconds, tilt to 5, emit sparkles at the left and right edges at
        // mid-height, then snap between -5 and 5 seven times before coming back upright.
        this.playButton.addAction(Actions.repeat(-1, Actions.sequence(Actions.delay(2.0f), Actions.rotateTo(5.0f), new Callback(){

            @Override
            public void run() {
                ActorBuilder.emitSparkles(HomeScreen.this.root, HomeScreen.this.playButton.getX(), HomeScreen.this.playButton.getY() + HomeScreen.this.playButton.getHeight() / 2.0f);
                ActorBuilder.emitSparkles(HomeScreen.this.root, HomeScreen.this.playButton.getX() + HomeScreen.this.playButton.getWidth(), HomeScreen.this.playButton.getY() + HomeScreen.this.playButton.getHeight() / 2.0f);
            }
        }, Actions.rotateTo(-5.0f), Actions.rotateTo(5.0f), Actions.rotateTo(-5.0f), Actions.rotateTo(5.0f), Actions.rotateTo(-5.0f), Actions.rotateTo(5.0f), Actions.rotateTo(-5.0f), Actions.rotateTo(0.0f))));
    }

    @Override
    protected final boolean onBack() {
        // Each back press builds and adds a new exit dialog. Its hide listener puts the banner
        // back.
        ExitDialog confirmDialog = new ExitDialog();
        this.addActor(confirmDialog);
        confirmDialog.show();
        confirmDialog.setHideListener(new ValueCallback(){

            @Override
            public void call(Object o) {
                AdManager.showBanner();
            }
        });
        return false;
    }

    @Override
    public final void dispose() {
    }

    /**
     * Action form of the sparkle step in animatePlayButton, used inside the pressed shake. It
     * reads the button's position when it runs, so the sparkles follow the button.
     */
    static final class PlayButtonSparkles extends Callback {
        private HomeScreen screen;

        PlayButtonSparkles(HomeScreen homeScreen) {
            this.screen = homeScreen;
        }

        @Override
        public final void run() {
            ActorBuilder.emitSparkles(this.screen.root, this.screen.playButton.getX(), this.screen.playButton.getY() + this.screen.playButton.getHeight() / 2.0f);
            ActorBuilder.emitSparkles(this.screen.root, this.screen.playButton.getX() + this.screen.playButton.getWidth(), this.screen.playButton.getY() + this.screen.playButton.getHeight() / 2.0f);
        }
    }
}
