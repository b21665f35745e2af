// Stand-in for ExoPlayer 2 before 2.14, which no registry here serves.
package com.google.android.exoplayer2;

public final class PlaybackParameters {

    public final float speed;

    public PlaybackParameters(float speed) {
        this.speed = speed;
    }
}
