/*
 * Public rewarded-video API. loadRewardedVideo fetches a campaign JSON on a background thread and
 * hands it to the shared DynamicApi on the main thread. hasRewardedVideo and showRewardedVideo
 * read that campaign back, and showRewardedVideo starts PlayerActivity for it. Events reach every
 * registered listener through dispatch, which ResourceApi also calls during playback.
 */
package com.zenrovik.ads;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zenrovik.ads.internal.IOUtils;
import com.zenrovik.ads.internal.core.DynamicApi;
import com.zenrovik.ads.internal.core.PlayerActivity;
import com.zenrovik.ads.internal.core.ResourceApi;
import com.zenrovik.ads.internal.player.ApiProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.json.JSONObject;

public final class WudiRewardedVideos {

    /**
     * The list is copy-on-write, so dispatch walks a snapshot and a listener may add or remove
     * listeners while an event is being delivered. A listener added twice gets each event twice.
     */
    private static final List<WudiRewardedVideoListener> listeners = new CopyOnWriteArrayList<>();

    private WudiRewardedVideos() {
    }

    /** Asks the ad server for a campaign for the media id and app key of WudiAd.init. */
    public static void loadRewardedVideo() {
        DynamicApi api = ApiProvider.getApi();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                // For media-1001 and key-1001 this appends the segment campaign to the server path
                // and adds media_id=media-1001&app_key=key-1001 as the query.
                String url = Uri.parse(api.serverUrl).buildUpon().appendPath("campaign")
                        .appendQueryParameter("media_id", api.mediaId).appendQueryParameter("app_key", api.appKey).toString();
                JSONObject campaign = new JSONObject(new String(IOUtils.get(url, null)));
                ResourceApi resourceApi = new ResourceApi(api.context, campaign);
                mainHandler.post(() -> {
                    // The campaign is stored before LoadSuccess fires, so a listener that calls
                    // hasRewardedVideo already sees it. A campaign without a play_url still
                    // reports success but never counts as playable.
                    api.setResourceApi(resourceApi);
                    dispatch(listener -> listener.onRewardedVideoLoadSuccess(resourceApi.getId()));
                });
            } catch (Exception e) {
                // Any failure, such as a status other than 200 or an unparsable body, reports a
                // null id and leaves the previously loaded campaign in place.
                mainHandler.post(() -> dispatch(listener -> listener.onRewardedVideoLoadFailure(null, e.toString())));
            }
        }).start();
    }

    private static ResourceApi getLoaded() {
        DynamicApi api = ApiProvider.getApi();
        ResourceApi resourceApi = api == null ? null : api.getResourceApi();
        return resourceApi != null && resourceApi.isPlayable() ? resourceApi : null;
    }

    public static boolean hasRewardedVideo() {
        return getLoaded() != null;
    }

    public static boolean hasRewardedVideo(double price) {
        ResourceApi resourceApi = getLoaded();
        // The threshold is inclusive: a campaign priced 2.5 passes for 2.5 and fails for 2.6.
        return resourceApi != null && resourceApi.getPrice() >= price;
    }

    public static void showRewardedVideo() {
        ResourceApi resourceApi = getLoaded();
        // When no playable campaign is loaded, nothing happens and no event is sent.
        if (resourceApi == null) {
            return;
        }
        DynamicApi api = ApiProvider.getApi();
        Intent intent = new Intent(api.context, PlayerActivity.class);
        intent.putExtra("group", resourceApi.getGroup());
        // The application context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        api.context.startActivity(intent);
    }

    public static void addRewardedVideoListener(WudiRewardedVideoListener listener) {
        listeners.add(listener);
    }

    public static void removeRewardedVideoListener(WudiRewardedVideoListener listener) {
        listeners.remove(listener);
    }

    /**
     * Each listener runs on the caller's thread; the load path posts to the main thread before
     * calling this.
     */
    public static void dispatch(Consumer<WudiRewardedVideoListener> event) {
        for (WudiRewardedVideoListener listener : listeners) {
            event.accept(listener);
        }
    }
}
