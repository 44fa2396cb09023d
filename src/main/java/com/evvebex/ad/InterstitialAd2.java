/*
 * Full-screen ad panel: on each show it loads the next full ad into a fit-scaled picture with a
 * badge on its corner. Tapping the picture records a click and closes the panel, and a close
 * button at the top-left also closes it. If no ad loads, the panel hides itself and closes on its
 * next act, and hiding removes it from its parent.
 */
package com.evvebex.ad;


import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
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

public final class InterstitialAd2 extends Panel {
	private Image adImage;
	private Image closeButton;
	private Image adBadge;
	private TextureRegion adRegion;
	String adId = "";
	String placement = "";

	public InterstitialAd2(String placement) {
		Image backdrop = UiHelper.createBackdrop();
		backdrop.setColor(Color.DARK_GRAY);
		this.addActor(backdrop);
		this.placement = placement;
		this.adImage = UiHelper.createBackdrop();
		this.adImage.setSize(this.getWidth(), this.getHeight());
		this.adImage.setPosition(0.0F, 0.0F);
		this.adImage.setScaling(Scaling.fit);
		this.adImage.addListener(new TapHighlightListener(new ValueCallback() {
			public final void call(Object param) {
				AdHelper.recordClick(
						InterstitialAd2.this.adId
								+ AdLoader2.getIosAppId(InterstitialAd2.this.adId),
						AdType.fullAd, InterstitialAd2.this.placement);
				AdManager.logAdEvent(InterstitialAd2.this.adId);
				InterstitialAd2.this.handleBack();
			}
		}));
		this.addActor(this.adImage);
		this.adBadge = UiHelper.loadFilteredImage("ad.png");
		this.addActor(this.adBadge);
		UiHelper.disableTouch(this.adBadge);
		this.closeButton = UiHelper.loadFilteredImage("adclose.png");
		this.closeButton.setPosition(0.0F,
				this.getHeight() - this.closeButton.getHeight());
		this.closeButton.addListener(new TapHighlightListener(new ValueCallback() {
			public final void call(Object param) {
				InterstitialAd2.this.handleBack();
			}
		}));
		// The close button is added last so it draws above the picture and gets touches before it.
		this.addActor(this.closeButton);
	}

	@Override
	protected final void onShow() {
		this.adId = AdHelper.nextFullAd(true);
		this.adRegion = AdImageLoader.loadRegion(this.adId, AdType.fullAd);
		if (this.adRegion != null) {
			this.adImage.setDrawable(new TextureRegionDrawable(this.adRegion));
			// Forcing layout makes getImageX and getImageY give the fitted picture's offset, so
			// the badge lands on the picture's bottom-left corner rather than the panel's.
			this.adImage.layout();
			this.adBadge.setPosition(
					this.adImage.getX() + this.adImage.getImageX(),
					this.adImage.getY() + this.adImage.getImageY());
		} else {
			this.setVisible(false);
			// The close is queued as a Callback, which runs once on the panel's next act and then
			// finishes.
			this.addAction(new Callback() {
				public final void run() {
					InterstitialAd2.this.handleBack();
				}
			});
		}

	}

	@Override
	protected final void onHide() {
		this.remove();
	}
}
