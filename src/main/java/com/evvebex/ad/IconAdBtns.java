/*
 * Shows up to three icon ads in left, centre and right groups, each holding an ad picture with a
 * small badge, and tapping one records a click for that ad. Building the panel also raises each
 * shown ad's stored show count by one and flushes the preferences once. The panel takes the size
 * of the left group and places the other two around its centre at the spacing distance, either
 * side by side or stacked.
 */
package com.evvebex.ad;


import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.evvebex.game.UiHelper;
import com.evvebex.event.TapHighlightListener;
import com.evvebex.oldad.AdHelper;
import com.evvebex.oldad.AdImageLoader;
import com.evvebex.oldad.AdLoader2;
import com.evvebex.oldad.AdShowCount;
import com.evvebex.oldad.AdType;
import com.evvebex.parse.ValueCallback;
import com.evvebex.ads.AdManager;


public final class IconAdBtns extends Group {
	private Group leftGroup;
	private Group centerGroup;
	private Group rightGroup;
	private IconAdLayout layout;
	private float spacing;

	public enum IconAdLayout {
		Horizontal, Vertical, Custom;
	}

	private String placement = "";
	private Preferences preferences = AdLoader2.getPreferences();

	/**
	 * index is 1-based, so 1 reads adsToShow[0]. A null list, too few entries or any exception
	 * give the empty id.
	 */
	private String lookupAdId(int index, Array<AdShowCount> adsToShow) {
		try {
			if (adsToShow != null && adsToShow.size >= index) {
				return AdLoader2.iconAdList[adsToShow.get(index - 1).index];
			}
		} catch (Exception ignored) {
			;
		}

		return "";
	}

	public final void onAdClicked(String adId) {
		// The click is recorded under the ad id joined with its iOS app id, as an icon ad with
		// this panel's placement.
		AdHelper.recordClick(adId + AdLoader2.getIosAppId(adId), AdType.iconAd,
				this.placement);
		AdManager.logAdEvent(adId);
	}

