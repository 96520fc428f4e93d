package com.cytavel.middle.securitycenter.net.state

/** Whether a user is logged in, as the platform's login service says. */
object LoginHelper {
    fun isLoggedIn(): Boolean = com.cytavel.bundlelibrary.util.isLoggedIn()
}
