/*
 * When invoked, passes only the URL from a successful file upload response to the callback, or
 * null for a failed one.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.FileUploadResult

internal class FileUploadUrlLambda(
    private val res: HiResponse<FileUploadResult>,
    private val callback: (String?) -> Unit
) :
    Function0<Unit> {
    override fun invoke() {
        if (res.isSuccess()) {
            callback(res.data.url)
        } else {
            callback(null)
        }
    }
}
