/*
 * Small view helpers that detach a view, read a WebView's User-Agent and convert dp to pixels.
 */
package com.zenrovik.ads.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public final class Views {

    private Views() {
    }

    public static void removeFromParent(View view) {
        // This does nothing for a detached view or for a parent that is not a ViewGroup.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static String getUserAgent(WebView webView) {
        return webView.getSettings().getUserAgentString();
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which becomes 5 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
