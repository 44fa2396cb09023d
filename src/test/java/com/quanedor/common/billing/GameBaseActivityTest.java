/*
 * Runs the Android launcher activity under Robolectric and checks its ads, billing, native banner,
 * job and device helpers. launch sets static switches on the ad network and BillingClient classes
 * used here to choose which networks fill, clears the managers' cached ads, builds the activity
 * and waits for the loads. settle then advances the main looper, and gameFrame runs what the
 * activity posted for the game thread. Game-side callbacks arrive only after gameFrame, which the
 * tests use to show they wait for the game thread. Every test must call launch first, as it resets
 * shared statics.
 */
package com.quanedor.common.billing;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.utils.Array;
import com.braranex.pluginads.controller.AdsController;
import com.braranex.pluginads.manager.AdmobManager;
import com.braranex.pluginads.manager.FANManager;
import com.braranex.pluginads.manager.UnityManager;
import com.evvebex.ads.AdManager;
import com.evvebex.oldad.AdHelper;
import com.evvebex.oldad.AdImageLoader;
import com.evvebex.oldad.AdLoader2;
import com.evvebex.oldad.AdType;
import com.evvebex.oldad.server.HouseAdServer;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.lanrario.game.spr.BackgroundJobService;
import com.lanrario.game.spr.GameBootstrap;
import com.lanrario.game.spr.R;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.evvebex.GdxTestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameBaseActivityTest.GlViewWithoutEgl.class)
public class GameBaseActivityTest {
    /** libGDX asks EGL for GLES 2.0 before it builds its GL view, and Robolectric has no EGL. The view is built as usual and never gets a surface. */
    @Implements(AndroidGraphics.class)
    public static class GlViewWithoutEgl {
        /**
         * Answering true lets the graphics setup go on as though GLES 2.0 were there.
         */
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }

    private GameBaseActivity activity;

    /** Starts the launcher as a fresh process would, with these networks filling. */
    private void launch(boolean fan, boolean unity, boolean admob) throws InterruptedException {
        // FAN fills its interstitial and rewarded ads, Unity fills through the placements that
        // exist, and AdMob through InterstitialAd and RewardedVideoAd.
        com.facebook.ads.InterstitialAd.fill = com.facebook.ads.RewardedVideoAd.fill = fan;
        UnityAds.placements = unity ? new String[]{UnityManager.unityInter, UnityManager.unityVideo} : new String[0];
        InterstitialAd.fill = RewardedVideoAd.fill = admob;
        com.facebook.ads.RewardedVideoAd.skip = RewardedVideoAd.skip = false;
        UnityAds.finish = UnityAds.FinishState.COMPLETED;
        // Show counters start at zero so each test counts only its own shows.
        com.facebook.ads.InterstitialAd.shows = UnityAds.shows = InterstitialAd.shows = 0;
        UnityAds.reset();
        // Destroys the shared AdMob rewarded instance so a video loaded by an earlier test is not
        // counted.
        MobileAds.getRewardedVideoAdInstance(null).destroy(null);
        FANManager fanManager = FANManager.getInstance();
        AdmobManager admobManager = AdmobManager.getInstance();
        // Cleared so the wait below can tell when this launch has made its own ads.
        fanManager.interstitialAd = null;
        fanManager.rewardedVideoAd = null;
        admobManager.interstitialAd = null;
        admobManager.rewardedVideoAd = null;
        BillingClient.paid = false;
        BillingClient.owned.clear();

        // setup runs the activity through create, start and resume.
        activity = Robolectric.buildActivity(GameBaseActivity.class).setup().get();
        // The ad loads start on threads of their own.
        for (int i = 0; i < 500 && (fanManager.interstitialAd == null || fanManager.rewardedVideoAd == null
                || admobManager.interstitialAd == null || admobManager.rewardedVideoAd == null || !UnityAds.isInitialized()); i++) {
            // Polls up to 500 times every 10 ms, about five seconds; a timeout falls through and
            // is left to the assertions.
            Thread.sleep(10);
        }
        settle();
    }

