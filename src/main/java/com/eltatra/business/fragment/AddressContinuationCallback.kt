/*
 * Adapts a callback taking a reverse-geocoded RegeocodeAddress into resuming a suspended coroutine
 * with it; a second invoke throws.
 */
package com.eltatra.business.fragment

import com.amap.api.services.geocoder.RegeocodeAddress
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class AddressContinuationCallback(
    private val continuation: CancellableContinuation<RegeocodeAddress>
) : (RegeocodeAddress) -> Unit {
    override fun invoke(addr: RegeocodeAddress) {
        continuation.resume(addr)
    }
}
