/*
 * Passed along with an ad id to pick its cached image and to tag its recorded clicks.
 */
package com.evvebex.oldad;

/**
 * Kinds of in-house ad; each has its own list, image file name and click type.
 */
public enum AdType {
    iconAd, fullAd, bannerAd, nativeAd
}
