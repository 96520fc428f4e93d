package com.cytavel.routerprotocol.service.homepage

/**
 * 首页功能开关服务接口
 */
interface HomeFeatureSwitch {

    /**
     * 判断功能是否已开启
     */
    fun isEnabled(): Boolean
}
