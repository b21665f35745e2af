/*
 * Runnable that makes the player's close button visible when it runs, with no countdown of its
 * own.
 */
package com.zenrovik.ads.internal.player;

import android.view.View;

import com.zenrovik.ads.internal.core.PlayerActivity;

public class AutoCloseTask implements Runnable {

    private final PlayerActivity activity;

    public AutoCloseTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.closeButton.setVisibility(View.VISIBLE);
    }
}
