/*
 * Receives report parameters, whose values may be null, with the item index; the default drops
 * them.
 */
package com.cytavel.vehicle.ui.magicbanner.listener

/**
 * 参数上报监听
 */
interface ParamsEventListener {

    fun onEvent(params: Map<String, Any?>, index: Int)


    class DefaultParamsEventListener : ParamsEventListener {
        override fun onEvent(params: Map<String, Any?>, index: Int) {

        }
    }
}
