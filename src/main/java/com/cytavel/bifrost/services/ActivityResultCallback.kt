package com.cytavel.bifrost.services

import android.content.Intent

/** Receives the result of a screen started for a container page. */
interface ActivityResultCallback {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
