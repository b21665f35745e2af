// Stand-in for ExoPlayer 2 before 2.14, which no registry here serves.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
