/*
 * Keeps one process-wide custom user-agent fragment in a lazily built singleton; setUA replaces
 * it, appendUA extends it and getUA formats it.
 */
package com.cytavel.bifrost.manager

class BifrostUAManager private constructor(){
    private var customUserAgent : String? = null

    fun getUA():String {
        // With "X" stored this yields "; X", ready to append to a base user agent; null or empty
        // gives "".
        return if (!customUserAgent.isNullOrEmpty()) {
            "; $customUserAgent"
        } else {
            ""
        }
    }

    fun setUA(ua : String) {
        customUserAgent = ua
    }

    fun appendUA(ua : String):String {
        customUserAgent = if (customUserAgent == null) {
            ua
        } else {
            customUserAgent+ua
        }
        return customUserAgent!!
    }

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            BifrostUAManager()
        }
    }
}
