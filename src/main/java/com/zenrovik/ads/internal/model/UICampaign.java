/*
 * Read-only campaign fields the player UI needs; ResourceApi supplies them from the server's JSON.
 */
package com.zenrovik.ads.internal.model;

public interface UICampaign {

    String getUIPlayUrl();

    int getUIType();

    int getUIPlayTime();

    String getUIEndCard();

    int getUIEndType();

    String getUIIcon();

    String getUITitle();

    String getUIDescription();

    String getUIButtonText();
}
