/*
 * Maps a Boolean to the fragment's loading UI: true calls showLoading and false calls hideLoading.
 */
package com.eltatra.business.fragment

internal class LoadingVisibilityCallback(
    private val fragment: RoverTabMapFragment
) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        if (show) {
            fragment.showLoading()
        } else {
            fragment.hideLoading()
        }
    }
}
