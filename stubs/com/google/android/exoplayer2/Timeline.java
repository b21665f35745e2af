// Stand-in for ExoPlayer 2 before 2.14, which no registry here serves.
package com.google.android.exoplayer2;

public final class Timeline {

    public int getWindowCount() {
        return 1;
    }

    public Window getWindow(int windowIndex, Window window) {
        return window;
    }

    public static final class Window {

        public Object manifest;
    }
}
