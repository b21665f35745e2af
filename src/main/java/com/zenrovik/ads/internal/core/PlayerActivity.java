/*
 * Shows one video ad campaign full screen. onCreate gets the resource API from ApiProvider and
 * finishes at once if there is none or it is not playable. Otherwise it reads the layout group
 * from the intent, binds views, starts playback through the base class and reports the start.
 * Player callbacks toggle the play, volume and progress views. When playback ends, either a cached
 * WebView end card is loaded and a close countdown starts, or the image end card, bottom frame and
 * CTA are shown. One onClick routes clicks by view identity, and onDestroy reports the close and
 * destroys the resource API.
 */
package com.zenrovik.ads.internal.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.zenrovik.ads.R;
import com.zenrovik.ads.internal.Views;
import com.zenrovik.ads.internal.player.ApiProvider;
import com.zenrovik.ads.internal.player.AgeDialog;
import com.zenrovik.ads.internal.player.AutoCloseTask;
import com.zenrovik.ads.internal.player.BasePlayerActivity;
import com.zenrovik.ads.internal.player.ClickLayerListener;
import com.zenrovik.ads.internal.player.CountdownTask;
import com.zenrovik.ads.internal.player.EndCardLayoutListener;
import com.zenrovik.ads.internal.view.CornerRadiusTag;
import com.zenrovik.ads.internal.model.UICampaign;

public class PlayerActivity extends BasePlayerActivity implements View.OnClickListener, Player.EventListener {

    public static final String TAG = "PlayerActivity";
    /**
     * Null until onCreate, and set back to null in onDestroy; callbacks that can run late check it
     * for null before use.
     */
    public ResourceApi resourceApi;

    public ImageView closeButton;
    public ImageView privacyButton;
    public ImageView playButton;
    public ImageView volumeButton;
    public ProgressBar progressBar;
    public ImageView endCardImage;
    public TextView ctaButton;
    public FrameLayout contentFrame;
    public FrameLayout bottomFrame;

    /**
     * Whether the bottom frame is slid into view; each tap on the content frame flips it.
     */
    public boolean bottomExpanded = false;
    /**
     * Volume restored on unmute; it is captured from the player the first time the volume button
     * is revealed.
     */
    public float savedVolume = 0.5f;
    /**
     * Layout variant from the intent extra "group", defaulting to 1; values 2 and 4 select the
     * extra bottom views.
     */
    public int group = 1;
    /**
     * Value read by countdownTask; it is set to 5 right before the task is first posted.
     */
    public int countdown;
    public final Runnable countdownTask = new CountdownTask(this);

    /*********************************************************/
    /*                 Player Callbacks                      */
    /*********************************************************/

