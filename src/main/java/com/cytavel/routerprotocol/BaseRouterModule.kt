package com.cytavel.routerprotocol

import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.cytavel.routerprotocol.service.ServiceModule
import com.cytavel.transactorlibrary.modulebridge.kernal.ModulesConfiguration
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator
import com.cytavel.transactorlibrary.modulebridge.kernal.provider.ServiceProvider
import com.cytavel.transactorlibrary.modulebridge.kernal.provider.SimpleServiceProvider

/**
 * description : 路由模块基类
 */
abstract class BaseRouterModule : RouterModule, ServiceModule {
    /**
     * Every module shares the one configuration from ModulesConfigHolder, so registrations from
     * all modules land in the same place.
     */
    private val mTempConfiguration: ModulesConfiguration = ModulesConfigHolder.configuration
    override fun onActivityFinish() {}

    /**
     * 兼 容 注 册 方 式
     */
    protected fun registerActions(module: String?, actions: MutableList<String>?) {
        mTempConfiguration.registerActions(module, actions)
    }

    /**
     * 组 装 Intent
     *
     * @param params     额 外 参 数
     * @param intentFlag Intent Flag
     * @return Intent
     */
    protected fun assembleIntent(params: Bundle?, intentFlag: Int): Intent {
        val intent = Intent()
        // Null params leave the intent with no extras rather than failing.
        if (params != null) {
            intent.putExtras(params)
        }
        // -1 means "no flag"; any other value is OR-ed into the intent's flags.
        if (intentFlag != -1) {
            intent.addFlags(intentFlag)
        }
        return intent
    }

    /**
     * 注 册 路 由 器
     *
     * @param module    module name
     * @param navigator r o u t e r
     */
    protected fun registerNavigator(module: String?, navigator: Navigator?) {
        mTempConfiguration.registerNavigator(module, navigator)
    }

    /**
     * 注 册 服 务
     *
     * @param service  service Class
     * @param instance service Impl
     */
    @Throws(NullPointerException::class, IllegalStateException::class)
    protected fun <T> registerService(service: Class<in T>?, instance: T) {
        // Wraps a ready instance so every lookup returns that same object.
        registerService(service, SimpleServiceProvider(instance))
    }

    /**
     * 注 册 组 件 服 务
     *
     * @param service  Class
     * @param provider ServiceProvider
     * @param <T>      Type
     */
    @Throws(NullPointerException::class, IllegalStateException::class)
    protected fun <T> registerService(service: Class<in T>?, provider: ServiceProvider<T>?) {
        // Null service or provider and duplicate registration are left to the configuration, which
        // may throw as declared.
        mTempConfiguration.registerService(service, provider)
    }

    /**
     * Empty by default; subclasses override only if they need deferred setup.
     */
    override fun onLazyInitialize(app: Application, bundle: Bundle?) {}
}
