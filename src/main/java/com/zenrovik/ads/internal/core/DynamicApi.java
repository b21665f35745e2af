/*
 * Holds the configuration given to WudiAd.init, which is fixed once built, plus the single current
 * campaign. Loads replace that campaign and ResourceApi.destroy clears it.
 */
package com.zenrovik.ads.internal.core;

import android.content.Context;

public class DynamicApi {

    public final Context context;
    public final String mediaId;
    public final String appKey;
    public final String serverUrl;
    /**
     * Null before the first successful load and again after that campaign is destroyed.
     */
    private ResourceApi resourceApi;

    public DynamicApi(Context context, String mediaId, String appKey, String serverUrl) {
        this.context = context;
        this.mediaId = mediaId;
        this.appKey = appKey;
        this.serverUrl = serverUrl;
    }

    public ResourceApi getResourceApi() {
        return resourceApi;
    }

    public void setResourceApi(ResourceApi resourceApi) {
        this.resourceApi = resourceApi;
    }
}
