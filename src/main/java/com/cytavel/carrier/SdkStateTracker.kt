/*
 * Records which carrier SDKs have finished initialising. It notifies the registered ReadyCallback
 * when enough are ready: either both CMCC and MOBTECH, or CMCC alone when the operator is CM.
 */
package com.cytavel.carrier

object SdkStateTracker {
    private var cmccReady = false
    private var mobtechReady = false
    private var ready = false
    private var callback: ReadyCallback? = null

    /**
     * 用于记录
     */
    fun recordSdkType(sdkType: String, operator: String?) {
        // 记录SdkType的状态
        if (sdkType == "CMCC") {
            cmccReady = true
        } else if (sdkType == "MOBTECH") {
            mobtechReady = true
        }

        // 根据网络模式，判断初始化状态
        if ((cmccReady && mobtechReady) || (operator == "CM" && cmccReady)) {
            // This fires on every qualifying call, not only the first, and it runs before ready
            // becomes true.
            callback?.onReady()
            ready = true
        }
    }

    fun setCallback(callback: ReadyCallback) {
        this.callback = callback
    }

    fun isReady(): Boolean {
        return ready
    }
}
