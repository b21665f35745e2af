/*
 * Global-layout callback that keeps firing until the parent of bottomFrame has a measured height.
 * It then moves that frame below the parent's bottom edge and unregisters itself.
 */
package com.zenrovik.ads.internal.player;

import android.view.View;
import android.view.ViewTreeObserver;

import com.zenrovik.ads.R;
import com.zenrovik.ads.internal.core.PlayerActivity;

/** Hides the unused bottom frame; after layout, puts the used one below its parent for the end card. */
public class EndCardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final PlayerActivity activity;

    public EndCardLayoutListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // In the extra layout frame_bottom is hidden, otherwise frame_extra_bottom; this repeats
        // on every pass until the listener is removed.
        activity.findViewById(activity.isExtraLayout() ? R.id.frame_bottom : R.id.frame_extra_bottom).setVisibility(View.GONE);
        int parentHeight = ((View) activity.bottomFrame.getParent()).getMeasuredHeight();
        // A height of 0 means the parent is not measured yet, so the listener stays registered for
        // the next layout pass.
        if (parentHeight == 0) {
            return;
        }
        // With a 1920 px parent, setY(1920) puts the frame's top at the parent's bottom, out of
        // sight.
        activity.bottomFrame.setY(parentHeight);
        activity.bottomFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
