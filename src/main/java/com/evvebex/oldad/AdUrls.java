/*
 * Static state for the in-house ads: request parameters fixed when the class loads (platform,
 * install id, orientation), the store page that load restores, a tracker of closed ads, and one
 * AdView that holds the current banner and full ad. adImage builds the tappable image used by both
 * the banner and AdPanel; a tap records the click and then passes the id to AdManager.logAdEvent.
 * The static initializers read Gdx.app, Gdx.graphics and the ad preferences, so the class must not
 * be used before libGDX has started.
 */
package com.evvebex.oldad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.ad.InterstitialAd2;
import com.evvebex.ads.AdManager;
import com.evvebex.event.TapHighlightListener;
import com.evvebex.game.GameState;
import com.evvebex.manager.ScreenStack;
import com.evvebex.parse.ValueCallback;
import com.evvebex.ui.Panel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * What the in-house ad requests carry, the store page, and the in-house banner and full-ad view.
 */
public final class AdUrls {
    /** Platform name sent with every ad request. */
    public static String plat = Gdx.app.getType().name();
    /** Install id sent as imei: made on first use and kept in the ad settings. */
    public static String imei = installId();
    /** Screen orientation sent as fx, "h" or "v"; the full-ad images are made per orientation. */
    public static String fx = Gdx.graphics.getWidth() >= Gdx.graphics.getHeight() ? "h" : "v";
    /**
     * Starts as the orientation letter held in fx.
     */
    public static String fullAdVariant = fx;
    /** Page that "more games" opens; the ad server sends it as the setting storeUrl. */
    public static String storeUrl = "";
    public static final AdTracker adTracker = new AdTracker();
    public static final AdView adView = new AdView();

    /** Takes up the settings the last sync from the ad server saved. */
    public static void load() {
        // The current value is passed as the default, so when nothing is saved storeUrl keeps what
        // it had.
        storeUrl = AdLoader2.getPreferences().getString("storeUrl", storeUrl);
    }

    private static String installId() {
        Preferences p = AdLoader2.getPreferences();
        // An id is made only when none is stored; flushing at once keeps the same id across
        // restarts.
        if (p.getString("installId", "").length() == 0) {
            p.putString("installId", UUID.randomUUID().toString());
            p.flush();
        }
        return p.getString("installId", "");
    }

    /** The ad's image, recording a click on tap; null when the image is not cached. */
    public static Image adImage(final String id, final AdType type, final String pos) {
        TextureRegion region = AdImageLoader.loadRegion(id, type);
        if (region == null)
            return null;
        Image image = new Image(region);
        // id, type and pos are final so the tap callback can capture them.
        image.addListener(new TapHighlightListener(new ValueCallback<Actor>() {
            public void call(Actor actor) {
                // The click is recorded under the id with AdLoader2's iOS app id appended, while
                // logAdEvent gets the bare id.
                AdHelper.recordClick(id + AdLoader2.getIosAppId(id), type, pos);
                AdManager.logAdEvent(id);
            }
        }));
        return image;
    }

    /** Ads the player closed for good; they leave the rotation. */
    public static final class AdTracker {
        private final Map<String, Boolean> closedAds = new HashMap<String, Boolean>();

        public Map<String, Boolean> getClosedAds() {
            // Returns the live map, not a copy, so changes made by one caller are seen by every
            // user of adTracker.
            return closedAds;
        }
    }

    /** The in-house banner (bottom centre, over every screen) and full-screen ad. */
    public static final class AdView {
        private Image banner;
        private Panel full;

        /** Whether a house ad is cached for the panel beside the dialogs. */
        public boolean isReady() {
            // Passes false so the check never moves the rotation on; an empty name means nothing
            // is cached.
            return AdHelper.nextNativeAd(false).length() > 0;
        }

        /** Shows the least shown banner ad in place of any current one. */
        public void showBanner() {
            hideBanner();
            banner = adImage(AdHelper.nextBannerAd(true), AdType.bannerAd, "Banner");
            // When the image is not cached, no banner shows and banner stays null, so hideBanner
            // has nothing to remove.
            if (banner != null) {
                GameState.stage.addActor(banner);
                // Align.bottom anchors the image's bottom centre, e.g. at (400, 0) on a stage 800
                // wide.
                banner.setPosition(GameState.stage.getWidth() / 2, 0, Align.bottom);
            }
        }

        public void hideBanner() {
            if (banner != null)
                banner.remove();
            // Cleared in either case, so a second hide does nothing.
            banner = null;
        }

        public void showFull() {
            showFull("Full", null);
        }

        /** Shows a full house ad under the placement id; hideListener runs when it closes. */
        public void showFull(String id, ValueCallback<Panel> hideListener) {
            hideFull();
            // Each call makes a new panel and adds it to the screen on top of ScreenStack before
            // show, so it draws over that screen.
            full = new InterstitialAd2(id);
            full.setHideListener(hideListener);
            ScreenStack.peek().addActor(full);
            full.show();
        }

        public void hideFull() {
            if (full != null)
                full.hide();
            full = null;
        }
    }
}
