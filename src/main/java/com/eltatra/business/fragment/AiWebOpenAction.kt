/*
 * Wraps a call to fragment.gotToAiWeb(itemData) as a no-argument function for later invocation.
 */
package com.eltatra.business.fragment

internal class AiWebOpenAction(
    private val fragment: RoverTabMapFragment,
    private val itemData: com.eltatra.business.map.model.PointItem
) : () -> Unit {
    override fun invoke() {
        fragment.gotToAiWeb(itemData)
    }
}
