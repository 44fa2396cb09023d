/*
 * Chooses which cached, unclosed ads to show next and reports ad clicks. It also answers
 * action-bar layout questions for one Android context. The static selectors each read an ad list
 * from AdLoader2 and skip names in the tracker's closed map or not cached by AdImageLoader. They
 * rank the rest by a per-ad show count kept in AdLoader2's shared preferences. The banner, native
 * and full selectors can raise that count, so repeated calls rotate through the ads. The instance
 * methods ignore all ad state and need an instance from create first.
 */
package com.evvebex.oldad;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RestrictTo;
import android.support.v4.content.res.ConfigurationHelper;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.ViewConfiguration;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.braranex.pluginads.R;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import com.evvebex.game.Utils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AdHelper {

    /**
     * Returns positions in AdLoader2.iconAdList rather than names, so callers must index that same
     * list. The show counts are only read here, never raised. The result is an empty Array when
     * the list is null or empty, or when every ad is closed or uncached.
     */
    public static Array<AdShowCount> getIconAdsToShow() {
        Preferences preferences = AdLoader2.getPreferences();

        Map<String, Boolean> adClosed = AdUrls.adTracker.getClosedAds();
        if (adClosed == null)
            adClosed = new HashMap<String, Boolean>();

        // The static list is read once into a local, so every stored index refers to this array
        // even if loadConfig's thread swaps in a new one meanwhile.
        String[] adList = AdLoader2.iconAdList;
        Array<AdShowCount> array = new Array<AdShowCount>();

        if (adList != null && adList.length > 0) {
            for (int i = 0; i < adList.length; i++) {
                // Counts are kept under the ad name plus a per-type suffix, so a name used both as
                // an icon and as a banner has two separate counts; a missing count reads as 0.
                int showTimes = preferences.getInteger(adList[i] + "_showTimes_iconad", 0);

                if (!adClosed.containsKey(adList[i]) && AdImageLoader.isCached(adList[i], AdType.iconAd)) {
                    array.add(new AdShowCount(i, showTimes));
                }
            }

            // Storing any value other than exactly "true" under iconAdSort turns sorting off, and
            // the list order then stands. loadConfig's settings section can write that key.
            boolean shouldSort = "true".equals(preferences.getString("iconAdSort", "true"));
            if (array.size > 0 && shouldSort) {
                array.sort(new Comparator<AdShowCount>() {
                    @Override
                    public int compare(AdShowCount o1, AdShowCount o2) {
                        // Ascending by show count, so the least-shown ad comes first.
                        return o1.showTimes - o2.showTimes;
                    }
                });
            }
        }
        return array;
    }

    /**
     * Returns the name of the cached, unclosed banner with the lowest show count, or an empty
     * string when none qualifies. With autoIncrease the winner's count is raised by one and
     * flushed, so successive calls rotate. For example, with counts a=2 and b=0, the first two
     * calls both return b, leaving it at 2.
     */
    public static String nextBannerAd(boolean autoIncrease) {
        Preferences preferences = AdLoader2.getPreferences();
        Map<String, Boolean> adClosed = AdUrls.adTracker.getClosedAds();
        if (adClosed == null)
            adClosed = new HashMap<String, Boolean>();

        String[] adList = AdLoader2.bannerAdList;
        Array<AdShowCount> array = new Array<AdShowCount>();

        // A null or empty bannerAdList falls through to the empty-string result without touching
        // preferences.
        if (adList != null && adList.length > 0) {
            for (int i = 0; i < adList.length; i++) {
                int showTimes = preferences.getInteger(adList[i] + "_showTimes_bannerad", 0);
                if (!adClosed.containsKey(adList[i]) && AdImageLoader.isCached(adList[i], AdType.bannerAd)) {
                    array.add(new AdShowCount(i, showTimes));
                }
            }

            if (array.size > 0) {
                array.sort(new Comparator<AdShowCount>() {
                    @Override
                    public int compare(AdShowCount o1, AdShowCount o2) {
                        return o1.showTimes - o2.showTimes;
                    }
                });
                // After sorting, entry 0 holds the lowest count, and its index maps back to a name
                // through the same local list.
                String ad = adList[array.get(0).index];
                if (autoIncrease) {
                    // The new count is the value read during this call plus one. The flush
                    // persists it so the rotation carries over to later runs.
                    preferences.putInteger(ad + "_showTimes_bannerad", array.get(0).showTimes + 1);
                    preferences.flush();
                }
                return ad;
            }
        }

        return "";
    }

    /**
     * Same selection as nextBannerAd, but over nativeAdList with counts under the
     * _showTimes_nativead suffix. It also returns an empty string when nothing qualifies.
     */
    public static String nextNativeAd(boolean autoIncrease) {
        Preferences preferences = AdLoader2.getPreferences();
        Map<String, Boolean> adClosed = AdUrls.adTracker.getClosedAds();

        if (adClosed == null)
            adClosed = new HashMap<String, Boolean>();

        String[] adList = AdLoader2.nativeAdList;
        Array<AdShowCount> array = new Array<AdShowCount>();

        if (adList != null && adList.length > 0) {
            for (int i = 0; i < adList.length; i++) {
                int showTimes = preferences.getInteger(adList[i] + "_showTimes_nativead", 0);
                if (!adClosed.containsKey(adList[i]) && AdImageLoader.isCached(adList[i], AdType.nativeAd)) {
                    array.add(new AdShowCount(i, showTimes));
                }
            }

            if (array.size > 0) {
                array.sort(new Comparator<AdShowCount>() {
                    @Override
                    public int compare(AdShowCount o1, AdShowCount o2) {
                        return o1.showTimes - o2.showTimes;
                    }
                });
                String ad = adList[array.get(0).index];
                if (autoIncrease) {
                    preferences.putInteger(ad + "_showTimes_nativead", array.get(0).showTimes + 1);
                    preferences.flush();
                }
                return ad;
            }
        }

        return "";
    }

    /**
     * Same selection as nextBannerAd, but over fullAdList with counts under the _showTimes_fullad
     * suffix. Without autoIncrease, repeated calls keep returning the same ad.
     */
    public static String nextFullAd(boolean autoIncrease) {
        Preferences preferences = AdLoader2.getPreferences();

        Map<String, Boolean> adClosed = AdUrls.adTracker.getClosedAds();
        if (adClosed == null)
            adClosed = new HashMap<String, Boolean>();

        String[] adList = AdLoader2.fullAdList;
        Array<AdShowCount> array = new Array<AdShowCount>();

        if (adList != null && adList.length > 0) {
            for (int i = 0; i < adList.length; i++) {
                int showTimes = preferences.getInteger(adList[i] + "_showTimes_fullad", 0);
                if (!adClosed.containsKey(adList[i]) && AdImageLoader.isCached(adList[i], AdType.fullAd)) {
                    array.add(new AdShowCount(i, showTimes));
                }
            }

            if (array.size > 0) {
                array.sort(new Comparator<AdShowCount>() {
                    @Override
                    public int compare(AdShowCount o1, AdShowCount o2) {
                        return o1.showTimes - o2.showTimes;
                    }
                });
                final String ad = adList[array.get(0).index];
                if (autoIncrease) {
                    preferences.putInteger(ad + "_showTimes_fullad", array.get(0).showTimes + 1);
                    preferences.flush();
                }
                return ad;
            }
        }

        return "";
    }

    /**
     * Maps the ad type to the string sent with the click. A type outside these four sends nothing,
     * and at most one branch runs because every check compares the same value.
     */
    public static void recordClick(final String adName, final AdType type, final String position) {
        if (type == AdType.iconAd)
            sendClick(adName, "iconAd", position);
        if (type == AdType.fullAd)
            sendClick(adName, "fullAd", position);
        if (type == AdType.bannerAd)
            sendClick(adName, "bannerAd", position);
        if (type == AdType.nativeAd)
            sendClick(adName, "nativeAd", position);
    }

    /**
     * Each click gets its own thread so the blocking HTTP call never holds up the caller. The
     * request carries AdUrls.plat and AdUrls.imei plus the ad name, type and position.
     */
    private static void sendClick(final String ad, final String adType, final String position) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Utils.httpGet("http://api1.adserver.example/adclick.jsp?plat="
                            + AdUrls.plat + "&imei="
                            + AdUrls.imei + "&ad="
                            + ad + "&adType=" + adType + "&pos=" + position, "UTF-8");
                } catch (Exception e) {
                    // Failures are only logged, so a click that fails to send is lost and never
                    // retried.
                    Gdx.app.log("", e.getMessage());
                }
            }
        }.start();
	}

    /**
     * Supplies resources, configuration and app info to every instance method below.
     */
    private Context context;

    /**
     * Creates a helper bound to the given context.
     */
    public static AdHelper create(Context context) {
        return new AdHelper(context);
    }

    /**
     * Private, so instances come only through create.
     */
    private AdHelper(Context context) {
        this.context = context;
    }

    /**
     * How many action buttons fit, from the screen's dp dimensions.
     */
    public int getMaxActionButtons() {
        // Buckets the screen by its dp size. A 400x700 dp phone with smallest width 400 passes the
        // outer test and the inner small-screen test, and at 360 or more wide it gets 3. At 320
        // wide it would get 2. A 550 dp wide screen fails only the inner width<500 test and gets
        // 4. A smallest width or width above 600 gives 5.
        Resources resources = context.getResources();
        int widthDp = ConfigurationHelper.getScreenWidthDp(resources);
        int heightDp = ConfigurationHelper.getScreenHeightDp(resources);

        if (ConfigurationHelper.getSmallestScreenWidthDp(resources) <= 600
                && (widthDp <= 600 && ((widthDp <= 960 || heightDp <= 720)
                && (widthDp <= 720 || heightDp <= 960)))) {
            if (widthDp < 500 && (widthDp <= 640 || heightDp <= 480)
                    && (widthDp <= 480 || heightDp <= 640)) {
                if (widthDp >= 360) {
                    return 3;
                }
                return 2;
            }
            return 4;
        }

        return 5;
    }

    /**
     * @return True on API 19 and above, or when the device has no permanent menu key.
     */
    public boolean showsOverflowMenuButton() {
        // Always true from KITKAT on. Earlier devices show the button only when they lack a
        // permanent menu key.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                || !ViewConfigurationCompat.hasPermanentMenuKey(ViewConfiguration.get(context));

    }

    public int getEmbeddedMenuWidthLimit() {
        // Half the display width in pixels; integer division drops the odd pixel, so 1081 gives
        // 540.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return width / 2;
    }

    public boolean hasEmbeddedTabs() {
        // Comes from a boolean resource, so the answer can change with resource qualifiers such as
        // screen size.
        return context.getResources().getBoolean(R.bool.abc_action_bar_embed_tabs);
    }

    public int getTabContainerHeight() {
        // Reads the ActionBar height from the theme's actionBarStyle. getLayoutDimension returns 0
        // when the attribute is unset.
        TypedArray a = context.obtainStyledAttributes(null,
                com.vungle.mediation.R.styleable.ActionBar,
                com.vungle.mediation.R.attr.actionBarStyle, 0);
        int height = a.getLayoutDimension(com.vungle.mediation.R.styleable.ActionBar_height, 0);

        final Resources res = context.getResources();
        // When tabs are stacked rather than embedded, the height is capped at the stacked maximum
        // dimension.
        if (!hasEmbeddedTabs()) {
            height = Math.min(height, res.getDimensionPixelSize(
                    com.vungle.mediation.R.dimen.abc_action_bar_stacked_max_height));
        }
        // Recycled only after the last read from the TypedArray, since it may not be used after
        // recycle.
        a.recycle();

        return height;
    }

    public boolean enableHomeButtonByDefault() {
        // True only for apps whose target API level is below ICE_CREAM_SANDWICH.
        return context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public int getStackedTabMaxWidth() {
        // getDimensionPixelSize converts the dimension to whole pixels.
        return context.getResources().getDimensionPixelSize(
                com.vungle.mediation.R.dimen.abc_action_bar_stacked_tab_max_width);
    }
}
