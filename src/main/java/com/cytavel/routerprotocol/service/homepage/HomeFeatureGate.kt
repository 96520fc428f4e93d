package com.cytavel.routerprotocol.service.homepage

/**
 * 首页模式功能开关接口，用于判断某个功能是否启用
 */
interface HomeFeatureGate {

    /**
     * 判断功能是否已开启
     */
    fun isEnabled(): Boolean
}
