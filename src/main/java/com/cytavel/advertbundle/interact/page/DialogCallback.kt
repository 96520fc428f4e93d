/*
 * Receives showDialog results: a not-found error or each dialog status.
 */
package com.cytavel.advertbundle.interact.page

import com.cytavel.advertbundle.interact.callback.AdvertStatus

interface DialogCallback {
    fun onError(code: Int, msg: String)
    fun onAdapterReady(adapter: AdvertStatus)
}
