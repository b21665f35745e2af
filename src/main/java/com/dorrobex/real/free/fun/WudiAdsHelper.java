/*
 * Wraps static calls of an ad SDK behind an instance API. init starts the SDK, and only when its
 * callback fires does it request the first rewarded video. After that, listener, availability and
 * show calls pass straight through to the rewarded-video statics. Two further methods open a URI,
 * or this app's store page, through an ACTION_VIEW intent.
 */
package com.dorrobex.real.free.fun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.zenrovik.ads.SdkInitializedListener;
import com.zenrovik.ads.WudiAd;
import com.zenrovik.ads.WudiRewardedVideoListener;
import com.zenrovik.ads.WudiRewardedVideos;
import com.zenrovik.ads.mopub.MoPubUtils;

class WudiAdsHelper {

    public void init(Context context, String mediaId, String appKey) {
        WudiAd.init(context, mediaId, appKey,
                new SdkInitializedListener() {
                    @Override
                    public void onInitialized() {
                        Log.e("Native Wudi" , "onInitialized");
                        // The first load is requested only after the SDK reports it has
                        // initialized, not when init returns.
                        WudiRewardedVideos.loadRewardedVideo();
                    }
                });
    }

    public void addRewardVideoAdListener(WudiRewardedVideoListener listener) {
        WudiRewardedVideos.addRewardedVideoListener(listener);
    }

    public void removeRewardVideo(WudiRewardedVideoListener listener) {
        WudiRewardedVideos.removeRewardedVideoListener(listener);
    }

    public boolean hasRewardedVideo() {
        return WudiRewardedVideos.hasRewardedVideo();
    }

    /**
     * This overload passes the price through to the SDK's own availability check.
     */
    public boolean hasRewardedVideo(double price) {
        return WudiRewardedVideos.hasRewardedVideo(price);
    }

    public void showRewardedVideo() {
        WudiRewardedVideos.showRewardedVideo();
    }

    public String getRewardedVideoImpressionData(String adId) {
        return MoPubUtils.getRewardedVideoImpressionData(adId);
    }

    public static void OpenToUri(Context c, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // The URL must be one an installed app can view: an unmatched intent throws
        // ActivityNotFoundException, and nothing here catches it.
        c.startActivity(intent);
    }

    public void openGPReviewPop(Activity mainActivity){
        Uri uri = Uri.parse("market://details?id=com.dorrobex.real.free.fun");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // setPackage limits resolution to the store app alone, so no other app can receive the
        // market URI.
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainActivity.startActivity(intent);
    }
}
