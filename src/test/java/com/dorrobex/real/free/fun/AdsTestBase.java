/*
 * Shared Robolectric fixture. Each test starts AdServer on the port of the configured server URL,
 * clears the stored SDK configuration, and registers a proxy listener that turns each event into a
 * short string in events. The helpers drive the SDK as a game would: they load through
 * helper.init, show through showRewardedVideo, and pump the paused main looper so posted callbacks
 * and delayed tasks run.
 */
package com.dorrobex.real.free.fun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.zenrovik.ads.R;
import com.zenrovik.ads.WudiRewardedVideoListener;
import com.zenrovik.ads.internal.core.PlayerActivity;
import com.zenrovik.ads.internal.player.ApiProvider;

import adserver.AdServer;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The ad-server stand-in, and the game's side with a listener that logs each event. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdsTestBase {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same resource WudiAd.init reads as its server URL, and its port is where the
     * server below listens.
     */
    final String base = app.getString(R.string.wudi_ad_server);
    final WudiAdsHelper helper = new WudiAdsHelper();
    final List<String> events = new CopyOnWriteArrayList<>();
    final WudiRewardedVideoListener listener = (WudiRewardedVideoListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {WudiRewardedVideoListener.class}, (proxy, method, args) -> {
                // A list compares by equals when removing this listener; without this branch the
                // call would be logged as an event and return null where a boolean is required.
                if (method.getName().equals("equals")) {
                    return proxy == args[0];
                }
                // Cuts the 15-character prefix onRewardedVideo, so onRewardedVideoLoadSuccess with
                // ad-1001 becomes LoadSuccess [ad-1001].
                events.add(method.getName().substring(15) + " " + Arrays.toString(args));
                System.out.println("[game] " + events.get(events.size() - 1));
                return null;
            });
    AdServer server;

    @Before
    public void startServer() throws Exception {
        server = new AdServer(Uri.parse(base).getPort());
        // Clears configuration left by an earlier test, so every test starts with no campaign
        // loaded.
        ApiProvider.setApi(null);
        helper.addRewardVideoAdListener(listener);
    }

    @After
    public void stopServer() {
        // Unregisters the listener so this test's proxy stops collecting events once the test
        // ends.
        helper.removeRewardVideo(listener);
        server.stop();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of idling the main looper and sleeping 10 ms, about three seconds of
        // real time, before the test fails. Idling runs the callbacks that background threads have
        // posted.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    static void idle(long ms) {
        // Moves the paused looper's clock forward by ms and runs each task that is due by then;
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void load(int campaign, String appKey) throws InterruptedException {
        int before = events.size();
        helper.init(app, "media-" + campaign, appKey);
        // Waits for any new event, so it returns on LoadFailure as well as on LoadSuccess.
        waitFor(() -> events.size() > before);
    }

    ActivityController<PlayerActivity> show(boolean answerAge) throws InterruptedException {
        helper.showRewardedVideo();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        if (answerAge) {
            // -1 is BUTTON_POSITIVE, the Yes answer of AgeDialog.
            ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        }
        PlayerActivity player = controller.get();
        // Returns once the player is released or the video's duration is known.
        waitFor(() -> player.isReleased() || player.getPlayer().getDuration() > 0);
        return controller;
    }

    PlayerActivity play(int campaign) throws InterruptedException {
        load(campaign, "key-" + campaign);
        return show(true).get();
    }
}
