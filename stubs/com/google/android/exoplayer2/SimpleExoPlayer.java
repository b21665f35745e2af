// Stand-in for ExoPlayer 2 before 2.14, which no registry here serves.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.BaseMediaSource;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Plays on SystemClock time for the MP4's duration: no decoding, no picture, no sound. */
public class SimpleExoPlayer implements ExoPlayer, Player.AudioComponent {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final PlaybackParameters playbackParameters = new PlaybackParameters(1f);
    private final Runnable endTask = this::end;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long duration = C.TIME_UNSET;
    private long position;
    private long positionTime;
    private float volume = 1f;

    public static final class Builder {

        /**
         * The context is ignored here, unlike ExoPlayer, which uses it to build its renderers and
         * other components.
         */
        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    @Override
    public void prepare(BaseMediaSource mediaSource) {
        setState(STATE_BUFFERING);
        new Thread(() -> {
            try {
                // The whole file is fetched before the player becomes ready, whereas ExoPlayer
                // loads media progressively.
                long mediaDuration = readDuration(mediaSource.read());
                handler.post(() -> onPrepared(mediaDuration));
            } catch (IOException | RuntimeException e) {
                // On failure the state falls to idle with no onPlayerStateChanged call, whereas
                // ExoPlayer also reports the idle state to listeners.
                handler.post(() -> {
                    playbackState = STATE_IDLE;
                    for (EventListener listener : listeners) {
                        listener.onPlayerError(new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, e));
                    }
                });
            }
        }).start();
    }

    /** Duration in ms from the movie header box (mvhd): version, flags, times, timescale, duration. */
    private static long readDuration(byte[] data) throws IOException {
        int at = new String(data, StandardCharsets.ISO_8859_1).indexOf("mvhd") + 4;
        if (at < 8) {
            throw new IOException("Not an MP4 file: no movie header");
        }
        ByteBuffer box = ByteBuffer.wrap(data);
        boolean version1 = data[at] == 1;
        long timescale = box.getInt(at + (version1 ? 20 : 12)) & 0xFFFFFFFFL;
        long units = version1 ? box.getLong(at + 24) : box.getInt(at + 16) & 0xFFFFFFFFL;
        return units * 1000 / Math.max(timescale, 1);
    }

    private void onPrepared(long mediaDuration) {
        duration = mediaDuration;
        positionTime = SystemClock.elapsedRealtime();
        for (EventListener listener : listeners) {
            listener.onTimelineChanged(new Timeline(), 0);
        }
        setState(STATE_READY);
    }

    private void end() {
        position = duration;
        setState(STATE_ENDED);
    }

    private void setState(int state) {
        playbackState = state;
        handler.removeCallbacks(endTask);
        if (state == STATE_READY && playWhenReady) {
            handler.postDelayed(endTask, (long) ((duration - position) / playbackParameters.speed));
        }
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        position = getCurrentPosition();
        positionTime = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        setState(playbackState);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        if (playbackState != STATE_READY || !playWhenReady) {
            return position;
        }
        long played = (long) ((SystemClock.elapsedRealtime() - positionTime) * playbackParameters.speed);
        return Math.min(position + played, duration);
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    @Override
    public void release() {
        handler.removeCallbacks(endTask);
        listeners.clear();
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public float getVolume() {
        return volume;
    }
}
