/*
 * Builds a quit-confirmation panel around a full-screen ad picture: yes quits the app, cancel
 * closes the panel through handleBack, more opens the store, and tapping the picture records an ad
 * click. Each time the panel is shown it loads the next full ad, and if none loads it hides itself
 * and quits instead.
 */
package com.evvebex.ad;


import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.evvebex.action.Callback;
import com.evvebex.game.UiHelper;
import com.evvebex.event.TapHighlightListener;
import com.evvebex.oldad.AdHelper;
import com.evvebex.oldad.AdImageLoader;
import com.evvebex.oldad.AdLoader2;
import com.evvebex.oldad.AdType;
import com.evvebex.parse.ValueCallback;
import com.evvebex.ads.AdManager;
import com.evvebex.ui.Panel;

public final class ExitDialog extends Panel {
	private Image adImage;
	private Image adBadge;
	private Image moreButton;
	private Image yesButton;
	private Image cancelButton;
	/**
	 * Id of the ad currently shown; it is set on each show and read by the click handler.
	 */
	String adId = "";
	String placement = "Home";

	public ExitDialog() {
		Image backdrop = UiHelper.createBackdrop();
		backdrop.setColor(Color.BLACK);
		backdrop.setSize(this.getWidth(), this.getHeight());
		this.addActor(backdrop);
		this.adImage = UiHelper.createBackdrop();
		this.adImage.addListener(new TapHighlightListener(new ValueCallback() {
			public final void call(Object param) {
				AdHelper.recordClick(
						ExitDialog.this.adId
								+ AdLoader2.getIosAppId(ExitDialog.this.adId),
						AdType.fullAd, ExitDialog.this.placement);
				AdManager.logAdEvent(ExitDialog.this.adId);
			}
		}));
		this.addActor(this.adImage);
		UiHelper.centerOn(this.adImage, this);
		this.adBadge = UiHelper.loadFilteredImage("ad.png");
		this.addActor(this.adBadge);
		UiHelper.disableTouch(this.adBadge);
		Image titleImage = UiHelper.loadFilteredImage("exit.png");
		this.addActor(titleImage);
		// This layout depends on the panel already having its size when the constructor runs.
		titleImage.setPosition(this.getWidth() / 2.0F, this.getHeight(), Align.top);
		this.moreButton = UiHelper.loadFilteredImage("more-anniu.png");
		this.addActor(this.moreButton);
		this.moreButton.setPosition(this.getWidth() / 2.0F, 15.0F, Align.bottom);
		this.moreButton.addListener(new TapHighlightListener(new ValueCallback() {
			public final void call(Object param) {
				AdManager.openStore();
			}
		}));
		this.yesButton = UiHelper.loadFilteredImage("yes-anniu.png");
		this.addActor(this.yesButton);
		// Yes sits 30 px to the left of the more button and cancel 30 px to its right, each
		// centred vertically on it.
		this.yesButton.setPosition(
				this.moreButton.getX() - this.yesButton.getWidth() - 30.0F,
				this.moreButton.getY() + this.moreButton.getHeight() / 2.0F, Align.left);
		this.yesButton.addListener(new TapHighlightListener(new ValueCallback() {
			public final void call(Object param) {
				ExitDialog.exitApp();
			}
		}));
		this.cancelButton = UiHelper.loadFilteredImage("cancel-anniu.png");
		this.addActor(this.cancelButton);
		this.cancelButton.setPosition(
				this.moreButton.getX() + this.moreButton.getWidth() + 30.0F,
				this.moreButton.getY() + this.moreButton.getHeight() / 2.0F, Align.left);
		this.cancelButton.addListener(new TapHighlightListener(new ValueCallback() {
			public final void call(Object param) {
				ExitDialog.this.handleBack();
			}
		}));
		this.adImage.setOrigin(Align.bottom);
		// The picture fills the space between the buttons and the title less 10 px margins, and
		// fit scaling keeps its aspect ratio inside that box.
		this.adImage.setSize(this.getWidth() - 20.0F,
				this.getHeight() - 20.0F - this.moreButton.getY()
						- this.moreButton.getHeight() - titleImage.getHeight());
		this.adImage.setScaling(Scaling.fit);
		this.adImage.setPosition(this.getWidth() / 2.0F,
				this.moreButton.getY() + this.moreButton.getHeight() + 10.0F, Align.bottom);
	}

	/**
	 * Shared by the yes button and the fallback used when no ad loads.
	 */
	public static void exitApp() {
		Gdx.app.exit();
	}

	@Override
	protected final void onShow() {
		this.adId = AdHelper.nextFullAd(true);
		TextureRegion region = AdImageLoader.loadRegion(this.adId, AdType.fullAd);
		if (region != null) {
			this.adImage.setDrawable(new TextureRegionDrawable(region));
			// Layout is forced here so that getImageX and getImageY give the offset of the fitted
			// picture, which puts the badge on the picture's bottom-left corner.
			this.adImage.layout();
			this.adBadge.setPosition(
					this.adImage.getX() + this.adImage.getImageX(),
					this.adImage.getY() + this.adImage.getImageY());
		} else {
			this.setVisible(false);
			// The quit is queued as a Callback action, so it runs on the panel's next act rather
			// than inside this show hook.
			this.addAction(new Callback() {
				public final void run() {
					ExitDialog.exitApp();
				}
			});
		}

		AdManager.clearBannerDeferred();
		AdManager.clearInterstitialDeferred();
	}

	@Override
	protected final void onHide() {
	}
}
