package com.cytavel.facebundle

import com.cytavel.facebundle.model.AuthSuccessData

/** Face verification. */
interface IFaceAuth {

    interface OnAuthListener {
        fun onAuthSuccess(data: AuthSuccessData?)

        fun onAuthFail(code: String?, errMsg: String?)
    }
}
