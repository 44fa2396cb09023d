/*
 * Loads the four ad lists (icon, full, banner, native), keeps them in static arrays for AdHelper,
 * and prepares their images through AdImageLoader. loadConfigFromTxt runs on the caller's thread.
 * It reads default lists from a bundled text file into AdConfig, prefers any lists saved in
 * preferences by an earlier load, and copies their images from assets. loadConfig runs on its own
 * thread and fetches the same sections plus a settings section from the server. It stores the
 * settings as preferences and replaces each list only when that list parses, downloading images
 * whose version rose or that are not cached. All state shared with AdHelper lives in one
 * preferences object.
 */
package com.evvebex.oldad;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.evvebex.ads.AdManager;
import com.evvebex.manager.ResourceManager;

import java.util.HashMap;
import com.evvebex.game.Utils;

public final class AdLoader2 {
	/**
	 * Ad names in config order, without versions. AdHelper indexes into these arrays. Each stays
	 * null until a load succeeds, and a load replaces the whole array rather than editing it.
	 */
	public static String[] iconAdList;
	public static String[] fullAdList;
	public static String[] bannerAdList;
	public static String[] nativeAdList;
    /**
     * Controls only the per-entry log lines; errors are logged either way.
     */
    public static boolean logEnabled = true;

	public static boolean isShowHomeIconAd() {
		// Both the stored flag and the ad service must allow it. An unset flag counts as "true",
		// and any other stored value turns it off.
		return "true".equals(getPreferences().getString("showHomeIconAd", "true")) && AdManager.getService().isEnabled();
	}

	public static boolean isShowInGameIconAd() {
		return "true".equals(getPreferences().getString("showInGameIconAd", "true")) && AdManager.getService().isEnabled();
	}

	public static boolean isShowInGameFullAd() {
		return "true".equals(getPreferences().getString("showInGameFullAd", "true")) && AdManager.getService().isEnabled();
	}

	/**
	 * Returns an empty string on every platform except iOS. There it looks up info plus _iosappid
	 * and falls back to a fixed placeholder when that key is unset.
	 */
	public static String getIosAppId(String info) {
		String id = "";
		if (Gdx.app.getType() == Application.ApplicationType.iOS) {
			id = getPreferences().getString(info + "_iosappid", "xxxxxxx");
		}
		return id;
	}

	private static Preferences preferences;

	/**
	 * Opened on first use and cached, so every reader and writer of ad state shares one
	 * Preferences object and sees the others' puts even before a flush.
	 */
	public static Preferences getPreferences() {
		if (preferences == null) {
			preferences = Gdx.app.getPreferences("setting");
		}
		return preferences;
	}

	public static void loadConfig() {
		// Runs on a new thread because the HTTP request blocks.
		new Thread() {
			public void run() {
				Preferences p;
				String[] config = null;

				try {
					p = getPreferences();
				    String json = Utils.httpGet("http://api1.adserver.example/showad4.jsp?plat="
                            + AdUrls.plat + "&imei=" + AdUrls.imei + "&fx=" + AdUrls.fx + "&is_buy="
                            + AdManager.getService().getBuyState(), "UTF-8");

                    // The response splits on "****" into sections. Sections 0 to 3 hold the icon,
                    // full, banner and native lists, and section 4 holds settings.
                    config = Utils.split(json, "****");
				} catch (Exception ex) {
					// A failed request or split ends the thread before anything changes, so lists
					// and settings stay as they were.
					Gdx.app.error("AdLoader-loadConifg", "", ex);
					return;
				}

				// A missing or malformed section leaves the previous values in place.
				try {
					// Settings lines have the form key:value. Splitting with limit 2 keeps later
					// colons in the value, so a:b:c stores b:c under a.
					String[] s = Utils.split(config[4].replace("\r", ""), "\n");
					for (int i = 0; i < s.length; i++) {
						String[] key_value = s[i].split(":", 2);
						// A line without a colon throws here. That abandons the remaining lines
						// and skips the flush, though earlier lines are already put in memory.
						p.putString(key_value[0], key_value[1]);
                        if (logEnabled)
						    Gdx.app.log("AdLoader - loadConifg - ", key_value[0] + " " + key_value[1]);
					}
					p.flush();
				} catch (Exception e) {
				}

				try {
					// Each list section is tried on its own, so one bad section does not stop the
					// others. A null result means the list failed to parse, and the current list
					// is kept.
					String[] result = loadIconAd(config[0].replace("\r", ""), true);
					if (result != null)
                        iconAdList = result;
				} catch (Exception e) {
				}

				try {
                    String[] result = loadFullAd(config[1].replace("\r", ""), true);
                    if (result != null)
					    fullAdList = result;
				} catch (Exception e) {
				}

                try {
                    String[] result = loadBannerAd(config[2].replace("\r", ""), true);
                    if (result != null)
                        bannerAdList = result;
                } catch (Exception e) {
                }

				try {
                    String[] result = loadNativeAd(config[3].replace("\r", ""), true);
                    if (result != null)
                        nativeAdList = result;
                } catch (Exception e) {
				}
			}
		}.start();
	}

