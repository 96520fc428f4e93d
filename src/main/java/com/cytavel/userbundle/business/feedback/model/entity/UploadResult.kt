package com.cytavel.userbundle.business.feedback.model.entity

/** The address an uploaded feedback picture is kept under. */
class UploadResult {
    var url: String? = null
}
