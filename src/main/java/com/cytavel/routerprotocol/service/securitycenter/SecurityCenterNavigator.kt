/*
 * Looks up the SecurityCenterService implementation through the Router by its service key and
 * passes face-auth and face-declare requests on to it. Each of the four methods does a fresh
 * lookup on every call. When nothing is registered, the open methods do nothing and the name
 * getters return null.
 */
package com.cytavel.routerprotocol.service.securitycenter

import android.content.Context
import android.util.Log

import com.sankuai.waimai.router.Router

object SecurityCenterNavigator {


    fun openFaceAuthActivity(context: Context?,authItems:Array<String>,url:String) {

        // The lookup result is nullable. The branch below only logs whether an implementation was
        // found and does not stop the call.
        val serviceImpl: SecurityCenterService? =
            Router.getService(SecurityCenterService::class.java, SecurityCenterService.SERVICE_KEY)
        if (serviceImpl == null) {
            Log.i("xxxx","serviceImpl 是空的")

        } else {
            Log.i("xxxx","serviceImpl 不是空的")
        }
        serviceImpl?.openSCFaceAuthActivity(context,authItems,url)
    }

    fun openFaceDeclareActivity(context: Context?,authItems:Array<String>,url:String){
        val serviceImpl: SecurityCenterService? =
            Router.getService(SecurityCenterService::class.java, SecurityCenterService.SERVICE_KEY)
        if (serviceImpl == null) {
            Log.i("xxxx","serviceImpl 是空的")

        } else {
            Log.i("xxxx","serviceImpl 不是空的")
        }
        serviceImpl?.openSCFaceDeclareActivity(context,authItems,url)
    }

    fun getFaceAuthActivityName():String? {


        val serviceImpl: SecurityCenterService? =
            Router.getService(SecurityCenterService::class.java, SecurityCenterService.SERVICE_KEY)
        // Null here means no implementation is registered under SERVICE_KEY, not an empty name.
        return serviceImpl?.getSCFaceAuthActivityName()
    }

    fun getFaceDeclareActivity():String? {


        val serviceImpl: SecurityCenterService? =
            Router.getService(SecurityCenterService::class.java, SecurityCenterService.SERVICE_KEY)
        return serviceImpl?.getSCFaceDeclareActivity()
    }

}
