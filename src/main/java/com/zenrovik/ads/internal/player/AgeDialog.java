/*
 * Asks the user's age while playback waits. Because the dialog is not cancelable, the user must
 * pick Yes or No, and either answer is saved before playback resumes.
 */
package com.zenrovik.ads.internal.player;

import android.app.AlertDialog;
import android.content.Context;

import com.zenrovik.ads.internal.core.PlayerActivity;

public class AgeDialog extends AlertDialog {

    public AgeDialog(Context context, PlayerActivity activity) {
        super(context);
        setMessage("Are you 18 or older?");
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "Yes", (dialog, which) -> answer(activity, true));
        setButton(BUTTON_NEGATIVE, "No", (dialog, which) -> answer(activity, false));
    }

    private static void answer(PlayerActivity activity, boolean isAdult) {
        // Saving comes first, so the age already counts as collected when playback restarts.
        activity.reportAge(isAdult);
        activity.restorePlayback();
    }
}
