/*
 * Turns an operation-point response into a no-argument function that passes success and the point
 * to the callback.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.map.model.OperationPoint

internal class OperationPointNotifier(
    private val res: HiResponse<OperationPoint>,
    private val callback: (rst: Boolean, data: OperationPoint?) -> Unit
) :
    () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            callback(true, res.data)
        } else {
            // A failed response always sends null as the point.
            callback(false, null)
        }
    }
}
