/*
 * Runs one whole session as a game would: load campaign 2002, show it answering Yes, let the 3 s
 * video finish, tap the call to action, close, wait for the automatic reload, then print the saved
 * impression data.
 */
package com.dorrobex.real.free.fun;

import com.zenrovik.ads.internal.core.PlayerActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The start: the game's part (mvn -q test -Dtest=WudiAdsExample). */
public class WudiAdsExample extends AdsTestBase {

    @Test
    public void run() throws Exception {
        load(2002, "key-2002");
        ActivityController<PlayerActivity> player = show(true);
        idle(3000);
        player.get().ctaButton.performClick();
        player.get().closeButton.performClick();
        player.pause().stop().destroy();
        waitFor(helper::hasRewardedVideo);
        System.out.println("[game] impression data: " + helper.getRewardedVideoImpressionData("ad-2002"));
    }
}
