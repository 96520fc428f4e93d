package com.cytavel.userbundle.business.certificatephone.listener;

/**
 * What the ID-card photo popup (UserCameraPopup) reports once the needed permission is granted:
 * the user chose to take the photo with the camera, or to pick it from the album.
 */
public interface CameraPopupListener {
    void onCameraSelected();

    void onAlbumSelected();
}
