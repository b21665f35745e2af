/*
 * Robolectric tests of the player screen. Each moves virtual time with idle and checks what is
 * visible at given moments and which events and requests follow. Campaign 1001 uses ui type 1 with
 * a web end card; campaign 2002 uses ui type 2 and group 2 with an image end card.
 */
package com.dorrobex.real.free.fun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovik.ads.R;
import com.zenrovik.ads.internal.core.PlayerActivity;
import com.zenrovik.ads.internal.core.ResourceApi;
import com.zenrovik.ads.internal.core.WebViewActivity;
import com.zenrovik.ads.internal.player.ApiProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class PlayerActivityTest extends AdsTestBase {

    static boolean shown(View view) {
        // INVISIBLE and GONE both count as hidden.
        return view.getVisibility() == View.VISIBLE;
    }

    static CharSequence text(PlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText();
    }

    @Test
    public void startBindsTheCampaignAndPlays() throws Exception {
        PlayerActivity player = play(1001);
        assertEquals("Block Puzzle Quest Match blocks, clear the board. Install",
                text(player, R.id.tv_title) + " " + text(player, R.id.tv_desc) + " " + player.ctaButton.getText());
        ImageView icon = player.findViewById(R.id.img_icon);
        // The icon arrives from a background download, hence the wait.
        waitFor(() -> icon.getDrawable() != null);
        assertTrue(player.getPlayer().getPlayWhenReady());
        // Index 0 is the LoadSuccess from load, so Started is the second event.
        assertEquals("Started [ad-1001]", events.get(1));
        waitFor(() -> server.impressions.size() == 1);
        // The impression request must carry the default WebView User-Agent.
        assertEquals("id=ad-1001 " + new WebView(app).getSettings().getUserAgentString(), server.impressions.get(0));
    }

    @Test
    public void finishesWithoutAPlayableCampaign() throws Exception {
        // startServer reset ApiProvider, so there is no campaign and the activity finishes itself
        // during setup.
        assertTrue(Robolectric.buildActivity(PlayerActivity.class).setup().get().isFinishing());
    }

    @Test
    public void ageIsAskedOnceWhilePlaybackWaits() throws Exception {
        load(1001, "key-1001");
        ActivityController<PlayerActivity> controller = show(false);
        // While the age dialog is unanswered, a pause and resume must not start playback.
        controller.pause().resume();
        assertFalse(controller.get().getPlayer().getPlayWhenReady());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Answering No still resumes playback, because any answer counts as collected.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(controller.get().getPlayer().getPlayWhenReady());
        // Destroying the activity closes the ad and triggers the reload that waitFor waits on.
        controller.pause().stop().destroy();
        waitFor(helper::hasRewardedVideo);
        assertTrue(show(false).get().getPlayer().getPlayWhenReady());
        // The second show plays at once and creates no new dialog, because the stored answer
        // persists.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void progressFollowsThePositionForUiTypeOne() throws Exception {
        PlayerActivity player = play(1001);
        idle(1500);
        assertTrue(shown(player.progressBar));
        // After 1.5 s of clock, the bar must read 1000 of 3000.
        assertEquals(1000, player.progressBar.getProgress());
        assertEquals(3000, player.progressBar.getMax());
    }

    @Test
    public void volumeButtonMutesAndRestores() throws Exception {
        PlayerActivity player = play(1001);
        assertTrue(shown(player.volumeButton));
        player.volumeButton.performClick();
        // Muting selects the button and sets volume 0; a second click restores volume 1.
        assertTrue(player.volumeButton.isSelected() && player.player.getVolume() == 0);
        player.volumeButton.performClick();
        assertFalse(player.volumeButton.isSelected() || player.player.getVolume() != 1);
    }

    @Test
    public void uiTypeTwoCloseEndsPlaybackThenFinishes() throws Exception {
        PlayerActivity player = play(2002);
        // Back before the close button appears is ignored, and the button shows at 2000 ms, not at
        // 1900.
        player.onBackPressed();
        idle(1900);
        assertFalse(shown(player.closeButton) || player.isFinishing());
        idle(100);
        assertTrue(shown(player.closeButton));
        assertFalse(shown(player.progressBar));
        player.onBackPressed();
        // Back once close is visible ends playback and shows the image end card without finishing;
        // only the close button finishes.
        assertTrue(player.isReleased() && shown(player.endCardImage));
        assertFalse(player.isFinishing());
        player.closeButton.performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void webEndCardShowsCloseAfterItsCountdown() throws Exception {
        PlayerActivity player = play(1001);
        idle(3000);
        // Once the 3 s video completes, the end card WebView is the fourth child of contentFrame.
        WebView endCard = (WebView) player.contentFrame.getChildAt(3);
        assertEquals(base + "media/endcard.html", shadowOf(endCard).getLastLoadedUrl());
        assertTrue(events.contains("Completed [ad-1001]"));
        // Close appears 5 s after the end card: hidden at 4900 ms, shown at 5000.
        idle(4900);
        assertFalse(shown(player.closeButton));
        idle(100);
        assertTrue(shown(player.closeButton));
    }

    @Test
    public void ctaAndClickLayerOpenTheLandingPage() throws Exception {
        PlayerActivity player = play(1001);
        player.ctaButton.performClick();
        player.contentFrame.getChildAt(3).performClick();
        // Two clicks give two landing intents; events 2 and 3 are their Clicked events, after
        // LoadSuccess and Started.
        for (int i = 2; i < 4; i++) {
            Intent landing = shadowOf(player).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example.blockpuzzle", landing.getAction() + " " + landing.getData());
            assertEquals("Clicked [ad-1001]", events.get(i));
        }
    }

    @Test
    public void privacyButtonOpensThePolicyPage() throws Exception {
        PlayerActivity player = play(1001);
        player.privacyButton.performClick();
        Intent intent = shadowOf(player).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The WebView set as content view is the only child of android.R.id.content.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://www.wudiads.com/files/android/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void unreadableVideoReportsTheErrorAndShowsTheEnd() throws Exception {
        load(1001, "key-1001");
        JSONObject campaign = new JSONObject().put("id", "ad-9").put("play_url", base + "media/none.mp4");
        // Replaces the loaded campaign with one whose video the server cannot supply.
        ApiProvider.getApi().setResourceApi(new ResourceApi(app, campaign));
        PlayerActivity player = show(true).get();
        // The fourth event must be a PlaybackError for ad-9, with error JSON of type 0 that names
        // FileNotFoundException for none.mp4 and fromCache true. The (?s) flag lets .* span line
        // breaks.
        assertTrue(events.get(3), events.get(3).matches("(?s)PlaybackError \\[ad-9, \\{.*\"type\":\"0\".*FileNotFoundException.*none.mp4.*, true\\]"));
        assertTrue(shown(player.endCardImage));
    }

    @Test
    public void groupTwoSlidesUpTheExtraBottomFrameOverTheImageEndCard() throws Exception {
        PlayerActivity player = play(2002);
        assertEquals("Tower Builder", text(player, R.id.tv_extra_title));
        // Group 2 uses the extra bottom frame and hides the plain one.
        assertSame(player.findViewById(R.id.frame_extra_bottom), player.bottomFrame);
        assertFalse(shown(player.findViewById(R.id.frame_bottom)));
        assertEquals(0, ((ViewGroup.MarginLayoutParams) player.endCardImage.getLayoutParams()).bottomMargin);
        View parent = (View) player.bottomFrame.getParent();
        assertEquals(parent.getHeight(), player.bottomFrame.getY(), 0.5);
        idle(3000);
        assertTrue(shown(player.endCardImage) && shown(player.ctaButton));
        assertTrue(events.contains("Completed [ad-2002]"));
        waitFor(() -> player.endCardImage.getDrawable() != null);
        idle(1000);
        // After the image loads and 1 s passes, the frame has slid fully up, its bottom on the
        // parent's bottom, within 0.5 px.
        assertEquals(parent.getHeight() - player.bottomFrame.getHeight(), player.bottomFrame.getY(), 0.5);
    }
}
