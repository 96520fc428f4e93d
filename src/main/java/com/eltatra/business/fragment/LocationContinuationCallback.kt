/*
 * Resumes a suspended coroutine with the delivered AMapLocation, which the continuation accepts as
 * a Location; a null location resumes it with null.
 */
package com.eltatra.business.fragment

import android.location.Location
import com.amap.api.location.AMapLocation
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class LocationContinuationCallback(
    private val continuation: CancellableContinuation<Location?>
) : (AMapLocation?) -> Unit {
    override fun invoke(location: AMapLocation?) {
        continuation.resume(location)
    }
}
