/*
 * Callbacks for the camera and photo choices made in the popup.
 */
package com.eltatra.support.scope.widget;

public interface RoverUserCameraPopListener {
    public void onPopCameraClick();

    public void onPopPhotoClick();
}
