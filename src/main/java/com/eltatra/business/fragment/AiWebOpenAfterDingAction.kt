/*
 * Makes the same call as AiWebOpenAction, and DingResultCallback passes it when rebinding a holder
 * after success.
 */
package com.eltatra.business.fragment

internal class AiWebOpenAfterDingAction(
    private val fragment: RoverTabMapFragment,
    private val itemData: com.eltatra.business.map.model.PointItem
) : () -> Unit {
    override fun invoke() {
        fragment.gotToAiWeb(itemData)
    }
}
