package com.cytavel.facebundle.model

/** What a passed face verification hands back for the server to check. */
class AuthSuccessData(private val data: String?) {
    fun getData(): String? = data
}
