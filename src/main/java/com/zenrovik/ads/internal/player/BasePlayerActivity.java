/*
 * Drives one ExoPlayer for an activity. startPlayback builds the player, attaches it to the
 * layout's player view and prepares a progressive media source for the campaign URL. State changes
 * fan out to overridable hooks for idle, buffering, ready and ended. Errors end playback and then
 * pass a JSON summary to onPlaybackError. The playWhenReady, resumeAllowed and released flags
 * combine lifecycle pause and resume with explicit suspend and restore. updateProgress reports the
 * position and reschedules itself about once per media second while playing.
 */
package com.zenrovik.ads.internal.player;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.zenrovik.ads.R;
import com.zenrovik.ads.internal.IOUtils;
import com.zenrovik.ads.internal.Log;
import com.zenrovik.ads.internal.model.UICampaign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BasePlayerActivity extends Activity implements Player.EventListener {

    /**
     * Null until startPlayback; updateProgress and onPlayerEnded treat it as the sign that
     * playback was set up.
     */
    public PlayerView playerView;

    public SimpleExoPlayer player;

    /**
     * Elapsed-realtime stamp taken at prepare, used to tell whether an error came within the first
     * 3000 ms.
     */
    public long playbackStartTime;

    /**
     * Desired play state, applied in onPlayerReady; pausePlayback clears it and resumePlayback
     * sets it.
     */
    public boolean playWhenReady = true;

    /**
     * Cleared by suspendPlayback so that onResume cannot restart playback until restorePlayback
     * sets it again.
     */
    public boolean resumeAllowed = true;

    /**
     * Set once by release; from then on pause and resume do nothing.
     */
    public boolean released = false;

    public static final int MIN_DELAY_MS = 200;

    /**
     * Together with MIN_DELAY_MS, this keeps progress ticks between 200 and 1000 ms apart.
     */
    public static final long PROGRESS_INTERVAL_MS = 1000L;

    public final Runnable progressTask = new ProgressTask(this);

    /**
     * Maps ExoPlayer's unset time and Long.MIN_VALUE to 0 so they read as unknown; other values
     * are narrowed to int milliseconds.
     */
    private int toIntTime(long time) {
        if (time == C.TIME_UNSET || time == Long.MIN_VALUE) {
            return 0;
        } else {
            return (int) time;
        }
    }

    /**
     * Looks up ProgressiveMediaSource by name at runtime so startPlayback can fall back to
     * ExtractorMediaSource; logs and returns null when the lookup throws.
     */
    public static Class getProgressiveMediaSourceClass() {
        try {
            return Class.forName("com.google.android.exoplayer2.source.ProgressiveMediaSource");
        } catch (Throwable t) {
            Log.printStackTrace(t);
        }
        return null;
    }

    /**
     * Default empty agent string; PlayerActivity overrides it.
     */
    public String getUserAgent() {
        return "";
    }

    /**
     * Requires R.id.player_view in the content view. Controls are hidden, and playback begins once
     * the player reaches READY, through onPlayerReady.
     */
    public void startPlayback(UICampaign campaign) {
        // Initializing ExoPlayer2
        player = new SimpleExoPlayer.Builder(this).build();
        playerView = findViewById(R.id.player_view);
        playerView.setUseController(false);
        playerView.setPlayer(player);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "wudiads"));
        // Both branches use the same data source factory and campaign URL; only the source factory
        // class differs.
        BaseMediaSource mediaSource = getProgressiveMediaSourceClass() == null
                ? new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(campaign.getUIPlayUrl()))
                : new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(campaign.getUIPlayUrl()));
        // The listener is added before prepare so the first state changes reach this activity.
        player.addListener(this);
        player.prepare(mediaSource);
        playbackStartTime = SystemClock.elapsedRealtime();
    }

    public void pausePlayback() {
        if (released) {
            return;
        }
        playWhenReady = false;
        ExoPlayer player = getPlayer();
        // An ended player is left untouched, so pausing or resuming after completion has no effect
        // on it.
        if (player != null && player.getPlaybackState() != Player.STATE_ENDED) {
            player.setPlayWhenReady(false);
        }
    }

    public void suspendPlayback() {
        // Unlike pausePlayback, this also blocks later resumePlayback calls, including the one
        // made in onResume.
        resumeAllowed = false;
        pausePlayback();
    }

    public void resumePlayback() {
        // Both guards must pass; restorePlayback is the only method here that sets resumeAllowed
        // back to true.
        if (!resumeAllowed) {
            return;
        }
        if (released) {
            return;
        }
        playWhenReady = true;
        updateProgress();
        ExoPlayer player = getPlayer();
        if (player != null && player.getPlaybackState() != Player.STATE_ENDED) {
            player.setPlayWhenReady(true);
        }
    }

    public void restorePlayback() {
        resumeAllowed = true;
        resumePlayback();
    }

    public void release() {
        // The flag keeps player.release() to one call when onPlayerEnded and then onDestroy both
        // call this.
        if (released) {
            return;
        }
        released = true;
        if (player != null) {
            player.release();
        }
    }

    public void onPlayerIdle(ExoPlayer player) {

    }

    public void onPlayerBuffering(ExoPlayer player) {

    }

    public void onPlayerReady(ExoPlayer player) {
        updateProgress();
        // Play is requested only when playWhenReady is true, so a pause made before READY holds.
        if (playWhenReady) {
            player.setPlayWhenReady(true);
        }
    }

    public void onPlayerEnded(ExoPlayer player) {
        // The position is reported one last time before release; then the view is hidden and
        // pending ticks are removed.
        updateProgress();
        release();
        if (playerView != null) {
            playerView.setVisibility(View.GONE);
            playerView.removeCallbacks(progressTask);
        }
    }

    public boolean isReleased() {
        return released;
    }

    public ExoPlayer getPlayer() {
        return player;
    }

    public void onProgressUpdated(ExoPlayer player, int currentTime, int totalTime) {

    }

    public void onPlaybackError(String playbackError, boolean fromCache) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        // Forwards to the three-argument overload, passing the manifest only when the timeline has
        // exactly one window.
        onTimelineChanged(timeline, timeline.getWindowCount() == 1 ? timeline.getWindow(0, new Timeline.Window()).manifest : null, reason);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // A position jump makes the scheduled tick stale, so progress is recomputed and
        // rescheduled.
        updateProgress();
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        updateProgress();
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        // Do nothing.
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle resume goes through resumePlayback, so a suspendPlayback still holds.
        resumePlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    public void updateProgress() {
        if (playerView == null) {
            return;
        }

        long duration = player.getDuration();
        long position = player.getCurrentPosition();
        int totalTime = toIntTime(duration);
        int currentTime = toIntTime(position);
        // Clamped so currentTime never exceeds totalTime; with an unknown duration both are 0.
        currentTime = Math.min(currentTime, totalTime);
        // Listeners get the clamped values. Any pending tick is then removed, so at most one stays
        // queued, and a new one is posted unless the position equals a nonzero duration.
        onProgressUpdated(player, currentTime, totalTime);

        // Remove scheduled updates.
        playerView.removeCallbacks(progressTask);
        // Schedule an update for the next second.
        if (totalTime != currentTime || totalTime == 0) { // No update if end
            int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
            if (playbackState == Player.STATE_READY && player.getPlayWhenReady()) {
                long delayMs;
                // Aligns the tick to the next whole media second: at 2350 ms the remainder is 350,
                // so the delay is 650 ms; at exactly 3000 ms it is a full 1000 ms.
                if (position % PROGRESS_INTERVAL_MS > 0) {
                    delayMs = PROGRESS_INTERVAL_MS - (position % PROGRESS_INTERVAL_MS);
                } else {
                    delayMs = PROGRESS_INTERVAL_MS;
                }

                // Scale the delay by the playback speed.
                float playbackSpeed = player.getPlaybackParameters().speed;
                if (playbackSpeed > 0) {
                    // The delay is divided by speed, so at 2x the 650 ms becomes 325 ms; a speed
                    // of 0 or less falls back to 1000 ms.
                    delayMs = (long) (delayMs / playbackSpeed);
                } else {
                    delayMs = PROGRESS_INTERVAL_MS;
                }
                // Clamped into 200–1000 ms: at 0.5x, 650 ms would become 1300 ms and is cut to
                // 1000 ms, and a 50 ms result is raised to 200 ms.
                delayMs = Util.constrainValue(delayMs, MIN_DELAY_MS, PROGRESS_INTERVAL_MS);
                playerView.postDelayed(progressTask, delayMs);
            } else if (playbackState != Player.STATE_ENDED && playbackState != Player.STATE_IDLE) {
                playerView.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Release and tick removal happen before super.onDestroy; a release already done by
        // onPlayerEnded is skipped because of the flag.
        release();
        if (playerView != null) {
            playerView.removeCallbacks(progressTask);
        }
        super.onDestroy();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Each playback state is mapped to its hook; the same state can arrive again when only
        // playWhenReady changes.
        switch (playbackState) {
            case Player.STATE_IDLE:
                onPlayerIdle(player);
                break;
            case Player.STATE_BUFFERING:
                onPlayerBuffering(player);
                break;
            case Player.STATE_READY:
                onPlayerReady(player);
                break;
            case Player.STATE_ENDED:
                onPlayerEnded(player);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Playback is ended and released first, so PlayerActivity shows its end card before the
        // error is reported.
        onPlayerEnded(player);
        // True only for a non-null error whose type is not 4 and that occurs within 3000 ms of
        // prepare. For example, type 0 at 1200 ms gives true, and the same type at 3500 ms gives
        // false.
        boolean fromCache = error != null && error.type != 4 && SystemClock.elapsedRealtime() - playbackStartTime <= 3000;
        try {
            Map<String, String> map = new HashMap<>();
            // The type is turned into a string, giving "null" for a null error; the stack trace is
            // added only when there is an error.
            map.put("type", String.valueOf(error == null ? "null" : error.type));
            if (error != null) {
                map.put("error", IOUtils.printStackTrace(error));
            }
            // If building the JSON throws, the failure is logged and onPlaybackError is not
            // called.
            onPlaybackError(new JSONObject(map).toString(), fromCache);
        } catch (Throwable e) {
            Log.printStackTrace(e);
        }
    }
}
