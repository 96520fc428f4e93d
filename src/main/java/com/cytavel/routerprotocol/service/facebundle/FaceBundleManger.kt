package com.cytavel.routerprotocol.service.facebundle

/**
 * The face bundle's way back from a page shown before its own: when the face-auth flow first
 * shows the safety intro, it leaves here how to open its face-auth page, and the intro opens it
 * once the user goes on (at most once).
 */
object FaceBundleManger {

    @Volatile
    var faceAuthPageOpener: (() -> Unit)? = null

    fun openFaceAuthPageAfterInsert() {
        val opener = faceAuthPageOpener
        faceAuthPageOpener = null
        opener?.invoke()
    }
}