	public static void loadConfigFromTxt() {
		try {
			// The bundled file uses the same "****" section layout as the server response but has
			// only the four list sections.
			String config = ResourceManager.resolve("adimages/adConfig.txt").readString("UTF-8");
			String[] split = Utils.split(config, "****");

			// A missing section throws here and leaves that AdConfig default at its previous
			// value.
			try {
				AdConfig.iconAdConfig = split[0].replace("\r", "");
			} catch (Exception e) {
			}

			try {
				AdConfig.fullAdConfig = split[1].replace("\r", "");
			} catch (Exception e) {
			}

			try {
				AdConfig.bannerAdConfig = split[2].replace("\r", "");
			} catch (Exception e) {
			}

			try {
				AdConfig.nativeAdConfig = split[3].replace("\r", "");
			} catch (Exception e) {
			}

		} catch (Exception e) {
			// Even when the file cannot be read, the method goes on with whatever AdConfig already
			// holds.
			Gdx.app.error("AdLoader-loadConfigFromTxt", "", e);
		}

		// Reset before the loads below, discarding whatever AdImageLoader.images held from an
		// earlier call.
		AdImageLoader.images = new HashMap<>();

		Preferences p = getPreferences();

        // On iOS the bundled defaults are ignored, so only a list saved by an earlier server load
        // is used there.
        String defaultIconAds = AdConfig.iconAdConfig;
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            defaultIconAds = "";
        }
		// A list saved by loadIconAd takes precedence over the bundled default. It was stored with
		// # in place of newlines, which are restored here. An empty result leaves iconAdList
		// untouched.
		String adlist = p.getString("iconAdListNew", defaultIconAds);
		if (adlist != null && adlist.length() > 0) {
			iconAdList = loadIconAd(adlist.replace("#", "\n"), false);
		}

