package com.cytavel.userbundle.business.certificatephone.listener

/**
 * The ID-card photo pages (one language, two languages) as their photo steps: the upload of the
 * taken photos started, the user asked to take a photo, the page's data was reset. Each page
 * handles the steps it has.
 */
interface CertificatePhotoView {
    fun onUploadStarted() {}

    fun onTakePhotoClicked() {}

    fun onDataReset() {}
}