    @Override
    public void onPlayerIdle(ExoPlayer player) {
        // The play button stays visible while the player is idle or buffering and is hidden again
        // in onPlayerReady.
        playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayerBuffering(ExoPlayer player) {
        playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayerReady(ExoPlayer player) {
        // This override does not call super, so it repeats the base progress and play-when-ready
        // steps itself.
        updateProgress();
        if (playWhenReady) {
            player.setPlayWhenReady(true);
        }
        revealVolumeButton(player);
        playButton.setVisibility(View.GONE);
        if (resourceApi != null && resourceApi.getUIType() == 2) {
            long playTime = resourceApi.getUIPlayTime();
            // Play time is multiplied by 1000 to get milliseconds: for example, a play time of 15
            // posts AutoCloseTask 15000 ms later, for UI type 2 only.
            long delay = playTime * 1000;
            closeButton.postDelayed(new AutoCloseTask(this), delay);
        }
    }

    @Override
    public void onProgressUpdated(ExoPlayer player, int currentTime, int totalTime) {
        progressBar.setVisibility(View.VISIBLE);
        // The max is reset on every update because the duration may still be unknown early on, in
        // which case the base reports totalTime as 0.
        progressBar.setMax(totalTime);
        progressBar.setProgress(currentTime);
    }

    @Override
    public void onPlaybackError(String playbackError, boolean fromCache) {
        if (resourceApi != null) {
            // Forwards the JSON error string built by the base onPlayerError.
            resourceApi.dispatchPlayerError(this, playbackError, fromCache);
        }
    }

    @Override
    public void onPlayerEnded(ExoPlayer player) {
        playButton.setVisibility(View.VISIBLE);
        // super releases the player and hides the player view before the end card is built, so
        // isReleased() is true from here on.
        super.onPlayerEnded(player);
        showEndCard();
    }

    /**
     * Reached through onPlayerEnded: when the video finishes, on a player error, and when close is
     * requested mid-play for UI type 2.
     */
    private void showEndCard() {
        progressBar.setVisibility(View.GONE);
        privacyButton.setVisibility(View.VISIBLE);
        boolean webEndCard = hasWebEndCard();
        WebView cache = null;
        // End type 7 selects the web end card path.
        if (webEndCard) {
            if (resourceApi != null) {
                cache = resourceApi.getCacheWebView(this);
            }
            // Without a cached WebView, only the close countdown starts and no web content is
            // added.
            if (cache != null) {
                // Add webview to container
                cache.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                cache.loadUrl(resourceApi.getUIEndCard());
                // A view that already has a parent cannot be added again, so the cached WebView is
                // detached first.
                Views.removeFromParent(cache);
                // Inserting at index 3 pushes the click layer added in bindViews to index 4, so
                // that layer stays drawn above the WebView.
                contentFrame.addView(cache, 3);
            }
            if (closeButton != null) {
                // The countdown starts at 5 and the task runs on the next frame; this path does
                // not make the close button visible itself, unlike the image path.
                countdown = 5;
                closeButton.post(countdownTask);
            }
        } else {
            endCardImage.setVisibility(View.VISIBLE);
            ctaButton.setVisibility(View.VISIBLE);
            // Removing the content-frame listener stops taps from toggling the bottom frame, which
            // is forced open with animation.
            contentFrame.setOnClickListener(null);
            updateBottomFrame(true, true);
            ctaButton.setOnClickListener(this);
            closeButton.setVisibility(View.VISIBLE);
        }

        if (resourceApi != null) {
            // Completion is reported on both end-card paths.
            resourceApi.dispatchPlayerCompleted(this);
        }
    }

    @Override
    public String getUserAgent() {
        // Called from onCreate only after resourceApi is known to be non-null; the agent string
        // comes from the cached WebView.
        return Views.getUserAgent(resourceApi.getCacheWebView(this));
    }

    @Override
    public void updateProgress() {
        // For any type other than 1, or with no API, the progress bar is never shown, since
        // onProgressUpdated is reached only through the base updateProgress.
        if (resourceApi == null || resourceApi.getUIType() != 1) {
            return;
        }
        super.updateProgress();
    }

    /*********************************************************/
    /*                 Views                                 */
    /*********************************************************/

    public boolean isExtraLayout() {
        // Groups 2 and 4 use the extra views; any other value, including the default 1, uses the
        // standard ones.
        return group == 2 || group == 4;
    }

    /**
     * Must run after setContentView and with resourceApi non-null, because every lookup and image
     * load below depends on both.
     */
    private void bindViews() {
        // Player View
        closeButton = findViewById(R.id.img_close);
        // Close stays hidden until an end card shows it, and onBackPressed ignores back until
        // then.
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(this);
        playButton = findViewById(R.id.img_play);
        playButton.setVisibility(View.VISIBLE);
        volumeButton = findViewById(R.id.img_volume);
        volumeButton.setVisibility(View.GONE);
        volumeButton.setOnClickListener(this);
        progressBar = findViewById(R.id.my_progress);
        progressBar.setVisibility(View.GONE);
        privacyButton = findViewById(R.id.img_privacy);
        privacyButton.setVisibility(View.GONE);
        privacyButton.setOnClickListener(this);

        // Image View
        contentFrame = findViewById(R.id.frame);
        boolean isExtraLayout = isExtraLayout();
        // Every lookup below picks the extra or standard id using the same flag, so all bound
        // views come from one variant.
        bottomFrame = findViewById(isExtraLayout ? R.id.frame_extra_bottom : R.id.frame_bottom);
        contentFrame.setOnClickListener(this);
        endCardImage = findViewById(R.id.img_main);
        if (isExtraLayout) {
            // In the extra layout the end-card image loses its bottom margin; the cast requires
            // margin layout params.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) endCardImage.getLayoutParams();
            marginLayoutParams.bottomMargin = 0;
        }
        resourceApi.loadImage(endCardImage, resourceApi.getUIEndCard());

        ImageView iconImage = findViewById(isExtraLayout ? R.id.img_extra_icon : R.id.img_icon);
        // The tag carries an 8 dp corner radius, converted to pixels, and is set before the image
        // load.
        iconImage.setTag(new CornerRadiusTag(Views.dp2px(this, 8.0f)));
        resourceApi.loadImage(iconImage, resourceApi.getUIIcon());

        TextView titleTextView = findViewById(isExtraLayout ? R.id.tv_extra_title : R.id.tv_title);
        titleTextView.setText(resourceApi.getUITitle());

        TextView descTextView = findViewById(isExtraLayout ? R.id.tv_extra_desc : R.id.tv_desc);
        descTextView.setText(resourceApi.getUIDescription());

        ctaButton = findViewById(isExtraLayout ? R.id.btn_extra_media : R.id.btn_media);
        ctaButton.setText(resourceApi.getUIButtonText());
        ctaButton.setOnClickListener(this);

        bottomFrame.getViewTreeObserver().addOnGlobalLayoutListener(new EndCardLayoutListener(this));

        // shouldAddClickLayer returns true here, so a full-size FrameLayout with no background is
        // inserted at index 3 with its own click listener.
        if (shouldAddClickLayer()) {
            FrameLayout childLayer = new FrameLayout(this);
            childLayer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            contentFrame.addView(childLayer, 3);
            childLayer.setOnClickListener(new ClickLayerListener(this));
        }
    }

    public boolean hasWebEndCard() {
        // End type 7 marks a web end card; the result is false when resourceApi is null.
        return resourceApi != null && resourceApi.getUIEndType() == 7;
    }

    public boolean shouldAddClickLayer() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Ignore back button when not ready.
        if (closeButton.getVisibility() == View.VISIBLE) {
            // Back does nothing until the close button is visible, and after that it behaves
            // exactly like tapping close.
            onCloseRequested();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            onCloseRequested();
        } else if (view == volumeButton) {
            // The selected state means muted: tapping while selected restores savedVolume, and
            // tapping while unselected sets the volume to 0. The flag flips even after the player
            // is released.
            boolean muted = volumeButton.isSelected();
            if (!isReleased()) {
                ExoPlayer player = getPlayer();
                if (player instanceof Player.AudioComponent) {
                    ((Player.AudioComponent) player).setVolume(muted ? savedVolume : 0.f);
                }
            }
            volumeButton.setSelected(!muted);
        } else if (view == contentFrame) {
            // Each tap on the content frame toggles the bottom frame between shown and hidden,
            // with animation.
            bottomExpanded = !bottomExpanded;
            updateBottomFrame(bottomExpanded, true);
        } else if (view == ctaButton) {
            if (resourceApi != null) {
                resourceApi.dispatchPlayerClicked(this);
            }
        } else if (view == privacyButton) {
            // Opens a fixed privacy policy page in the SDK's WebViewActivity.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.setData(Uri.parse("http://www.wudiads.com/files/android/privacy_policy.html"));
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DynamicApi api = ApiProvider.getApi();
        // A null provider result leaves resourceApi null, which makes the check below finish the
        // activity.
        resourceApi = api == null ? null : api.getResourceApi();
        super.onCreate(savedInstanceState);
        if (resourceApi == null || !resourceApi.isPlayable()) {
            // After this early finish no views or player exist. onDestroy still runs, and if
            // resourceApi was non-null but not playable it still reports the close and destroys
            // it.
            finish();
            return;
        }
        Intent intent = getIntent();
        // A missing intent or extra falls back to group 1, the standard layout.
        group = intent == null ? 1 : intent.getIntExtra("group", 1);
        setContentView(R.layout.wudi_activity_plyer);
        bindViews();
        // startPlayback looks up the player view, so setContentView must come first.
        startPlayback(resourceApi);
        resourceApi.dispatchPlayerStarted(this, getUserAgent());
        // The age check runs after playback starts; if it suspends playback, onResume cannot
        // restart it until restorePlayback is called.
        checkAge();
    }

    @Override
    public void onDestroy() {
        // super.onDestroy releases the player and clears pending progress ticks before the API is
        // told the ad closed.
        super.onDestroy();
        if (resourceApi != null) {
            resourceApi.dispatchPlayerClosed();
            resourceApi.destroy();
            resourceApi = null;
        }
    }

    private void onCloseRequested() {
        // For UI type 2, a close while the player is live ends playback and shows the end card
        // instead of finishing; a close after release finishes.
        if (resourceApi != null && resourceApi.getUIType() == 2) {
            if (!isReleased()) {
                onPlayerEnded(getPlayer());
                return;
            }
        }
        finish();
    }

    /**
     * Forwards the age answer to the API, and does nothing once resourceApi has been cleared.
     */
    public void reportAge(boolean isAdult) {
        if (resourceApi != null) {
            resourceApi.reportAge(isAdult);
        }
    }

    private void revealVolumeButton(ExoPlayer player) {
        // Runs on every READY state, but only the first reveal captures the player's current
        // volume as savedVolume.
        if (volumeButton.getVisibility() == View.GONE) {
            if (player instanceof Player.AudioComponent) {
                savedVolume = ((Player.AudioComponent) player).getVolume();
            }
            volumeButton.setVisibility(View.VISIBLE);
        }
    }

    private void checkAge() {
        // If age is not yet collected, playback is suspended, so lifecycle resumes cannot restart
        // it, and the age dialog is shown.
        if (!resourceApi.isAgeCollected()) {
            suspendPlayback();
            new AgeDialog(this, this).show();
        }
    }

    private void updateBottomFrame(boolean show, boolean animation) {
        // Measured heights are 0 before the first layout pass. Shown places the frame's top at
        // parentHeight - selfHeight; hidden puts it at parentHeight, just below. For example, with
        // a parent of 1920 and a frame of 400, shown is y 1520 and hidden is 1920.
        int parentHeight = ((View) bottomFrame.getParent()).getMeasuredHeight();
        int selfHeight = bottomFrame.getMeasuredHeight();
        if (animation) {
            ViewPropertyAnimator animator = bottomFrame.animate();
            // Cancelling first stops any running animation, so repeated taps retarget from the
            // frame's current position.
            animator.cancel();
            animator.y(show ? parentHeight - selfHeight : parentHeight);
            animator.start();
        } else {
            bottomFrame.setY(show ? parentHeight - selfHeight : parentHeight);
        }
    }
}