        String defaultFullAds = AdConfig.fullAdConfig;
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            defaultFullAds = "";
        }
		// Same precedence as the icon list: the saved fullAdListNew first, then the bundled
		// default.
		adlist = p.getString("fullAdListNew", defaultFullAds);
		if (adlist != null && adlist.length() > 0) {
			fullAdList = loadFullAd(adlist.replace("#", "\n"), false);
		}

        String defaultBannerAds = AdConfig.bannerAdConfig;
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            defaultBannerAds = "";
        }
        // Same precedence for banners, using the saved bannerAdListNew.
        adlist = p.getString("bannerAdListNew", defaultBannerAds);
		if (adlist != null && adlist.length() > 0) {
            bannerAdList = loadBannerAd(adlist.replace("#", "\n"), false);
        }

        String defaultNativeAds = AdConfig.nativeAdConfig;
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            defaultNativeAds = "";
        }
		// Same precedence for native ads, using the saved nativeAdListNew.
		adlist = p.getString("nativeAdListNew", defaultNativeAds);
		if (adlist != null && adlist.length() > 0) {
            nativeAdList = loadNativeAd(adlist.replace("#", "\n"), false);
        }
	}

	/**
	 * Parses lines of the form name:version, saves the list, and prepares each ad's image. It
	 * returns the names, or null if any line fails. For example, "foo:3" with a stored foo_iver of
	 * 2 gives [foo], and a net load downloads foo's image because 3 > 2.
	 */
	private static String[] loadIconAd(String adlist, boolean fromNet) {
		String[] array = null;
		String tag = "AdLoader - loadIconAd - " + (fromNet ? "Net" : "Local");
		try {
			Preferences p = getPreferences();

			String[] list = Utils.split(adlist, "\n");
			array = new String[list.length];

			int[] oldVersions = new int[list.length];
			int[] versions = new int[list.length];

			for (int i = 0; i < list.length; i++) {
				// A line without a colon makes key_ver[1] throw below, which rejects the whole
				// list.
				String[] key_ver = Utils.split(list[i], ":");
				array[i] = key_ver[0];
				oldVersions[i] = p.getInteger(key_ver[0] + "_iver", 0);
				// 0 is passed as the fallback for a version that does not parse.
				versions[i] = Utils.parseInt(key_ver[1], 0);
                if (logEnabled)
					Gdx.app.log(tag, "loadIconAd:" + key_ver[0] + " " + key_ver[1]);
			}
			// Stored only once every entry has parsed, so a malformed list never replaces the saved one.
			p.putString("iconAdListNew", adlist.replace("\n", "#"));
			p.flush();

			if (fromNet) {
				for (int i = 0; i < list.length; i++) {
					// From the net, an image is fetched only when its version is newer than the
					// one stored under its _iver key or it is not in the cache. The key and
					// version are passed along with the name.
					if (versions[i] > oldVersions[i]
							|| !AdImageLoader.isCached(array[i], AdType.iconAd)) {
						AdImageLoader.downloadImage(array[i],
								array[i] + "_iver",
								versions[i],
								AdType.iconAd);
					}
				}
			} else {
				// A local load copies every entry from assets, whatever its version.
				for (int i = 0; i < list.length; i++) {
					AdImageLoader.copyFromAssets(array[i],
							array[i] + "_iver",
							versions[i],
							AdType.iconAd);
				}
			}
		} catch (Exception e) {
			Gdx.app.error("AdLoader-loadIconAd", "loadIconAd Fail", e);
			// Null tells both callers to keep their current list.
			array = null;
		}
		return array;
	}

	/**
	 * Same parsing, saving and image handling as loadIconAd, using fullAdListNew and the _fver
	 * version key.
	 */
	private static String[] loadFullAd(String adlist, boolean fromNet) {
		String[] array = null;
		String tag = "AdLoader - loadFullAd - " + (fromNet ? "Net" : "Local");
		try {
			Preferences p = getPreferences();

			String[] list = Utils.split(adlist, "\n");
			array = new String[list.length];

			int[] oldVersions = new int[list.length];
			int[] versions = new int[list.length];

			for (int i = 0; i < list.length; i++) {
				String[] key_ver = Utils.split(list[i], ":");
				array[i] = key_ver[0];
				oldVersions[i] = p.getInteger(key_ver[0] + "_fver", 0);
				versions[i] = Utils.parseInt(key_ver[1], 0);
                if (logEnabled)
					Gdx.app.log(tag, key_ver[0] + " " + key_ver[1]);
			}
			// Stored only once every entry has parsed, so a malformed list never replaces the saved one.
			p.putString("fullAdListNew", adlist.replace("\n", "#"));
			p.flush();

			if (fromNet) {
				for (int i = 0; i < list.length; i++) {
					if (versions[i] > oldVersions[i]
							|| !AdImageLoader.isCached(array[i], AdType.fullAd)) {
						AdImageLoader.downloadImage(array[i],
								array[i] + "_fver",
								versions[i],
								AdType.fullAd);
					}
				}
			} else {
				for (int i = 0; i < list.length; i++) {
					AdImageLoader.copyFromAssets(array[i],
							array[i] + "_fver",
							versions[i],
							AdType.fullAd);
				}
			}
		} catch (Exception e) {
			Gdx.app.error("AdLoader", "loadFullAd Fail", e);
			array = null;
		}
		return array;
	}

	/**
	 * Same as loadIconAd for banners, using bannerAdListNew and the _bver version key.
	 */
	private static String[] loadBannerAd(String adlist, boolean fromNet) {
		String[] array = null;
		String tag = "AdLoader - loadBannerAd - " + (fromNet ? "Net" : "Local");

		try {
			Preferences p = getPreferences();

			String[] list = Utils.split(adlist, "\n");
			array = new String[list.length];

			int[] oldVersions = new int[list.length];
			int[] versions = new int[list.length];

			for (int i = 0; i < list.length; i++) {
				String[] key_ver = Utils.split(list[i], ":");
				array[i] = key_ver[0];
				oldVersions[i] = p.getInteger(key_ver[0] + "_bver", 0);
				versions[i] = Utils.parseInt(key_ver[1], 0);
                if (logEnabled)
					Gdx.app.log(tag, key_ver[0] + " " + key_ver[1]);
			}
			// Stored only once every entry has parsed, so a malformed list never replaces the saved one.
			p.putString("bannerAdListNew", adlist.replace("\n", "#"));
			p.flush();

			if (fromNet) {
				for (int i = 0; i < list.length; i++) {
					// A banner is fetched only when its version is newer than the stored _bver
					// value or it is not cached.
					if (versions[i] > oldVersions[i]
							|| !AdImageLoader.isCached(array[i], AdType.bannerAd)) {
						AdImageLoader.downloadImage(array[i],
								array[i] + "_bver",
								versions[i],
								AdType.bannerAd);
					}
				}
			} else {
				for (int i = 0; i < list.length; i++) {
					AdImageLoader.copyFromAssets(array[i],
							array[i] + "_bver",
							versions[i],
							AdType.bannerAd);
				}
			}
		} catch (Exception e) {
			Gdx.app.error("AdLoader", "loadBannerAd Fail", e);
			array = null;
		}
		return array;
	}

    /**
     * Same as loadIconAd for native ads, using nativeAdListNew and the _nver version key.
     */
    private static String[] loadNativeAd(String adlist, boolean fromNet) {
        String[] array = null;
        String tag = "AdLoader - loadNativeAd - " + (fromNet ? "Net" : "Local");

        try {
            Preferences p = getPreferences();

            String[] list = Utils.split(adlist, "\n");
            array = new String[list.length];

            int[] oldVersions = new int[list.length];
            int[] versions = new int[list.length];

            for (int i = 0; i < list.length; i++) {
                String[] key_ver = Utils.split(list[i], ":");
                array[i] = key_ver[0];
                oldVersions[i] = p.getInteger(key_ver[0] + "_nver", 0);
                versions[i] = Utils.parseInt(key_ver[1], 0);
                if (logEnabled)
                    Gdx.app.log(tag, key_ver[0] + " " + key_ver[1]);
            }
            // Stored only once every entry has parsed, so a malformed list never replaces the saved one.
            p.putString("nativeAdListNew", adlist.replace("\n", "#"));
            p.flush();

            if (fromNet) {
                for (int i = 0; i < list.length; i++) {
                    // A native ad is fetched only when its version is newer than the stored _nver
                    // value or it is not cached.
                    if (versions[i] > oldVersions[i]
                            || !AdImageLoader.isCached(array[i], AdType.nativeAd)) {
                        AdImageLoader.downloadImage(array[i],
                                array[i] + "_nver",
                                versions[i],
                                AdType.nativeAd);
                    }
                }
            } else {
                for (int i = 0; i < list.length; i++) {
                    AdImageLoader.copyFromAssets(array[i],
                            array[i] + "_nver",
                            versions[i],
                            AdType.nativeAd);
                }
            }
        } catch (Exception e) {
            Gdx.app.error("AdLoader", "loadNativeAd Fail", e);
            // Null makes the caller keep nativeAdList as it was.
            array = null;
        }
        return array;
    }
}
