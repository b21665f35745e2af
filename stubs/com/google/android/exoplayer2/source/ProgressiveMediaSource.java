// Stand-in for ExoPlayer 2 before 2.14, which no registry here serves.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class ProgressiveMediaSource {

    public static class Factory {

        private final DefaultDataSourceFactory dataSourceFactory;

        public Factory(DefaultDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /**
         * Returns a plain BaseMediaSource, where ExoPlayer returns a ProgressiveMediaSource.
         */
        public BaseMediaSource createMediaSource(Uri uri) {
            return new BaseMediaSource(dataSourceFactory, uri);
        }
    }
}
