/*
 * Checks that UnityAdsManager, once initialised on an activity, passes UnityAds events to its
 * listener in the order they happen. Static fields on UnityAds decide which placements become
 * ready and the finish state shows report. The test records each listener call as text, gives the
 * main looper a second for initialisation, then shows one known and one unknown placement and
 * idles again.
 */
package com.lanrario.game.spr.data;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsManagerTest {
    @Test
    public void forwardsUnityEventsOnceInitialised() {
        // reset clears UnityAds state left by other tests in the same process.
        UnityAds.reset();
        UnityAds.placements = new String[]{"rewardedVideo"};
        UnityAds.finish = UnityAds.FinishState.COMPLETED;
        List<String> events = new ArrayList<>();
        UnityAdsManager.getInstance().setListener(new UnityAdsManager.AdsListener() {
            public void onError(UnityAds.UnityAdsError error, String message) { events.add("error " + error); }
            public void onReady(String placementId) { events.add("ready " + placementId); }
            public void onFinish(String placementId, UnityAds.FinishState state) { events.add("finish " + placementId + " " + state); }
            public void onStart(String placementId) { events.add("start " + placementId); }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        UnityAdsManager.getInstance().init(activity, "game");
        // A second of looper time lets initialisation and the ready report arrive before any show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        UnityAds.show(activity, "rewardedVideo");
        // "video" is not a placement, so it gives SHOW_ERROR and an ERROR finish, which arrive
        // before rewardedVideo's finish in the expected list.
        UnityAds.show(activity, "video");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ready rewardedVideo", "start rewardedVideo", "error SHOW_ERROR", "finish video ERROR",
                "finish rewardedVideo COMPLETED"), events);
    }
}
