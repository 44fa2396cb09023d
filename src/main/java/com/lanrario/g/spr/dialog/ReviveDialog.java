/*
 * Shows a revive offer with a countdown bar that drains over reviveSeconds while the game screen
 * is on top. The player can spend 5 from the save's second section or watch a rewarded video.
 * Either success calls the externally set reviveCallback and resumes the music that show() paused.
 * While a video is pending, the reviving flag freezes the countdown. The panel hides when the
 * countdown reaches zero or the close button is tapped.
 */
package com.lanrario.g.spr.dialog;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.evvebex.actor.CharImageLabel;
import com.evvebex.actor.HpBar;
import com.evvebex.ads.AdManager;
import com.evvebex.ui.Panel;
import com.evvebex.event.TapHighlightListener;
import com.evvebex.game.UiHelper;
import com.evvebex.manager.AudioManager2;
import com.evvebex.manager.ScreenStack;
import com.evvebex.parse.Callback;
import com.evvebex.parse.ValueCallback;
import com.lanrario.game.spr.data.ShopItemType;
import com.lanrario.g.spr.level.GameLayer;
import com.lanrario.g.spr.level.ShopScreen;
import com.lanrario.g.spr.state.AssetPaths;
import com.lanrario.g.spr.state.SaveManager;
import com.lanrario.g.spr.ui.shop.DiamondBalance;
import com.evvebex.game.Utils;

public final class ReviveDialog extends Panel {
	/**
	 * Receives the rewarded-video result. It clears reviving in every case, and only a non-null
	 * true triggers the revive, so a null result counts as a failed watch.
	 */
	ValueCallback<Boolean> reviveResultCallback;
	/**
	 * time remain in second to user could revive
	 */
	private float reviveSeconds = 3;
	private float countdown;
	
	private HpBar timerBar;
	
	private Image panelBackground;
	
	/**
	 * True from the video-button tap until its result arrives; act() holds the countdown in the
	 * meantime.
	 */
	boolean reviving = false;
	
	/**
	 * Both revive paths call this only when it is non-null.
	 */
	public Callback reviveCallback;
	
