package com.cytavel.userbundle.business.certificatephone.listener;

/**
 * The camera page's tip (UserCameraTipView): the user read it and closed it to take the picture.
 */
public interface TakePictureListener {
    void onTipClose();
}
