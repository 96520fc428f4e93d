package com.cytavel.userbundle

import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.routerprotocol.BaseRouterModule
import com.cytavel.transactorlibrary.modulebridge.RemoteFactory
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.screenshot.HelpAndAdviseActivity
import com.cytavel.userbundle.screenshot.listen.ScreenShotListenManager
import com.cytavel.userbundle.screenshot.notify.ScreenshotNotifier
import com.cytavel.userbundle.transactor.HelloBBridge
import com.cytavel.userbundle.transactor.MessagesNumsBridge
import com.cytavel.userbundle.transactor.ProtocolUpdateBridge
import com.cytavel.userbundle.transactor.SharedAccountBridge
import com.cytavel.userbundle.url.BundleManager
import com.cytavel.userbundle.utils.AppHolder
import com.cytavel.userbundle.utils.UserModuleConfigHolder
import com.cytavel.userbundle.utils.WalletConfig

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
        application?.let { app -> Handler(Looper.getMainLooper()).post { listenForScreenshots(app) } }
    }

    /**
     * After a screenshot the pages that asked hear of it (ScreenshotNotifier), and, where the
     * config's screenshot_enable is on, the page in front offers help or advice with the picture.
     */
    private fun listenForScreenshots(app: Application) {
        ScreenShotListenManager.create(app).apply {
            setListener(object : ScreenShotListenManager.ScreenshotListener {
                override fun onScreenshotTaken(path: String) {
                    ScreenshotNotifier.notifyScreenshot()
                    val top = ActivityUtils.getTopActivity()
                    if (top != null && WalletConfig.getScreenshotTweak().value) HelpAndAdviseActivity.start(top, 0, path)
                }
            })
        }.startListening()
    }

    companion object {
        /** A key of the logged-in user, for values kept per user. */
        @JvmStatic
        fun getUserKey(): String = "user_" + (AccountManager.getInstance().userDBAccessor.userGuid ?: "")
    }
}