	public ReviveDialog(){
		reviveResultCallback = new ValueCallback<Boolean>() {

			@Override
			public void call(Boolean param) {
				reviving = false;
				if(param != null && param == true){
					if(reviveCallback != null){
						reviveCallback.call();
					}
					AudioManager2.resumeMusic();
					AdManager.watchVideo("Revive");
				}
			}
		};
		
		createDimmer();
		
		Image background = UiHelper.loadFilteredImage(AssetPaths.reviveBackground);
		addActor(background);
		background.setPosition(getWidth()/2, getHeight()/2, Align.center);
		panelBackground = background;
		
		Image title = UiHelper.loadFilteredImage(AssetPaths.reviveText);
		addActor(title);
		title.setPosition(panelBackground.getX() + panelBackground.getWidth()/2, panelBackground.getY() + panelBackground.getHeight()/2 + 45, Align.bottom);
		
		Image timerBarFrame = UiHelper.loadFilteredImage(AssetPaths.progressBarFrame);
		addActor(timerBarFrame);
		timerBarFrame.setPosition(panelBackground.getX() + panelBackground.getWidth()/2, panelBackground.getY() + 128, Align.center);
		
		timerBar = new HpBar(UiHelper.loadFilteredRegion(AssetPaths.progressBarImage), HpBar.BarType.Horizon);
		addActor(timerBar);
		timerBar.setPosition(timerBarFrame.getX() + timerBarFrame.getWidth()/2, timerBarFrame.getY() + timerBarFrame.getHeight()/2, Align.center);
		// The bar's maximum is the full revive time, so setValue(countdown) shows the time left as
		// a fraction.
		timerBar.setMaxValue(reviveSeconds, true);
		timerBar.setDuration(0);
		
		Group reviveButton = new Group();
		reviveButton.setTransform(false);
		Image reviveButtonFrame = UiHelper.loadFilteredImage(AssetPaths.reviveButton);
		reviveButton.addActor(reviveButtonFrame);
		reviveButton.setSize(reviveButtonFrame.getWidth(), reviveButtonFrame.getHeight());
		
		Image gemImageSecond = UiHelper.loadFilteredImage(AssetPaths.gemImage);
		gemImageSecond.setSize(55, 55);
		// Fits the gem inside a 55x55 box while keeping its proportions.
		gemImageSecond.setScaling(Scaling.fit);
		reviveButton.addActor(gemImageSecond);
		gemImageSecond.setPosition(5, reviveButton.getHeight()/2, Align.left);
		
		CharImageLabel pzLabel = Utils.countLabel();
		reviveButton.addActor(pzLabel);
		// The shown price 5 must match the cost that the tap listener below checks and deducts.
		pzLabel.setText("5");
		// Centers the price in the space right of the gem, then shifts it 10 units left. Example:
		// on a 200-wide button, a 55-wide gem at x 5 leaves 140, so the label centers at 60 + 70 -
		// 10 = 120.
		float pixelOffset = (reviveButton.getWidth() - gemImageSecond.getX() - gemImageSecond.getWidth())/2;
		pzLabel.setPosition(gemImageSecond.getX() + gemImageSecond.getWidth() + pixelOffset - 10, reviveButton.getHeight()/2, Align.center);
		
		// Keeps these overlays from taking taps meant for the frame, which carries the listener.
		UiHelper.disableTouch(gemImageSecond);
		UiHelper.disableTouch(pzLabel);
		
		reviveButtonFrame.addListener(new TapHighlightListener(new ValueCallback() {
			@Override
			public void call(Object param) {
				// Taps are ignored while the panel is hidden.
				if(isVisible()){
					AudioManager2.playSound(AssetPaths.clickSound);
					int gemCount = SaveManager.getSecondSection().getIntValue();
					// With fewer than 5, the shop opens on the diamond category and nothing is
					// spent. Otherwise 5 are deducted, the revive runs and the save is written.
					// Neither path calls hide() here.
					if(gemCount < 5){
						ShopScreen.openCategory(ShopItemType.Diamond);
					} else {
						SaveManager.getSecondSection().decreaseValue(5);
						if(reviveCallback != null){
							reviveCallback.call();
						}
						SaveManager.saveData();
						AudioManager2.resumeMusic();
					}
				}
			}
		}));
		addActor(reviveButton);
		reviveButton.setPosition(panelBackground.getX() + panelBackground.getWidth()/2 - 15, panelBackground.getY() + 30, Align.bottomRight);
		
		Group watchButton = new Group();
		watchButton.setTransform(false);
		Image watchButtonFrame = UiHelper.loadFilteredImage(AssetPaths.reviveButton);
		watchButton.addActor(watchButtonFrame);
		watchButton.setSize(watchButtonFrame.getWidth(), watchButtonFrame.getHeight());
		
		Image adTextAutoClickLabel = UiHelper.loadFilteredImage(AssetPaths.adText);
		watchButton.addActor(adTextAutoClickLabel);
		adTextAutoClickLabel.setPosition(watchButton.getWidth()/2, watchButton.getHeight()/2, Align.center);
		
		UiHelper.disableTouch(adTextAutoClickLabel);
		watchButtonFrame.addListener(new TapHighlightListener(new ValueCallback() {
			@Override
			public void call(Object param) {
				if(isVisible()){
					reviving = true;
					AudioManager2.playSound(AssetPaths.clickSound);
					AdManager.showRewardedVideo("revive", reviveResultCallback);
				}
			}
		}));
		addActor(watchButton);
		watchButton.setPosition(panelBackground.getX() + panelBackground.getWidth()/2 + 15, reviveButton.getY());
		
		// Checked once, at construction: without video support the watch button stays hidden and
		// the revive button is recentered alone.
		if(!AdManager.canWatchVideo()){
			watchButton.setVisible(false);
			reviveButton.setX(panelBackground.getX()+panelBackground.getWidth()/2 - reviveButton.getWidth()/2);
		}
		
		
		Image closeButton = UiHelper.loadFilteredImage(AssetPaths.dialogCloseButton);
		addActor(closeButton);
		closeButton.setPosition(panelBackground.getX()+ panelBackground.getWidth() - 10, panelBackground.getY()+panelBackground.getHeight() - 10, Align.center);
		
		closeButton.addListener(new TapHighlightListener(new ValueCallback() {
			@Override
			public void call(Object param) {
				if(isVisible()){
					AudioManager2.playSound(AssetPaths.closeButtonSound);
					hide();
				}
			}
		}));
		
		DiamondBalance diamondBalance = new DiamondBalance();
		addActor(diamondBalance);
		diamondBalance.setPosition(getWidth() - 60f, getHeight()-30f, Align.topRight);
	}

	@Override
	public boolean handleBack() {
		// Declines the back action and leaves the panel as it is.
		return false;
	}

	@Override
	public boolean isShowing() {
		return isVisible();
	}

	@Override
	public void show() {
		setVisible(true);
		if(showListener != null) { 
			showListener.call(this);
		}
		// Each show refills the bar and countdown and clears any stale reviving flag before
		// pausing the music.
		timerBar.setValue(reviveSeconds, true);
		countdown = reviveSeconds;
		reviving = false;
		AudioManager2.pauseMusic();
	}
	@Override
	public void hide() {
		// Acting only when visible makes hideListener fire once per show, even if act() or the
		// close button calls hide() again.
		if(isVisible()) {
			reviving = false;
			setVisible(false);
			if(hideListener != null) {
				hideListener.call(this);
			}
		}
	}

	@Override
	protected void onShow() {
		
	}

	@Override
	protected void onHide() {
		
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// The countdown runs only while this panel is visible and a GameLayer is the top screen.
		// At 60 frames per second each frame is about 0.0167, so the default 3 seconds last about
		// 180 frames.
		if(isVisible() && ScreenStack.peek() instanceof GameLayer){
			if(countdown > 0){
				if(!reviving){
					countdown -= delta;
				}
				timerBar.setValue(countdown);
			} else {
				hide();
			}
		}
	}
}
