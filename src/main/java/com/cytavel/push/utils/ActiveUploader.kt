/*
 * Fires a one-off upload that reports the device client id together with a third-party channel
 * name. It runs in a coroutine launched on a lazily created ScopeHolder and makes an Rx call whose
 * result is observed on the Android main thread.
 */
package com.cytavel.push.utils

import android.content.Context
import android.util.Log
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.publicbundle.util.DeviceUtils2
import com.cytavel.livenotice.api.ActiveUploadService
import com.cytavel.livenotice.api.NoticeServiceFactory
import com.cytavel.livenotice.api.req.ThirdActiveUploadReq
import com.cytavel.networking.http.core.callback.RichTextEntityDeserializer
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch

object ActiveUploader {

    private val uploadService by lazy {
        ScopeHolder()
    }

    fun triggerActiveUpload(context: Context?, thirdName: String?) {
        // Each call starts a new coroutine on the shared scope, and the request is built and sent
        // inside it.
        uploadService.launch {
            val activeUploadService =
                NoticeServiceFactory.createService(ActiveUploadService::class.java)
            val req = ThirdActiveUploadReq()
            // With a null context the request is sent without a client id.
            if (context != null) {
                req.clientId = DeviceUtils2.getClientId(context)
            }
            req.channel = thirdName

            activeUploadService.upload(req)?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : RichTextEntityDeserializer<Any>() {})
        }
        Log.d("activeUpload", "activeUpload running")
    }
}
