// Stand-in for ExoPlayer 2 before 2.14, which no registry here serves.
package com.google.android.exoplayer2;

public final class C {

    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
