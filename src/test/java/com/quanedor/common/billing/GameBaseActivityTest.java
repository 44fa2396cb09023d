package com.quanedor.common.billing;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.utils.Array;
import com.braranex.pluginads.controller.AdsController;
import com.braranex.pluginads.manager.AdmobManager;
import com.braranex.pluginads.manager.FANManager;
import com.braranex.pluginads.manager.UnityManager;
import com.evvebex.ads.AdManager;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.lanrario.game.spr.GameBootstrap;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameBaseActivityTest.GlViewWithoutEgl.class)
public class GameBaseActivityTest {
    /** libGDX asks EGL for GLES 2.0 before it builds its GL view, and Robolectric has no EGL. The view is built as usual and never gets a surface. */
    @Implements(AndroidGraphics.class)
    public static class GlViewWithoutEgl {
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }

    private GameBaseActivity activity;

    /** Starts the launcher as a fresh process would, with these networks filling. */
    private void launch(boolean fan, boolean unity, boolean admob) throws InterruptedException {
        com.facebook.ads.InterstitialAd.fill = com.facebook.ads.RewardedVideoAd.fill = fan;
        UnityAds.placements = unity ? new String[]{UnityManager.unityInter, UnityManager.unityVideo} : new String[0];
        InterstitialAd.fill = RewardedVideoAd.fill = admob;
        com.facebook.ads.RewardedVideoAd.skip = RewardedVideoAd.skip = false;
        UnityAds.finish = UnityAds.FinishState.COMPLETED;
        com.facebook.ads.InterstitialAd.shows = UnityAds.shows = InterstitialAd.shows = 0;
        UnityAds.reset();
        MobileAds.getRewardedVideoAdInstance(null).destroy(null);
        FANManager fanManager = FANManager.getInstance();
        AdmobManager admobManager = AdmobManager.getInStance();
        fanManager.interstitialAd = null;
        fanManager.rewardedVideoAd = null;
        admobManager.interstitialAd = null;
        admobManager.rewardedVideoAd = null;
        BillingClient.paid = false;
        BillingClient.owned.clear();

        activity = Robolectric.buildActivity(GameBaseActivity.class).setup().get();
        // The ad loads start on threads of their own.
        for (int i = 0; i < 500 && (fanManager.interstitialAd == null || fanManager.rewardedVideoAd == null
                || admobManager.interstitialAd == null || admobManager.rewardedVideoAd == null || !UnityAds.isInitialized()); i++) {
            Thread.sleep(10);
        }
        settle();
    }

    /** Lets time pass on the UI thread: posted loads, the networks' answers (a second each), shows and closes. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Runs what was posted to the game thread, as libGDX's render loop does each frame. */
    private void gameFrame() {
        Array<Runnable> posted = activity.getRunnables();
        while (posted.size > 0) posted.removeIndex(0).run();
    }

    @Test
    public void launchStartsGameAndAdLoads() throws Exception {
        launch(true, true, true);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(activity.getPackageName());
        ActivityInfo info = activity.getPackageManager().resolveActivity(main, 0).activityInfo;
        assertEquals(GameBaseActivity.class.getName(), info.name);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, info.screenOrientation);
        assertTrue(activity.getApplicationListener() instanceof GameBootstrap);
        assertSame(activity, AdManager.getService());
        AdsController ads = AdsController.getInstance();
        assertSame(activity, ads.activity);
        assertEquals(GameBaseActivity.rewardAdUnitId, ads.admobVideoId);
        assertTrue(ads.fanManager.isFANInterLoaded() && ads.fanManager.isFANVideoLoaded());
        assertTrue(ads.unityManager.isUnityInterLoaded() && ads.unityManager.isUnityVideoLoaded());
        assertTrue(ads.admobManager.isAdmobInterLoaded() && ads.admobManager.isAdmobVideoLoaded());
        assertTrue(AdManager.canShowInterstitial() && AdManager.canWatchVideo());
    }

    @Test
    public void interstitialShowsFirstLoadedThenCallsBackOnGameThread() throws Exception {
        launch(false, true, true);
        List<String> calls = new ArrayList<>();
        AdManager.showInterstitial("Win", () -> calls.add("dialog"));
        settle();
        assertEquals(1, UnityAds.shows);
        assertEquals(0, InterstitialAd.shows);
        assertTrue(calls.isEmpty());
        gameFrame();
        assertEquals(List.of("dialog"), calls);
    }

    @Test
    public void rewardedVideoAnswersOnceAndLoadsTheNext() throws Exception {
        launch(true, false, false);
        List<Boolean> got = new ArrayList<>();
        AdManager.checkVideoAvailable("Revive", got::add);
        settle();
        gameFrame();
        assertEquals(List.of(true), got);
        assertTrue(AdManager.isRewardReady());

        com.facebook.ads.RewardedVideoAd.skip = true;
        com.facebook.ads.RewardedVideoAd.fill = false;
        AdManager.checkVideoAvailable("Shop", got::add);
        settle();
        gameFrame();
        assertEquals(List.of(true, false), got);

        AdManager.checkVideoAvailable("Shop", got::add);
        assertEquals(List.of(true, false, false), got);
    }

    @Test
    public void failedUnityAdsStillClose() throws Exception {
        launch(false, true, false);
        UnityAds.finish = UnityAds.FinishState.ERROR;
        List<Object> got = new ArrayList<>();
        AdManager.checkVideoAvailable("Revive", got::add);
        AdManager.showInterstitial("Lose", () -> got.add("dialog"));
        settle();
        gameFrame();
        assertEquals(List.of(false, "dialog"), got);
    }

    @Test
    public void purchaseGrantsOnlyWhenPaid() throws Exception {
        launch(false, false, false);
        List<String> got = new ArrayList<>();
        String sku = AdManager.getPlacementIds()[0];
        AdManager.playVideo(sku, got::add);
        settle();
        gameFrame();
        assertTrue(got.isEmpty());
        assertFalse(activity.isBuyer());

        BillingClient.paid = true;
        AdManager.playVideo(sku, got::add);
        settle();
        gameFrame();
        assertEquals(List.of(sku), got);
        assertTrue(activity.isBuyer());
        assertEquals(1, AdManager.getService().getBuyState());
    }

    @Test
    public void openMarketAndNetworkState() throws Exception {
        launch(false, false, false);
        activity.openMarket("com.example.sledgo");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.sledgo", store.getDataString());
        assertTrue(activity.isNetworkAvailable());
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(activity.isNetworkAvailable());
    }
}
