/*
 * On success, waits one second on the fragment's handler, then hides the loading indicator and
 * leaves the screen through the activity's back handling.
 */
package com.eltatra.business.map.fragment

class FinishAfterDelayCallback(
    private val fragment: RoverMapDetailFragment,
) : (Boolean, Any?) -> Unit {
    override fun invoke(success: Boolean, result: Any?) {
        if (success) {
            fragment.handler.postDelayed({ finishAfterDelay(fragment) }, 1000)
        }
    }

    private fun finishAfterDelay(fragment: RoverMapDetailFragment) {
        fragment.hideLoading()
        fragment.requireActivity().onBackPressed()
    }
}
