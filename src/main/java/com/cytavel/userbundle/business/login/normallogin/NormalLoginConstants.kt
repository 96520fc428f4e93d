/*
 * Holds the request code used by the normal login screen.
 */
package com.cytavel.userbundle.business.login.normallogin

object NormalLoginConstants {
    const val LOGIN_REQUEST_CODE = 11
}
