/*
 * On success, clears the fragment's remembered position and index to -1, shows index 0 again and
 * reloads data with true.
 */
package com.eltatra.business.map.fragment

class CollectResultCallback(
    private val fragment: RoverMapDetailFragment
) : (Boolean, Any?) -> Unit {
    override fun invoke(success: Boolean, result: Any?) {
        if (success) {
            fragment.lastPosition = -1
            fragment.currentIndex = -1
            fragment.updateShowIndex(0)
            fragment.initData(true)
        }
    }
}
