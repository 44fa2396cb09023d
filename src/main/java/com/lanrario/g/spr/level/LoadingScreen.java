/*
 * Shows a fading backdrop and studio logo while configuration tables load and sound assets are
 * queued, then steps the asset manager each frame and grows a blue progress bar across the screen.
 * The steps run as one action sequence on the logo, and each step starts only after the one before
 * it has finished. After loading, and once at least one second has passed counting from the
 * loading step, every queued sound is played silently once and HomeScreen replaces this screen.
 * Meanwhile a listener on the whole stage throws a burst of fragment images from each touch point.
 */
package com.lanrario.g.spr.level;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.action.Callback;
import com.evvebex.action.SpinThrowAction;
import com.evvebex.ads.AdManager;
import com.evvebex.ui.Screen;
import com.evvebex.game.GameState;
import com.evvebex.game.RandomUtil;
import com.evvebex.game.UiHelper;
import com.evvebex.manager.AudioManager2;
import com.evvebex.manager.ConfigLoader;
import com.evvebex.manager.ResourceManager;
import com.evvebex.manager.ScreenStack;
import com.lanrario.g.spr.data.shop.BuffConfig;
import com.lanrario.g.spr.data.shop.ItemConfig;
import com.lanrario.g.spr.data.shop.LevelConfig;
import com.lanrario.g.spr.data.shop.LevelTargetConfig;
import com.lanrario.g.spr.data.shop.MapElementConfig;
import com.lanrario.g.spr.data.shop.MapUnlockConfig;
import com.lanrario.g.spr.data.shop.RewardConfig;
import com.lanrario.g.spr.data.shop.RoleConfig;
import com.lanrario.g.spr.data.shop.RoleSkillConfig;
import com.lanrario.g.spr.data.shop.ShopItem;
import com.lanrario.g.spr.state.AssetPaths;
import com.lanrario.g.spr.state.LevelState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LoadingScreen extends Screen {
    /**
     * Seconds spent loading and then waiting, growing by each frame's delta; HomeScreen opens once it reaches 1.
     */
    float elapsed;
    Image progressBar;
    private Image logo;
    /**
     * The same list drives both loops: sounds are queued for loading from it, and at the end each
     * one is played once at zero volume.
     */
    List<String> soundNames = new ArrayList<String>(Arrays.asList(AssetPaths.clickSound, AssetPaths.closeButtonSound, AssetPaths.coinSound, AssetPaths.gameWinSound, AssetPaths.flySound, AssetPaths.getItemSound, AssetPaths.jumpSound1, AssetPaths.jumpSound2, AssetPaths.loseSound, AssetPaths.magnetSound, AssetPaths.unlockRoleSound, AssetPaths.winSound, AssetPaths.deadByScreenSound, AssetPaths.deadByTrapSound, AssetPaths.coinSound2, AssetPaths.balloonSound, AssetPaths.bulletSound, AssetPaths.iceBlockSound, AssetPaths.shieldCreateSound, AssetPaths.starSound, AssetPaths.usePowerItemSound));

    @Override
    public final void init() {
        // Inside the anonymous actions, this refers to the action itself, so they reach the screen
        // through this local.
        final LoadingScreen loadingScreen = this;
        Image image = UiHelper.createBackdrop();
        this.addActor(image);
        // Starts transparent and fades in over 0.5 seconds.
        image.getColor().a = 0.0f;
        image.addAction(Actions.fadeIn(0.5f));
        loadingScreen.progressBar = UiHelper.createBackdrop();
        // The bar grows rightwards from its left edge.
        loadingScreen.progressBar.setOrigin(Align.bottomLeft);
        loadingScreen.progressBar.setColor(Color.BLUE);
        // Zero width and 5 high. The loader step widens it, and the bottom-left origin keeps it
        // growing rightwards.
        loadingScreen.progressBar.setSize(0.0f, 5.0f);
        this.addActor(loadingScreen.progressBar);
        loadingScreen.logo = UiHelper.loadFilteredImage(AssetPaths.studioLogo);
        this.addActor(loadingScreen.logo);
        loadingScreen.logo.setPosition(this.getWidth() / 2.0f, this.getHeight() / 2.0f, Align.center);
        loadingScreen.logo.getColor().a = 0.0f;
        // Steps in order: wait 0.5 seconds, load the data and queue the sounds, fade the logo in,
        // pump the asset manager until loading ends, wait until elapsed reaches 1, then switch
        // screens.
        loadingScreen.logo.addAction(Actions.sequence(Actions.delay(0.5f), new Callback(){

            @Override
            public void run() {
                // These config loads run inside this single callback.
                ConfigLoader.load(LevelConfig.class, "config/level.txt");
                ConfigLoader.load(RewardConfig.class, "config/daily.txt");
                ConfigLoader.load(BuffConfig.class, "config/buff.txt");
                ConfigLoader.load(ItemConfig.class, "config/item.txt");
                ConfigLoader.load(LevelTargetConfig.class, "config/levelTarget.txt");
                ConfigLoader.load(MapUnlockConfig.class, "config/map.txt");
                ConfigLoader.load(MapElementConfig.class, "config/mapElem.txt");
                ConfigLoader.load(RoleConfig.class, "config/role.txt");
                ConfigLoader.load(RoleSkillConfig.class, "config/roleSkill.txt");
                ConfigLoader.load(ShopItem.class, "config/shop.txt");
                ArrayList<String> assets = new ArrayList<String>(Arrays.asList(AssetPaths.shopMusic, AssetPaths.themeMusic));
                for (String string : AssetPaths.runMusicTracks) {
                    assets.add(string);
                }
                // These calls only queue the sounds. They are loaded step by step by the update
                // calls in the next action.
                for (String name : loadingScreen.soundNames) {
                    ResourceManager.getAssetManager().load(name, Sound.class);
                }
                AdManager.initOldAds();
                AdManager.hideBannerAd();
            }
        }, Actions.fadeIn(0.5f), new Action(){

            @Override
            public final boolean act(float delta) {
                loadingScreen.elapsed += delta;
                // The bar's width is the screen width times the load progress. For example, 0.4 on
                // an 800-wide screen gives 320.
                loadingScreen.progressBar.setWidth(loadingScreen.getWidth() * ResourceManager.getAssetManager().getProgress());
                boolean loaded = false;
                if (ResourceManager.getAssetManager().update()) {
                    // The progress is read again after the last update so the bar reaches full
                    // width before moving on.
                    loadingScreen.progressBar.setWidth(loadingScreen.getWidth() * ResourceManager.getAssetManager().getProgress());
                    loaded = true;
                }
                return loaded;
            }
        }, new Action(){ public final boolean act(float delta) { return (loadingScreen.elapsed += delta) >= 1.0f; } }, new Callback(){

            @Override
            public void run() {
                // This step runs after the wait step, which returns true only once elapsed is at
                // least 1. If loading took 0.3 seconds, about 0.7 seconds of waiting is added
                // first.
                for (String name : loadingScreen.soundNames) {
                    // Each sound is played once at volume 0, so nothing is heard.
                    AudioManager2.preloadSound(name).play(0.0f);
                }
                // HomeScreen's banner check reads this flag. Its first visit after loading with
                // stars on level 1 only sets the flag and skips the banner.
                LevelState.hasRevived = false;
                ScreenStack.show(new HomeScreen());
            }
        }));
        // The listener is attached to the stage, so it reacts to touches anywhere, in stage
        // coordinates.
        GameState.stage.addListener(new InputListener(){

            @Override
            public boolean touchDown(InputEvent inputEvent, float fx, float fy, int pointer, int button) {
                Group group = GameState.stage.getRoot();
                // The burst size is drawn from randomInt(5, 15).
                int count = RandomUtil.randomInt(5, 15);
                for (int i = 0; i < count; ++i) {
                    Image image = UiHelper.loadFilteredImage(AssetPaths.fragmentImages[RandomUtil.randomBelow(AssetPaths.fragmentImages.length)]);
                    float size = RandomUtil.randomFloat(8.0f, 20.0f);
                    image.setSize(size, size);
                    group.addActor(image);
                    // The fragments are made untouchable so they don't catch later touches.
                    UiHelper.disableTouch(image);
                    image.setOrigin(Align.center);
                    image.setPosition(fx, fy, Align.center);
                    image.getColor().a = 0.0f;
                    // Each fragment waits up to 0.2 seconds, then fades in over 0.2 seconds. At
                    // the same time it waits another 0.2 to 0.6 seconds, fades out over 0.3
                    // seconds and removes itself, while a SpinThrowAction with random arguments
                    // runs alongside.
                    image.addAction(Actions.sequence(Actions.delay(RandomUtil.randomFloat(0.0f, 0.2f)), Actions.parallel(Actions.fadeIn(0.2f), Actions.sequence(Actions.delay(RandomUtil.randomFloat(0.2f, 0.6f)), Actions.fadeOut(0.3f), Actions.removeActor()), new SpinThrowAction(RandomUtil.randomFloat(-20.0f, 20.0f), RandomUtil.randomFloat(0.0f, 40.0f)))));
                }
                // Returning false means this listener does not take the touch, so it does not
                // receive the matching touchUp.
                return false;
            }
        });
    }

    @Override
    public final void dispose() {
    }
}
