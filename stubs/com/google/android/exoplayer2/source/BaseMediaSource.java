// Stand-in for ExoPlayer 2 before 2.14, which no registry here serves.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;

public class BaseMediaSource {

    private final DefaultDataSourceFactory dataSourceFactory;
    private final Uri uri;

    BaseMediaSource(DefaultDataSourceFactory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    /**
     * Not in ExoPlayer: fetches the whole resource in one call.
     */
    public byte[] read() throws IOException {
        return dataSourceFactory.read(uri);
    }
}
