/*
 * Click handler that passes a tap on its view to the loaded campaign, which opens the landing page
 * and dispatches Clicked. Without a campaign, a tap does nothing.
 */
package com.zenrovik.ads.internal.player;

import android.view.View;

import com.zenrovik.ads.internal.core.PlayerActivity;

public class ClickLayerListener implements View.OnClickListener {

    private final PlayerActivity activity;

    public ClickLayerListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.resourceApi != null) {
            activity.resourceApi.dispatchPlayerClicked(activity);
        }
    }
}
