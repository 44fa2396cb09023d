/*
 * Holds the four default ad list texts that loadConfigFromTxt fills and later uses as fallbacks.
 */
package com.evvebex.oldad;

/**
 * Default ad lists, one per section of adimages/adConfig.txt.
 */
public final class AdConfig {
		public static String iconAdConfig = "";
		public static String fullAdConfig = "";
		public static String bannerAdConfig = "";
		public static String nativeAdConfig = "";
}
