package com.cytavel.facebundle

import com.cytavel.facebundle.model.FaceAuthConfig

/**
 * Starts face verification. This build carries no face verification engine, so every run ends
 * in onAuthFail with CODE_NOT_AVAILABLE.
 */
object FaceAuth {

    const val CODE_NOT_AVAILABLE = "not_available"
    const val CODE_BAD_REQUEST = "bad_request"

    @JvmStatic
    fun start(config: FaceAuthConfig, listener: IFaceAuth.OnAuthListener) {
        if (config.authorizationCode.isNullOrEmpty()) {
            listener.onAuthFail(CODE_BAD_REQUEST, "authorization code is empty")
            return
        }
        listener.onAuthFail(CODE_NOT_AVAILABLE, "face verification is not available on this device")
    }
}
