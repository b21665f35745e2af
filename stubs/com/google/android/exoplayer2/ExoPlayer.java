// Stand-in for ExoPlayer 2 before 2.14, which no registry here serves.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.BaseMediaSource;

public interface ExoPlayer extends Player {

    void prepare(BaseMediaSource mediaSource);
}
