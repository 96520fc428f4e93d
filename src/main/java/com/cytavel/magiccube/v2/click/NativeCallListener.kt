package com.cytavel.magiccube.v2.click

/**
 *  点击事件回调
 */
interface NativeCallListener {
    /**
     *  点击方舟 native 事件回调
     * @param params 回调数据
     */
    fun onCallNative(params: Map<String, Any?>)


    /**
     * A base class with empty bodies, so callers override only what they need. onCallNativePro
     * does nothing unless overridden.
     */
    open class NativeCallListenerAdapter : NativeCallListener {
        override fun onCallNative(params: Map<String, Any?>) {
        }

        /**
         *  点击方舟 native 事件回调
         * @param params 开始回调数据
         * @param notifier 回调
         */
        open fun onCallNativePro(params: Map<String, Any?>, notifier: NativeCallback) {}
    }
}
