/*
 * GameBaseActivity implements this and passes itself to the native and rewarded-video controllers,
 * which call back through these methods.
 */
package com.quanedor.common.ads;

import android.widget.RelativeLayout;

/**
 * What the Android ad classes ask of the game: the native slot's house ads and click log, and the
 * rewarded video's result.
 */
public interface AdAdapter {
    /**
     * GameBaseActivity records this as a native-ad click at the given position.
     */
    void logEvent(String adName, String position);

    /**
     * Layout rules for the native slot's view inside the ad container.
     */
    RelativeLayout.LayoutParams getHouseLayout();

    /** The house ads the native slot may show. */
    String[] getHouseAdNames();

    /** The next house ad for the native slot, moving the rotation on if asked. */
    String nextHouseAd(boolean autoIncrease);

    /** The local image file of a house ad. */
    String getHouseImagePath(String key);

    /** Called on the game thread: true when a video earned its reward, false when one closed. */
    void onRewardedVideoResult(boolean rewarded);
}
