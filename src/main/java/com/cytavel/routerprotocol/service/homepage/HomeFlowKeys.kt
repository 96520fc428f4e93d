package com.cytavel.routerprotocol.service.homepage

/**
 * 首页 M 流相关 key
 */
object HomeFlowKeys {

    /**
     * Used as a lookup key string; changing the value breaks matching with its producers.
     */
    const val FLOW_WITH_DATA = "HOME_M_FLOW_WITH_DATA"
}
