// Stand-in for ExoPlayer 2 before 2.14, which no registry here serves.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    void addListener(EventListener listener);

    int getPlaybackState();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    long getDuration();

    long getCurrentPosition();

    PlaybackParameters getPlaybackParameters();

    void release();

    interface AudioComponent {

        void setVolume(float volume);

        float getVolume();
    }

    /**
     * Every method here is abstract, so a listener must define all of them, unlike ExoPlayer 2,
     * where these methods have empty default bodies.
     */
    interface EventListener {

        void onTimelineChanged(Timeline timeline, int reason);

        void onTimelineChanged(Timeline timeline, Object manifest, int reason);

        void onLoadingChanged(boolean isLoading);

        void onIsPlayingChanged(boolean isPlaying);

        void onRepeatModeChanged(int repeatMode);

        void onPositionDiscontinuity(int reason);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

        void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);

        void onSeekProcessed();

        void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);
    }
}
