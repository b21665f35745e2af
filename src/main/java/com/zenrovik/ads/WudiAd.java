/*
 * Entry point that stores the SDK configuration in ApiProvider. init has to run before
 * WudiRewardedVideos.loadRewardedVideo, because loading reads the media id, app key and server URL
 * from there.
 */
package com.zenrovik.ads;

import android.content.Context;

import com.zenrovik.ads.internal.core.DynamicApi;
import com.zenrovik.ads.internal.player.ApiProvider;

public final class WudiAd {

    private WudiAd() {
    }

    public static void init(Context context, String mediaId, String appKey, SdkInitializedListener listener) {
        Context appContext = context.getApplicationContext();
        ApiProvider.setApi(new DynamicApi(appContext, mediaId, appKey, appContext.getString(R.string.wudi_ad_server)));
        // The listener runs synchronously on the caller's thread, and init itself starts no
        // network load.
        listener.onInitialized();
    }
}
