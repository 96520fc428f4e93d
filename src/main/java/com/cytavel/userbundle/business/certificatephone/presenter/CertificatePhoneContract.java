/*
 * Defines the contract between the photo-ID confirmation presenter and its screen. The presenter
 * takes three uploaded image keys, and the screen learns of success through onConfirmSuccess.
 */
package com.cytavel.userbundle.business.certificatephone.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;

public interface CertificatePhoneContract extends PresenterLifecycle {
    interface View2
            extends ContextView, AlertView2, ActivityView {

        void onConfirmSuccess();
    }

    void confirmPhotoId(String frontImgKey, String oppositeImgKey, String livePhotoKey);
}
