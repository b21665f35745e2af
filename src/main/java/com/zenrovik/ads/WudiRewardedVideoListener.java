package com.zenrovik.ads;

/** Events on the main thread; adId is the campaign's id, null for a load that brought none. */
public interface WudiRewardedVideoListener {

    void onRewardedVideoLoadSuccess(String adId);

    void onRewardedVideoLoadFailure(String adId, String error);

    void onRewardedVideoStarted(String adId);

    void onRewardedVideoPlaybackError(String adId, String error, boolean fromCache);

    void onRewardedVideoClicked(String adId);

    void onRewardedVideoCompleted(String adId);

    void onRewardedVideoClosed(String adId);
}
