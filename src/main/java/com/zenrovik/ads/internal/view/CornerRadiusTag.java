package com.zenrovik.ads.internal.view;

/** A view tag: loadImage rounds the corners by this radius in px. */
public class CornerRadiusTag {

    public final float radius;

    public CornerRadiusTag(float radius) {
        this.radius = radius;
    }
}
