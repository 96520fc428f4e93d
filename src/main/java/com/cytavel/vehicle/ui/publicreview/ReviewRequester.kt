/*
 * Lets a caller run a review call built by block from an Int argument.
 */
package com.cytavel.vehicle.ui.publicreview

import com.cytavel.networking.http.core.HiResponse

interface ReviewRequester {

    suspend fun request(block: (Int) -> HiResponse<Any?>): HiResponse<Any?>

}
