package com.cytavel.bifrost.jsbridge.bean

/** The logged-in user as a mini-program gets it. */
class BifrostUserInfo {
    var ticket: String? = null
    var guid: String? = null
    var token: String? = null
}