	public IconAdBtns(String placement) {
		this.placement = placement;
		this.layout = IconAdLayout.Horizontal;
		this.spacing = 140.0F;
		if (this.leftGroup == null) {
			this.leftGroup = new Group();
		}

		if (this.centerGroup == null) {
			this.centerGroup = new Group();
		}

		if (this.rightGroup == null) {
			this.rightGroup = new Group();
		}

		Array<AdShowCount> adsToShow = AdHelper.getIconAdsToShow();
		String adId_left = this.lookupAdId(1, adsToShow);
		TextureRegion textureRegion_left = AdImageLoader.loadRegion(adId_left,
				AdType.iconAd);
		// A group whose picture fails to load stays empty, and its getter later returns null.
		if (textureRegion_left != null) {
			Image leftImage = new Image(textureRegion_left);
			leftImage.addListener(new TapHighlightListener(new ValueCallback() {
				public final void call(Object param) {
					IconAdBtns.this.onAdClicked(adId_left);
				}
			}));
			this.leftGroup.clear();
			this.leftGroup.setSize(leftImage.getWidth(), leftImage.getHeight());
			this.leftGroup.addActor(leftImage);
			Image leftBadge = UiHelper.loadFilteredImage("ad.png");
			UiHelper.disableTouch(leftBadge);
			this.leftGroup.addActor(leftBadge);
			// The badge is added after the picture so it draws on top at the group's origin, its
			// bottom-left corner, and it takes no touches so taps reach the picture.
			leftBadge.setSize(25.0F, 20.625F);
			// The stored key is the icon ad id followed by "_showTimes_iconad"; entry 0 here
			// matches lookupAdId(1).
			this.preferences.putInteger(
					(AdLoader2.iconAdList[adsToShow.get(0).index] + "_showTimes_"
							+ "iconad"), adsToShow.get(0).showTimes + 1);
		}

		String adId_center = this.lookupAdId(2, adsToShow);
		TextureRegion textureRegion_center = AdImageLoader.loadRegion(adId_center,
				AdType.iconAd);
		if (textureRegion_center != null) {
			Image centerImage = new Image(textureRegion_center);
			centerImage.addListener(new TapHighlightListener(new ValueCallback() {
				public final void call(Object param) {
					IconAdBtns.this.onAdClicked(adId_center);
				}
			}));
			this.centerGroup.clear();
			this.centerGroup.setSize(centerImage.getWidth(), centerImage.getHeight());
			this.centerGroup.addActor(centerImage);
			Image centerBadge = UiHelper.loadFilteredImage("ad.png");
			UiHelper.disableTouch(centerBadge);
			this.centerGroup.addActor(centerBadge);
			centerBadge.setSize(25.0F, 20.625F);
			this.preferences.putInteger(
					(AdLoader2.iconAdList[adsToShow.get(1).index] + "_showTimes_"
							+ "iconad"), adsToShow.get(1).showTimes + 1);

		}

		String adId_right = this.lookupAdId(3, adsToShow);
		TextureRegion textureRegion_right = AdImageLoader.loadRegion(adId_right,
				AdType.iconAd);
		if (textureRegion_right != null) {
			Image rightImage = new Image(textureRegion_right);
			rightImage.addListener(new TapHighlightListener(new ValueCallback() {
				public final void call(Object param) {
					IconAdBtns.this.onAdClicked(adId_right);
				}
			}));
			this.rightGroup.clear();
			this.rightGroup.setSize(rightImage.getWidth(), rightImage.getHeight());
			this.rightGroup.addActor(rightImage);
			Image rightBadge = UiHelper.loadFilteredImage("ad.png");
			UiHelper.disableTouch(rightBadge);
			this.rightGroup.addActor(rightBadge);
			rightBadge.setSize(25.0F, 20.625F);
			this.preferences
					.putInteger(
							(AdLoader2.iconAdList[adsToShow.get(2).index]
									+ "_showTimes_" + "iconad"),
							adsToShow.get(2).showTimes + 1);
		}

		// A single flush writes all the count changes made above.
		this.preferences.flush();
		this.addActor(this.leftGroup);
		this.addActor(this.centerGroup);
		this.addActor(this.rightGroup);
		// If the left group is empty its size is 0, so the whole panel is 0 by 0 and every group
		// centres on its origin.
		this.setSize(this.leftGroup.getWidth(), this.leftGroup.getHeight());
		// place the three groups around the centre, spaced by the spacing
		switch (this.layout) {
		case Horizontal: {
			// With a 100 by 100 left icon the centre is 50,50, the left group centres on -90,50
			// and the right group on 190,50.
			float centerX = this.getWidth() / 2.0F;
			float centerY = this.getHeight() / 2.0F;
			this.centerGroup.setPosition(centerX,
					centerY, Align.center);
			this.leftGroup.setPosition(centerX - this.spacing,
					centerY, Align.center);
			this.rightGroup.setPosition(centerX + this.spacing,
					centerY, Align.center);
			break;
		}
		case Vertical: {
			float centerX = this.getWidth() / 2.0F;
			float centerY = this.getHeight() / 2.0F;
			this.centerGroup.setPosition(centerX, centerY,
					Align.center);
			// Vertical stacks the left group above the centre and the right group below it.
			this.leftGroup.setPosition(centerX,
					centerY + this.spacing, Align.center);
			this.rightGroup.setPosition(centerX,
					centerY - this.spacing, Align.center);
			break;
		}
		// Custom leaves all three groups at the panel origin.
		case Custom:
		default:
			break;
		}
	}

	public final Group getLeftGroup() {
		// Returns null when no ad was placed in the group, so callers can skip it.
		return this.leftGroup.getChildren().size <= 0 ? null : this.leftGroup;
	}

	public final Group getCenterGroup() {
		return this.centerGroup.getChildren().size <= 0 ? null : this.centerGroup;
	}

	public final Group getRightGroup() {
		return this.rightGroup.getChildren().size <= 0 ? null : this.rightGroup;
	}
}