    /** Lets time pass on the UI thread: posted loads, the networks' answers (a second each), shows and closes. */
    static void settle() throws InterruptedException {
        // Five rounds: 20 ms of real sleep so background threads can post, then one second of
        // looper time to run what they posted and delayed answers.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Runs what was posted to the game thread, as libGDX's render loop does each frame. */
    private void gameFrame() {
        // Takes runnables from the front, so any posted while one runs also run in this call.
        Array<Runnable> posted = activity.getRunnables();
        while (posted.size > 0) posted.removeIndex(0).run();
    }

    @Test
    public void launchStartsGameAndAdLoads() throws Exception {
        launch(true, true, true);
        // Resolving the launcher intent checks the manifest: this activity starts the app, in
        // landscape.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(activity.getPackageName());
        ActivityInfo info = activity.getPackageManager().resolveActivity(main, 0).activityInfo;
        assertEquals(GameBaseActivity.class.getName(), info.name);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, info.screenOrientation);
        assertTrue(activity.getApplicationListener() instanceof GameBootstrap);
        // The activity itself serves as AdManager's service.
        assertSame(activity, AdManager.getService());
        AdsController ads = AdsController.getInstance();
        assertSame(activity, ads.activity);
        assertEquals(GameBaseActivity.rewardAdUnitId, ads.admobVideoId);
        assertTrue(ads.fanManager.isFANInterLoaded() && ads.fanManager.isFANVideoLoaded());
        assertTrue(ads.unityManager.isUnityInterLoaded() && ads.unityManager.isUnityVideoLoaded());
        assertTrue(ads.admobManager.isAdmobInterLoaded() && ads.admobManager.isAdmobVideoLoaded());
        // With every network filled, both an interstitial and a video can be shown.
        assertTrue(AdManager.canShowInterstitial() && AdManager.canWatchVideo());
    }

    @Test
    public void interstitialShowsFirstLoadedThenCallsBackOnGameThread() throws Exception {
        // FAN off, Unity and AdMob filled: Unity's interstitial shows and AdMob's does not.
        launch(false, true, true);
        List<String> calls = new ArrayList<>();
        AdManager.showInterstitial("Win", () -> calls.add("dialog"));
        settle();
        assertEquals(1, UnityAds.shows);
        assertEquals(0, InterstitialAd.shows);
        // The callback waits for the game thread, so it has not run yet.
        assertTrue(calls.isEmpty());
        gameFrame();
        assertEquals(List.of("dialog"), calls);
    }

    @Test
    public void rewardedVideoAnswersOnceAndLoadsTheNext() throws Exception {
        // Only FAN fills.
        launch(true, false, false);
        List<Boolean> got = new ArrayList<>();
        AdManager.showRewardedVideo("Revive", got::add);
        settle();
        gameFrame();
        assertEquals(List.of(true), got);
        // After the first video a next one loads, so a reward is ready again.
        assertTrue(AdManager.isRewardReady());

        // The second video is skipped and nothing refills, so it answers false.
        com.facebook.ads.RewardedVideoAd.skip = true;
        com.facebook.ads.RewardedVideoAd.fill = false;
        AdManager.showRewardedVideo("Shop", got::add);
        settle();
        gameFrame();
        assertEquals(List.of(true, false), got);

        AdManager.showRewardedVideo("Shop", got::add);
        // With nothing loaded the answer is false at once, without settle or gameFrame.
        assertEquals(List.of(true, false, false), got);
    }

    @Test
    public void failedUnityAdsStillClose() throws Exception {
        launch(false, true, false);
        // An ERROR finish makes the video answer false, and the interstitial still runs its
        // callback.
        UnityAds.finish = UnityAds.FinishState.ERROR;
        List<Object> got = new ArrayList<>();
        AdManager.showRewardedVideo("Revive", got::add);
        AdManager.showInterstitial("Lose", () -> got.add("dialog"));
        settle();
        gameFrame();
        // Both answers come in call order.
        assertEquals(List.of(false, "dialog"), got);
    }

