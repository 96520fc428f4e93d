/*
 * Marker interface with no methods, implemented by the frame, linear and relative auto-layout
 * containers.
 */
package com.mpaas.mriver.integration.view.autolayout;

public interface AutoLayoutViewGroup {

}
