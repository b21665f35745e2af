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

    /**
     * Requests the first rewarded video only from the initialised callback, so no load is issued
     * before the SDK reports it is ready.
     */
    public void init(Context context, String MEDIA_ID, String APP_KEY) {
        WudiAd.init(context, MEDIA_ID, APP_KEY,
                new SdkInitializedListener() {
                    @Override
                    public void onInitialized() {
                        Log.e("Native Wudi" , "onInitialized");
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

    public boolean hasRewardedVideo(double price) {
        return WudiRewardedVideos.hasRewardedVideo(price);
    }

    public void showRewardedVideo() {
        WudiRewardedVideos.showRewardedVideo();
    }

    /**
     * adId is passed through unchanged to the SDK's impression-data lookup.
     */
    public String getRewardedVideoImpressionData(String adId) {
        return MoPubUtils.getRewardedVideoImpressionData(adId);
    }

    public static void OpenToUri(Context c, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        c.startActivity(intent);
    }

    public void openGPReviewPop(Activity mainActivity){
        String url = "market://details?id=com.dorrobex.real.free.fun";
        Uri uri = Uri.parse(url);
        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
        // Pins the intent to the Play Store package; if that app is absent, startActivity throws
        // ActivityNotFoundException.
        intent1.setPackage("com.android.vending");
        // Opens the store in its own task rather than on top of the game's back stack.
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainActivity.startActivity(intent1);
    }
}