    @Test
    public void purchaseGrantsOnlyWhenPaid() throws Exception {
        launch(false, false, false);
        List<String> got = new ArrayList<>();
        // The first placement id is the product bought.
        String sku = AdManager.getPlacementIds()[0];
        AdManager.playVideo(sku, got::add);
        settle();
        gameFrame();
        // Unpaid, the callback never runs and the activity is no buyer.
        assertTrue(got.isEmpty());
        assertFalse(activity.isBuyer());

        BillingClient.paid = true;
        AdManager.playVideo(sku, got::add);
        settle();
        gameFrame();
        assertEquals(List.of(sku), got);
        assertTrue(activity.isBuyer());
        // After a paid purchase the buy state is 1.
        assertEquals(1, AdManager.getService().getBuyState());
    }

    @Test
    public void openMarketAndNetworkState() throws Exception {
        launch(false, false, false);
        activity.openMarket("com.example.sledgo");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // openMarket starts a VIEW intent on the store's details page for the package.
        assertEquals("market://details?id=com.example.sledgo", store.getDataString());
        assertTrue(activity.isNetworkAvailable());
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With no active network the check gives false.
        assertFalse(activity.isNetworkAvailable());
    }

    /** Hides and shows the slot, as the game's banner calls do; a slot holding no unused ad then asks for one. */
    private void cycleSlot() throws InterruptedException {
        activity.hideBanner();
        activity.refresh();
        settle();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Puts house ad sledgo's native image in the in-house ad cache, as the ad sync leaves it; gives its path. */
    private static String cacheHouseAd() throws Exception {
        // Makes the house ad list one package long and copies the stub image to the path
        // AdImageLoader uses for its native image; the stub path is relative to the working
        // directory.
        AdLoader2.nativeAdList = new String[]{"com.example.sledgo"};
        File image = new File(AdImageLoader.localPath("com.example.sledgo", AdType.nativeAd));
        image.getParentFile().mkdirs();
        Files.copy(new File("stubs/houseads/com_example_sledgo_native.jpg").toPath(), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return image.getPath();
    }

    @Test
    public void nativeAdsReplaceTheHouseAdAndAUsedOneIsRenewed() throws Exception {
        // A null fill makes native loads fail; loads counts the load requests.
        AdLoader.fill = null;
        AdLoader.loads = 0;
        launch(false, false, false);
        cacheHouseAd();
        cycleSlot();
        // With no native ad the slot shows the house ad.
        assertTrue(view(R.id.house_image).isShown());

        NativeAd.Image icon = new NativeAd.Image(new ColorDrawable(1)), logo = new NativeAd.Image(new ColorDrawable(2));
        AdLoader.fill = new NativeAppInstallAd(true, "Sled Go", "Race down", "Install", icon, List.of(), "Free", "Play", 4.5);
        cycleSlot();
        // A filled install ad replaces the house image with its own views.
        assertNull(view(R.id.house_image));
        assertEquals(List.of("Sled Go", "Race down", "Install", "Free", "Play"), List.of(text(R.id.install_headline),
                text(R.id.install_body), text(R.id.install_call_to_action), text(R.id.install_price), text(R.id.install_store)));
        assertEquals(4.5f, ((RatingBar) view(R.id.install_rating)).getRating(), 0);
        assertSame(icon.getDrawable(), ((ImageView) view(R.id.install_icon)).getDrawable());
        assertTrue(view(R.id.install_media).isShown());
        assertFalse(view(R.id.install_image).isShown());
        // isReady is true while the slot holds an ad not yet shown again.
        assertTrue(activity.isReady());

        activity.hideBanner();
        assertFalse(view(R.id.install_headline).isShown());
        activity.refresh();
        assertTrue(view(R.id.install_headline).isShown());
        // Showing it again after a hide uses it up, so isReady turns false.
        assertFalse(activity.isReady());
        assertEquals(3, AdLoader.loads);

        AdLoader.fill = new NativeContentAd("Ice Hop", "Hop on", "Open", "Example", List.of(icon), logo);
        cycleSlot();
        // The next cycle adds exactly one load.
        assertEquals(4, AdLoader.loads);
        // A content ad replaces the install layout with its own.
        assertNull(view(R.id.install_headline));
        assertEquals(List.of("Ice Hop", "Hop on", "Open", "Example"), List.of(text(R.id.content_headline),
                text(R.id.content_body), text(R.id.content_call_to_action), text(R.id.content_advertiser)));
        assertSame(icon.getDrawable(), ((ImageView) view(R.id.content_image)).getDrawable());
        assertSame(logo.getDrawable(), ((ImageView) view(R.id.content_logo)).getDrawable());
    }

    @Test
    public void failedNativeLoadShowsHouseAdToOnlineNonBuyers() throws Exception {
        // A local server for house ads that counts their clicks.
        HouseAdServer server = HouseAdServer.start(new File("stubs/houseads"));
        AdLoader.fill = null;
        launch(false, false, false);
        String image = cacheHouseAd();
        cycleSlot();
        ImageView house = (ImageView) view(R.id.house_image);
        assertTrue(house.isShown());
        // The bitmap was decoded from the cached image's path.
        assertEquals(image, shadowOf(((BitmapDrawable) house.getDrawable()).getBitmap()).getCreatedFromPath());
        house.performClick();
        assertEquals("market://details?id=com.example.sledgo", shadowOf(activity).getNextStartedActivity().getDataString());
        // The click report goes out on another thread, so this polls for up to five seconds.
        for (int i = 0; i < 500 && server.clicks("com.example.sledgo", "nativeAd", "NoAdPos") == 0; i++) Thread.sleep(10);
        server.stop();
        assertEquals(1, server.clicks("com.example.sledgo", "nativeAd", "NoAdPos"));

        BillingClient.paid = true;
        AdManager.playVideo(AdManager.getPlacementIds()[0], sku -> {});
        cycleSlot();
        // After a paid purchase the slot shows no house ad.
        assertNull(view(R.id.house_image));

        BillingClient.owned.clear();
        activity.onShopOpen();
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        cycleSlot();
        // With owned purchases cleared, the shop opened and the network gone, the slot still shows
        // no house ad.
        assertNull(view(R.id.house_image));
    }

    @Test
    public void scheduledJobRunsItsWorkAndFinishes() throws Exception {
        launch(false, false, false);
        // launch scheduled one job, on BackgroundJobService, which the manifest guards with the
        // job binding permission.
        JobInfo job = activity.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        ComponentName service = new ComponentName(activity, BackgroundJobService.class);
        assertEquals(service, job.getService());
        assertEquals("android.permission.BIND_JOB_SERVICE", activity.getPackageManager().getServiceInfo(service, 0).permission);

        BackgroundJobService jobService = Robolectric.setupService(BackgroundJobService.class);
        // Only the job id and extras carry values; the other arguments are empty.
        JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null);
        assertTrue(jobService.onStartJob(params));
        // onStartJob returning true means the work goes on elsewhere, so this waits until the
        // service reports the job finished.
        await(() -> shadowOf(jobService).getIsJobFinished());
        assertFalse(shadowOf(jobService).getIsRescheduleNeeded());
        // No reschedule is asked for, and a stop asks for none.
        assertFalse(jobService.onStopJob(params));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void deviceHelpersFollowTheConfiguration() throws Exception {
        launch(false, false, false);
        AdHelper device = AdHelper.create(activity);
        // Sizes come in pixels: 48dp is 96 at 2x and 72 at 1.5x, and 180dp gives 360, 270 and 180;
        // the large landscape screen gets 64 at 1x.
        assertEquals(List.of(3, false, 96, 360, true), List.of(device.getMaxActionButtons(), device.hasEmbeddedTabs(),
                device.getTabContainerHeight(), device.getStackedTabMaxWidth(), device.showsOverflowMenuButton()));
        // The same helper gives new values after the qualifiers change, so it reads the current
        // configuration on each call.
        RuntimeEnvironment.setQualifiers("w540dp-h960dp-port-hdpi");
        assertEquals(List.of(4, false, 72, 270), List.of(device.getMaxActionButtons(), device.hasEmbeddedTabs(),
                device.getTabContainerHeight(), device.getStackedTabMaxWidth()));
        RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-land-mdpi");
        assertEquals(List.of(5, true, 64, 180), List.of(device.getMaxActionButtons(), device.hasEmbeddedTabs(),
                device.getTabContainerHeight(), device.getStackedTabMaxWidth()));
    }
}
