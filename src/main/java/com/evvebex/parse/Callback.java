/*
 * No-argument completion hook, such as the one AdManager.showInterstitial runs after an
 * interstitial closes.
 */
package com.evvebex.parse;

public interface Callback {
    void call();
}
