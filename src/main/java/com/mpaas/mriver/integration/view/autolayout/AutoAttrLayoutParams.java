/*
 * Exposes the AutoLayoutInfo parsed for a child's layout params.
 */
package com.mpaas.mriver.integration.view.autolayout;

public interface AutoAttrLayoutParams {
    public AutoLayoutInfo getAutoLayoutInfo();
}
