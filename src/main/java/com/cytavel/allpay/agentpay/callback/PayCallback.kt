package com.cytavel.allpay.agentpay.callback

/**
 * The raw result a channel hands back (its own result code, "SUCCESS" on success), before the
 * order is queried. onPayStatus is the status form some channels report; by default it is the
 * same raw result.
 */
interface PayCallback {
    fun onResult(result: String?)

    fun onPayStatus(status: String?) {
        onResult(status)
    }
}
