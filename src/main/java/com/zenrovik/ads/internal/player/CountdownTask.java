/*
 * Timer runnable that keeps reposting itself on the close button until the activity's countdown
 * field reaches zero.
 */
package com.zenrovik.ads.internal.player;

import android.view.View;

import com.zenrovik.ads.internal.core.PlayerActivity;

/** Counts PlayerActivity.countdown down once a second, then shows the close button. */
public class CountdownTask implements Runnable {

    private final PlayerActivity activity;

    public CountdownTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Starting at 2, the run at 0 s sets 1, the run at 1 s sets 0, and the run at 2 s shows
        // the button.
        if (activity.countdown > 0) {
            activity.countdown--;
            activity.closeButton.postDelayed(this, 1000);
        } else {
            activity.closeButton.setVisibility(View.VISIBLE);
        }
    }
}
