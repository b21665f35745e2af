/*
 * Process-wide holder of the single DynamicApi. WudiAd.init replaces it, and it is null until
 * then.
 */
package com.zenrovik.ads.internal.player;

import com.zenrovik.ads.internal.core.DynamicApi;

public final class ApiProvider {

    private static DynamicApi api;

    private ApiProvider() {
    }

    public static DynamicApi getApi() {
        return api;
    }

    public static void setApi(DynamicApi api) {
        ApiProvider.api = api;
    }
}
