/*
 * Lets a PayResultCallback be registered with the implementing host.
 */
package com.cytavel.allpay.init

interface PayCallbackHost {
    fun registerCallback(callback: PayResultCallback)
}
