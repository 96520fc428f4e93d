/*
 * Implements the security center router service by sending both face auth and face declare onto
 * SCFaceAuthActivity, with the auth_type extra carrying the mode. Both name getters return that
 * same class name, and both open methods pass the url and authItems in identical extras.
 */
package com.cytavel.middle.securitycenter.facerouter

import android.content.Context
import android.content.Intent

import com.cytavel.middle.securitycenter.activity.SCFaceAuthActivity
import com.cytavel.routerprotocol.service.securitycenter.SecurityCenterService

class SCFaceAuthRouter : SecurityCenterService {

    override fun getSCFaceAuthActivityName(): String {
        return SCFaceAuthActivity::class.java.name
    }

    override fun getSCFaceDeclareActivity(): String {
        return SCFaceAuthActivity::class.java.name
    }

    override fun openSCFaceAuthActivity(context: Context?, authItems: Array<String>, url: String) {
        // A null context skips the launch without any error.
        context?.let {
            val intent = Intent(context, SCFaceAuthActivity::class.java)
            // auth_type 1 selects authentication; the declare path sends 2 instead.
            intent.putExtra("auth_type", "1")
            intent.putExtra("details_url", url)
            intent.putExtra("authItems", authItems)
            context.startActivity(intent)
        }
    }

    override fun openSCFaceDeclareActivity(context: Context?, authItems: Array<String>, url: String) {
        context?.let {
            val intent = Intent(context, SCFaceAuthActivity::class.java)
            intent.putExtra("auth_type", "2")
            intent.putExtra("details_url", url)
            intent.putExtra("authItems", authItems)
            context.startActivity(intent)
        }
    }


}
