/*
 * Router module that registers two security-center receivers on the Application during lazy
 * initialization and unregisters them in onActivityFinish. Unregistering uses the context saved by
 * onLazyInitialize, so an onActivityFinish before it leaves the receivers untouched. initialize
 * does no work, so all setup waits for the lazy call.
 */
package com.cytavel.middle.securitycenter

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.cytavel.middle.securitycenter.receiver.SCRecordKillGestureReceiver
import com.cytavel.middle.securitycenter.receiver.SCRecordTcpReceiver
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.routerprotocol.BaseRouterModule

class SecurityCenterModule : BaseRouterModule() {

    private var context: Context? = null
    private var scRecordTcpReceiver: SCRecordTcpReceiver? = null
    private var scRecordKillGestureReceiver: SCRecordKillGestureReceiver? = null

    override fun initialize(app: Application, bundle: Bundle?) {
    }

    override fun onLazyInitialize(app: Application, bundle: Bundle?) {
        super.onLazyInitialize(app, bundle)
        Log.i("SecurityCenterModule", "SecurityCenterModule onLazyInitialize ...")
        val ctx = app
        // Stored so onActivityFinish unregisters with the same context the receivers were
        // registered with.
        context = ctx
        if (scRecordTcpReceiver == null) {
            scRecordTcpReceiver = SCRecordTcpReceiver()
        }
        if (scRecordKillGestureReceiver == null) {
            scRecordKillGestureReceiver = SCRecordKillGestureReceiver()
        }

        scRecordTcpReceiver!!.register(ctx)
        scRecordKillGestureReceiver?.register(ctx)
    }

    override fun onActivityFinish() {
        super.onActivityFinish()
        Logger2.info("SecurityCenterModule onActivityFinish ...")
        context?.let {
            scRecordTcpReceiver?.unregister(it)
            scRecordKillGestureReceiver?.unregister(it)
        }
        context = null
        // The kill-gesture receiver object is kept, so a later onLazyInitialize reuses it rather
        // than creating a new one.
        scRecordTcpReceiver = null
    }
}
