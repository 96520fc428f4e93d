package com.cytavel.userbundle.business.feedback.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * One feedback picture, already compressed to Base64 JPEG, sent through the module's file upload
 * action (the one FileUploadRequest uses, with its type 1).
 */
@ActionValue("user.account.upload")
class FeedbackUploadRequest(var file: String? = null) : BaseRequest2() {
    var type: Int = 1
}
