package com.cytavel.mapbundle.overlay;

import android.graphics.Color;

/**
 * The default look of drawn routes: line colour and width.
 */
public final class RouteStyleConfig {

    private static final RouteStyleConfig INSTANCE = new RouteStyleConfig();

    private final int lineColor = Color.parseColor("#537edc");
    private final float lineWidth = 18f;

    private RouteStyleConfig() {
    }

    public static RouteStyleConfig getInstance() {
        return INSTANCE;
    }

    public int getLineColor() {
        return lineColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
