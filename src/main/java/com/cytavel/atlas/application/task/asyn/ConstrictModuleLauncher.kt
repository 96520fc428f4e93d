/*
 * Initializes a fixed sequence of feature modules, passing each one the same Application and env
 * Bundle: the user module, RoverApplicationDelegate, the Flutter modules, the hitch home module
 * and the moped module. Each of these calls except the Flutter one is wrapped so that a
 * NoClassDefFoundError is logged and skipped, and the remaining modules still start. An outer
 * handler prints any Exception. Start and end timestamps are logged around the whole sequence.
 */
package com.cytavel.atlas.application.task.asyn

import android.app.Application
import android.os.Bundle
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.module.FlutterModuleInitializer
import com.cytavel.module.HitchHomeModuleInitializer
import com.cytavel.module.MopedModuleInitializer
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.UserModule
import com.eltatra.business.RoverApplicationDelegate

class ConstrictModuleLauncher {

    companion object Launcher {

        /**
         * 初始化应用外的 Module
         */
        fun launch(application: Application?, env: Bundle?) {
            try {

                Logger2.info("real\u00a0main", "ConstrictModule begin:" + System.currentTimeMillis())

                try {
                    // env?.apply writes the login configuration into the caller's own Bundle, and
                    // that same Bundle is passed to every later initializer. When env is null,
                    // null is passed and no configuration is attached.
                    UserModule().initialize(application, env?.apply {
                        // This turns off Alipay login, third-party auth login, the login-problem
                        // view and the message badge, and fixes the protocol link, track suffix
                        // and system code for the user module.
                        putSerializable("userModuleInitConfig", UserModuleInitConfig().apply {
                            useAliPayLogin = false
                            useThirdPartyAuthLogin = false
                            useLoginProblemView = false
                            loginProtocolLink = "https://m.app.example/h5-activity/latest/activity20210616043317185072.html"
                            loginTrackSuffix = "hitch"
                            systemCode = "Vp2"
                            showMessageBadger = false
                        })
                    })
                } catch (e: NoClassDefFoundError) {
                    Logger2.error(
                        "模块初始化",
                        "UserModule 跳过"
                    )
                }

                try {
                    RoverApplicationDelegate().initialize(application, env)
                } catch (e: NoClassDefFoundError) {
                    Logger2.error(
                        "模块初始化",
                        "HelloPetModule 跳过"
                    )
                }

                // This call is not wrapped. A NoClassDefFoundError is an Error, not an Exception,
                // so the outer catch does not handle it: it leaves launch and skips the hitch and
                // moped modules.
                FlutterModuleInitializer.initFlutterModules(application, env)
                try {
                    HitchHomeModuleInitializer().initialize2(application, env)
                } catch (e: NoClassDefFoundError) {
                    Logger2.error("模块初始化", "HitchHomeModule 跳过")
                }
                try {
                    MopedModuleInitializer().initialize3(application, env)
                } catch (e: NoClassDefFoundError) {
                    Logger2.error("模块初始化", "MopedModule 跳过")
                }

                Logger2.info("real\u00a0main", "ConstrictModule end:" + System.currentTimeMillis())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


    }
}
