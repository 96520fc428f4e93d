package com.eltatra.business.map.fragment

class LoadingStateCallback(
    private val fragment: RoverMapDetailFragment
) : (Boolean) -> Unit {
    /**
     * true shows the loading indicator, false hides it.
     */
    override fun invoke(p1: Boolean) {
        if (p1) fragment.showLoading()
        else fragment.hideLoading()
    }

}
