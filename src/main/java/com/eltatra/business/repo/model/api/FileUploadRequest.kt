package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * Uploads one file (the user's avatar) as base64 text; the reply carries its URL.
 */
@ActionValue("rover.file.upload")
class FileUploadRequest : BaseRequest2() {
    var file: String? = null
}
