package com.cytavel.ads.provider;

/**
 * A container whose items get rounded corners (radii in dp) and an optional border.
 */
public interface ItemRoudMethodInterface {
    void setItemRadius(float radiusDp);

    void setItemRadius(float radiusTopLeftDp, float radiusTopRightDp, float radiusBottomLeftDp, float radiusBottomRightDp);

    void setItemRadiusLeft(float radiusDp);

    void setItemRadiusRight(float radiusDp);

    void setItemRadiusTop(float radiusDp);

    void setItemRadiusBottom(float radiusDp);

    void setItemRadiusTopLeft(float radiusDp);

    void setItemRadiusTopRight(float radiusDp);

    void setItemRadiusBottomLeft(float radiusDp);

    void setItemRadiusBottomRight(float radiusDp);

    void setItemStrokeWidthColor(float width, float radius, int color);
}
