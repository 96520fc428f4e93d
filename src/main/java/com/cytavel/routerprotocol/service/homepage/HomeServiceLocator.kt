/*
 * Looks up the HomeFeatureSwitch implementation from Router. The result is nullable, so callers
 * must handle a missing service.
 */
package com.cytavel.routerprotocol.service.homepage

import com.cytavel.router.Router

/**
 * 首页服务获取类，从 [Router] 获取首页服务
 */
object HomeServiceLocator {

    /**
     * 获取功能开关服务
     */
    fun getFeatureSwitch(): HomeFeatureSwitch? {
        return Router.getService(HomeFeatureSwitch::class.java)
    }

}
