// Stand-in for ExoPlayer 2 before 2.14, which no registry here serves.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class ExtractorMediaSource {

    public static final class Factory extends ProgressiveMediaSource.Factory {

        public Factory(DefaultDataSourceFactory dataSourceFactory) {
            super(dataSourceFactory);
        }
    }
}
