// Stand-in for ExoPlayer 2, which no registry here serves.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
