/*
 * Tests of the game-side WudiAdsHelper: loading with the right and the wrong key, listener
 * removal, impression data, unloading and reloading after a close, and the link-opening helpers.
 */
package com.dorrobex.real.free.fun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenrovik.ads.internal.core.PlayerActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WudiAdsHelperTest extends AdsTestBase {

    @Test
    public void initLoadsAVideoOfItsPrice() throws Exception {
        assertFalse(helper.hasRewardedVideo());
        load(1001, "key-1001");
        // A successful load gives exactly one event.
        assertEquals(List.of("LoadSuccess [ad-1001]"), events);
        // Campaign 1001 is priced 2.5, so the check passes at 2.5 and fails at 2.6.
        assertTrue(helper.hasRewardedVideo() && helper.hasRewardedVideo(2.5));
        assertFalse(helper.hasRewardedVideo(2.6));
    }

    @Test
    public void wrongKeyEndsInLoadFailure() throws Exception {
        load(1001, "key-2002");
        // The server refuses key-2002 for media-1001 with 403, so LoadFailure carries a null id
        // and the server's message.
        assertTrue(events.get(0), events.get(0).matches("LoadFailure \\[null, .*HTTP 403.*wrong app key.*"));
        assertFalse(helper.hasRewardedVideo());
    }

    @Test
    public void removedListenerGetsNoEvents() throws Exception {
        helper.removeRewardVideo(listener);
        helper.init(app, "media-1001", "key-1001");
        // This waits on hasRewardedVideo instead of calling load, because load waits for an event
        // and none arrives here.
        waitFor(helper::hasRewardedVideo);
        assertEquals(List.of(), events);
    }

    @Test
    public void closingUnloadsAndLoadsTheNextVideo() throws Exception {
        load(2002, "key-2002");
        ActivityController<PlayerActivity> player = show(true);
        JSONObject data = new JSONObject(helper.getRewardedVideoImpressionData("ad-2002"));
        assertEquals("ad-2002", data.getString("id"));
        assertEquals(1.0, data.getDouble("price"), 0);
        // An id that never started playback has no impression data.
        assertNull(helper.getRewardedVideoImpressionData("ad-3003"));
        player.pause().stop().destroy();
        // Destroy releases the player and reports Closed as the last event.
        assertTrue(player.get().isReleased());
        assertEquals("Closed [ad-2002]", events.get(events.size() - 1));
        // Right after the close nothing is loaded; the reload's result lands only when the main
        // looper is idled.
        assertFalse(helper.hasRewardedVideo());
        waitFor(helper::hasRewardedVideo);
        assertEquals("LoadSuccess [ad-2002]", events.get(events.size() - 1));
    }

    @Test
    public void linksOpenAsViewIntentsAndTheStoreInANewTask() {
        Activity game = Robolectric.setupActivity(Activity.class);
        WudiAdsHelper.OpenToUri(game, "https://example.org/news");
        assertEquals("https://example.org/news", shadowOf(game).getNextStartedActivity().getDataString());
        helper.openGPReviewPop(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.dorrobex.real.free.fun", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
        // The store link targets the test app's own package, sets a target package and carries the
        // new-task flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
