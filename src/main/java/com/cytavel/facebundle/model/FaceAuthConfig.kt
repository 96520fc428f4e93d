package com.cytavel.facebundle.model

import android.app.Activity

/** A face verification run: the screen it starts from and the server's authorization code. */
class FaceAuthConfig(val activity: Activity, val authorizationCode: String?)
