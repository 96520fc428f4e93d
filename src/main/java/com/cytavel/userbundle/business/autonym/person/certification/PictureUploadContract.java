package com.cytavel.userbundle.business.autonym.person.certification;

import android.content.Intent;
import android.graphics.Bitmap;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.DialogView;

/**
 * File names used for the three captured ID images: front, hand-held and back.
 */
public interface PictureUploadContract extends PresenterLifecycle {
    String FRONT_IMG_FILE = "frontImg.png";
    String HAND_IMG_FILE = "handImg.png";
    String BACK_IMG_FILE = "backImg.png";

    /**
     * Each image slot has its own add-hint toggle and display method, so the three pictures are
     * tracked separately.
     */
    interface PictureUploadView extends AlertView, ContextView, DialogView, AlertView2 {

        void finish();

        void setResult(int resultCode);

        void setResult(int resultCode, Intent data);

        void setSubmitEnabled(boolean enabled);

        void setHandHintVisible(boolean visible);

        void setFrontHintVisible(boolean visible);

        void showFrontImage(String url, Bitmap bitmap);

        void showHandImage(String url, Bitmap bitmap);

        void showBackImage(String url, Bitmap bitmap);

        void showImageError(String msg);

        void startActivityForResult(Intent intent, int requestCode);

        void setBackHintVisible(boolean visible);
    }

    void startCameraCapture();

    void onActivityResult(int requestCode, int resultCode, Intent result);

    /**
     * Expected to update whether submit is enabled via setSubmitEnabled once the required images
     * are present.
     */
    void checkImagesReady();

    void submitAutonym();

    void showPhotoSourceDialog();

    /**
     * Carries the form values plus the paths of the front, hand and back pictures, so the upload
     * step can finish the same flow started on the form page.
     */
    void submitWithImages(String name, String idCard, String country, String frontCardPath, String handCardPath, String backCardPath, boolean isCertStatus);
}
