package com.cytavel.magiccube.v2.net.request

import com.cytavel.networking.http.core.NetworkManager

/**
 * The common fields of a card's gateway request, read from the network layer's settings the same
 * way its request converter fills them in: systemCode from the app version code, version from the
 * app's version name, clientId / token / ticket from the common header params, __sysTag from the
 * signature. Each is null while the network layer is not set up yet.
 */
class MagicRequest {

    val __sysTag: String? = read { NetworkManager.config.signature }

    val clientId: String? = read { NetworkManager.config.commonParams.getHeaderKey() }

    val systemCode: String? = read { NetworkManager.config.appVersion }

    val version: String? = read { NetworkManager.getVersionName() }

    val ticket: String? = read { NetworkManager.config.commonParams.getUserAgentValue() }

    fun getToken(): String = read { NetworkManager.config.commonParams.getHeaderValue() } ?: ""

    private inline fun read(block: () -> String?): String? = try {
        block()
    } catch (e: UninitializedPropertyAccessException) {
        null
    }
}
