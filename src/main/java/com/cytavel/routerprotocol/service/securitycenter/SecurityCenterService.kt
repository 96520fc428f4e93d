/*
 * Contract through which other modules open the face-auth and face-declare screens or read their
 * activity names.
 */
package com.cytavel.routerprotocol.service.securitycenter

import android.content.Context

interface SecurityCenterService {


    companion object {
        /**
         * Lookup key passed with this interface to Router.getService.
         */
        const val SERVICE_KEY = "ISecurityCenterServiceKey"
    }

    fun openSCFaceAuthActivity(context: Context?,authItems: Array<String>,url: String)
    fun openSCFaceDeclareActivity(context: Context?,authItems: Array<String>,url: String)

    fun getSCFaceAuthActivityName():String
    fun getSCFaceDeclareActivity():String

}
