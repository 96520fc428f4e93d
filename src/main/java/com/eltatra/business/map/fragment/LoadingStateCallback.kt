/*
 * Maps a loading flag to the fragment's loading indicator: true shows it, false hides it.
 */
package com.eltatra.business.map.fragment

class LoadingStateCallback(
    private val fragment: RoverMapDetailFragment
) : (Boolean) -> Unit {
    override fun invoke(loading: Boolean) {
        if (loading) fragment.showLoading()
        else fragment.hideLoading()
    }

}
