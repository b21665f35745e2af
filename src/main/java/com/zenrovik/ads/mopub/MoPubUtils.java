/*
 * In-memory map from ad id to the impression JSON saved when playback starts. A later start of the
 * same id overwrites the entry, and unknown ids give null.
 */
package com.zenrovik.ads.mopub;

import java.util.HashMap;
import java.util.Map;

public final class MoPubUtils {

    private static final Map<String, String> impressionData = new HashMap<>();

    private MoPubUtils() {
    }

    public static String getRewardedVideoImpressionData(String adId) {
        return impressionData.get(adId);
    }

    public static void putImpressionData(String adId, String data) {
        impressionData.put(adId, data);
    }
}
