package com.cytavel.userbundle

import android.app.Application
import android.os.Bundle
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.routerprotocol.BaseRouterModule
import com.cytavel.transactorlibrary.modulebridge.RemoteFactory
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.transactor.HelloBBridge
import com.cytavel.userbundle.transactor.MessagesNumsBridge
import com.cytavel.userbundle.transactor.ProtocolUpdateBridge
import com.cytavel.userbundle.transactor.SharedAccountBridge
import com.cytavel.userbundle.url.BundleManager
import com.cytavel.userbundle.utils.AppHolder
import com.cytavel.userbundle.utils.UserModuleConfigHolder

/**
 * The user module: started by ConstrictModuleLauncher with the env tag and the module's init
 * config ("userModuleInitConfig"), and registered as a module in the service loader.
 */
class UserModule : BaseRouterModule() {

    override fun initialize(application: Application?, bundle: Bundle?) {
        application?.let { AppHolder.init(it) }
        UserModuleConfigHolder.setConfig(bundle?.getSerializable("userModuleInitConfig") as? UserModuleInitConfig)
        BundleManager.getInstance().init(bundle?.getString("envTag") ?: "pro")
        // the module's bridges, which other modules reach by action through RemoteFactory
        RemoteFactory.registerRemote("atlas.transaction.intent.action.user.helloB", HelloBBridge())
        RemoteFactory.registerRemote("atlas.transaction.intent.action.user.messagesNums", MessagesNumsBridge())
        RemoteFactory.registerRemote("atlas.transaction.intent.action.user.sharedAccount", SharedAccountBridge())
        RemoteFactory.registerRemote("atlas.transaction.intent.action.user.protocolUpdate", ProtocolUpdateBridge())
    }

    companion object {
        /** A key of the logged-in user, for values kept per user. */
        @JvmStatic
        fun getUserKey(): String = "user_" + (AccountManager.getInstance().userDBAccessor.userGuid ?: "")
    }
}
