/*
 * Stateless level-start hook that calls AdManager.clearInterstitialDeferred and then AdPanel.hide,
 * which removes any side-panel image.
 */
package com.evvebex.oldad.manager;

import com.evvebex.ads.AdManager;
import com.evvebex.oldad.panel.AdPanel;

/**
 * In-house ad hooks of the level flow.
 */
public final class OldAdManager {

    /** A level starts: no in-house full ad or side panel stays over the game. */
    public static void onGameStart() {
        AdManager.clearInterstitialDeferred();
        AdPanel.hide();
    }
}
