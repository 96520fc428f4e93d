package com.cytavel.bundlelibrary.imgupload.model

import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Retrofit service for file upload; the POST carries no path here, so the endpoint comes from
 * elsewhere in the request setup.
 */
interface FileUploadService {

    @POST
    @MustLogin
    fun uploadFile(@Body request: FileUploadRequest): Observable<HiResponse<FileUploadResult>>

}
