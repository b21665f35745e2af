/*
 * Wraps the campaign JSON sent by the ad server. Typed getters with defaults expose its fields
 * through UICampaign. The dispatch methods turn player events into listener calls, an impression
 * request and a landing-page visit. It also downloads images off the main thread, keeps one lazily
 * built WebView, and saves the age answer in shared preferences.
 */
package com.zenrovik.ads.internal.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zenrovik.ads.WudiRewardedVideos;
import com.zenrovik.ads.internal.IOUtils;
import com.zenrovik.ads.internal.Log;
import com.zenrovik.ads.internal.model.UICampaign;
import com.zenrovik.ads.internal.player.ApiProvider;
import com.zenrovik.ads.internal.view.CornerRadiusTag;
import com.zenrovik.ads.mopub.MoPubUtils;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

/** One loaded campaign, as the ad server sent it, and the events of its playback. */
public class ResourceApi implements UICampaign {

    private final Context context;
    /**
     * All fields are read with opt getters, so a missing key gives a default instead of an
     * exception: an empty string, price 0, group 1, ui type 1.
     */
    private final JSONObject campaign;
    private WebView cacheWebView;

    public ResourceApi(Context context, JSONObject campaign) {
        this.context = context;
        this.campaign = campaign;
    }

    public String getId() {
        return campaign.optString("id");
    }

    public double getPrice() {
        return campaign.optDouble("price", 0);
    }

    public int getGroup() {
        return campaign.optInt("group", 1);
    }

    public boolean isPlayable() {
        // Playability depends only on play_url being non-empty, so a campaign without one can load
        // successfully yet never be shown.
        return !getUIPlayUrl().isEmpty();
    }

    @Override
    public String getUIPlayUrl() {
        return campaign.optString("play_url");
    }

    @Override
    public int getUIType() {
        return campaign.optInt("ui_type", 1);
    }

    @Override
    public int getUIPlayTime() {
        return campaign.optInt("play_time");
    }

    @Override
    public String getUIEndCard() {
        return campaign.optString("end_card");
    }

    @Override
    public int getUIEndType() {
        return campaign.optInt("end_type");
    }

    @Override
    public String getUIIcon() {
        return campaign.optString("icon");
    }

    @Override
    public String getUITitle() {
        return campaign.optString("title");
    }

    @Override
    public String getUIDescription() {
        return campaign.optString("description");
    }

    @Override
    public String getUIButtonText() {
        return campaign.optString("button_text");
    }

    public void loadImage(ImageView view, String url) {
        // The tag is read here on the calling thread, before the download thread starts.
        Object tag = view.getTag();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                byte[] data = IOUtils.get(url, null);
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    return;
                }
                // With a CornerRadiusTag of 12 px, the bitmap is redrawn with 12 px round corners.
                // Otherwise it is shown as decoded, and an undecodable body leaves the view
                // unchanged.
                Bitmap shown = tag instanceof CornerRadiusTag ? roundCorners(bitmap, ((CornerRadiusTag) tag).radius) : bitmap;
                // Views may only be touched on the main thread, so the bitmap is posted there.
                mainHandler.post(() -> view.setImageBitmap(shown));
            } catch (IOException e) {
                Log.printStackTrace(e);
            }
        }).start();
    }

    private static Bitmap roundCorners(Bitmap bitmap, float radius) {
        // Drawing the original through a clamped shader into a round rect of the same size leaves
        // the four corners transparent in the ARGB_8888 copy.
        Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(rounded).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return rounded;
    }

    public WebView getCacheWebView(Context context) {
        // The WebView is built on the first call with that call's context and reused afterwards,
        // even if a later call passes another context.
        if (cacheWebView == null) {
            cacheWebView = new WebView(context);
        }
        return cacheWebView;
    }

    public void dispatchPlayerStarted(Activity activity, String userAgent) {
        String id = getId();
        // Stores a JSON object with id and price under the campaign id, replacing any earlier
        // entry for the same id.
        MoPubUtils.putImpressionData(id, new JSONObject(Map.of("id", id, "price", getPrice())).toString());
        String impressionUrl = campaign.optString("impression_url");
        // The impression GET runs on its own thread with the player's User-Agent, so Started
        // reaches listeners without waiting for it. A failed request is only logged.
        new Thread(() -> {
            try {
                IOUtils.get(impressionUrl, userAgent);
            } catch (IOException e) {
                Log.printStackTrace(e);
            }
        }).start();
        WudiRewardedVideos.dispatch(listener -> listener.onRewardedVideoStarted(id));
    }

    public void dispatchPlayerError(Activity activity, String playbackError, boolean fromCache) {
        WudiRewardedVideos.dispatch(listener -> listener.onRewardedVideoPlaybackError(getId(), playbackError, fromCache));
    }

    public void dispatchPlayerCompleted(Activity activity) {
        WudiRewardedVideos.dispatch(listener -> listener.onRewardedVideoCompleted(getId()));
    }

    public void dispatchPlayerClicked(Activity activity) {
        // The landing page opens before Clicked is dispatched, and it is started from the
        // activity, so no new-task flag is needed.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(campaign.optString("landing_page"))));
        WudiRewardedVideos.dispatch(listener -> listener.onRewardedVideoClicked(getId()));
    }

    /** After the close, the SDK loads the next video by itself. */
    public void dispatchPlayerClosed() {
        // Closed is delivered first, then a fresh load starts; its campaign is set later on the
        // main thread.
        WudiRewardedVideos.dispatch(listener -> listener.onRewardedVideoClosed(getId()));
        WudiRewardedVideos.loadRewardedVideo();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("wudi_ads", Context.MODE_PRIVATE);
    }

    public void reportAge(boolean isAdult) {
        // Either answer stores the key, so isAgeCollected is true after the first reply whatever
        // it was. The preferences file is shared by every campaign.
        preferences().edit().putBoolean("adult", isAdult).apply();
    }

    public boolean isAgeCollected() {
        return preferences().contains("adult");
    }

    public void destroy() {
        if (cacheWebView != null) {
            cacheWebView.destroy();
            // Clearing the field lets a later getCacheWebView build a new view instead of
            // returning the destroyed one.
            cacheWebView = null;
        }
        DynamicApi api = ApiProvider.getApi();
        // Clears only this campaign: if a newer campaign has already replaced it, the newer one
        // stays loaded.
        if (api.getResourceApi() == this) {
            api.setResourceApi(null);
        }
    }
}
