package com.cytavel.bundlelibrary.util.share

/** The permissions that guard the app's own broadcasts (in-app events and TCP pushes). */
interface ShareTextProvider {
    fun getAppInnerBroadcastPermission(): String?

    fun getTcpBroadcastPermission(): String?
}
