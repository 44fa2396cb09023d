// Stand-in for the phone's ad and billing host (GameBaseActivity on Android): no SDK ads, no rewarded
// videos (showRewardedVideo answers false, isRewardReady false), and purchases answered unpaid
// (playVideo for a product never grants). The in-house ads still run, as for a player who never bought.
package com.lanrario.game.spr.desktop;

import com.badlogic.gdx.Gdx;
import com.evvebex.ads.AdService;
import com.evvebex.manager.ConfigLoader;
import com.evvebex.oldad.AdUrls;
import com.evvebex.parse.Callback;
import com.evvebex.parse.ValueCallback;
import com.lanrario.g.spr.data.shop.ShopItem;

public class DesktopAdService implements AdService {
    public boolean isEnabled() { return true; } // no purchase goes through, so the player is never a buyer

    public boolean isLoading() { return false; }

    public boolean hasInterstitial() { return false; }

    public boolean isRewardReady() { return false; }

    /** Product ids: index shopItemId - 1 for each paid shop item, the full-level product last. */
    public String[] getPlacementIds() {
        int n = 0;
        for (ShopItem item : ConfigLoader.getTable(ShopItem.class).values()) n = Math.max(n, item.getShopItemId());
        String[] ids = new String[n + 1];
        for (int i = 0; i < n; i++) ids[i] = "product" + (i + 1);
        ids[n] = "fullLevel";
        return ids;
    }

    public void loadAd(String placementId) { Gdx.app.log("AdService", "event " + placementId); }

    public void playVideo(String productId, ValueCallback<String> callback) {
        Gdx.app.log("AdService", "purchase of " + productId + " not made: no billing on the desktop");
    }

    public void showRewardedVideo(ValueCallback<Boolean> callback) { callback.call(false); }

    public void hideBanner() {} // no platform banner

    public void refresh() {}

    public void logAdEvent(String name) { Gdx.app.log("AdService", "house ad " + name); }

    public void openStore() { Gdx.net.openURI(AdUrls.storeUrl); }

    public void showInterstitial(Callback callback) { callback.call(); } // no interstitial to wait for

    public boolean isReady() { return false; }

    public int getBuyState() { return 0; }

    public void onShopOpen() {}
}
