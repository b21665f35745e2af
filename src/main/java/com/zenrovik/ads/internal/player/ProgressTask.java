/*
 * Runnable that asks the player activity to refresh its progress each time it runs.
 */
package com.zenrovik.ads.internal.player;

public class ProgressTask implements Runnable {

    private final BasePlayerActivity activity;

    public ProgressTask(BasePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateProgress();
    }
}
