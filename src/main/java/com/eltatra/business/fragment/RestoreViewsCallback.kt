/*
 * No-argument function that calls the fragment's restoreViewsAfterShare when invoked.
 */
package com.eltatra.business.fragment

internal class RestoreViewsCallback(
    private val fragment: RoverTabMapFragment
) : () -> Unit {
    override fun invoke() {
        fragment.restoreViewsAfterShare()
    }
}
