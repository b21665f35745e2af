/*
 * Callback that WudiAd.init invokes right after it has stored the SDK configuration.
 */
package com.zenrovik.ads;

public interface SdkInitializedListener {

    void onInitialized();
}
