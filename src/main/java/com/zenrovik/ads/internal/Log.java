/*
 * Sends a throwable to Logcat at error level under the tag WudiAds, together with its trace.
 */
package com.zenrovik.ads.internal;

public final class Log {

    private static final String TAG = "WudiAds";

    private Log() {
    }

    public static void printStackTrace(Throwable t) {
        android.util.Log.e(TAG, String.valueOf(t), t);
    }
}
