/*
 * Deferred action that asks the fragment to show its share buttons.
 */
package com.eltatra.business.map.fragment

class ShowShareButtonsAction(
    private val fragment: RoverMapDetailFragment
) : () -> Unit {
    override fun invoke() {
        fragment.showShareButtons()

    }
}
